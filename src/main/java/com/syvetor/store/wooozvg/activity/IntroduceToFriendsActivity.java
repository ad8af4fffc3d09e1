/*
 * Fills a referral screen from the introduce_to_friends block of the loaded shop options and
 * closes at once if that block is absent. The toolbar title, page text and both point lines all
 * come from that one block. The share button sends its text and link to any app that accepts plain
 * text. Each resume checks the login again.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.IntroduceToFriends;

/**
 * Shows the shop options' introduce_to_friends block (page text and the points for the referrer
 * and the referred user) and shares its text and link.
 */
public class IntroduceToFriendsActivity extends CustomActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_to_friends);

        // The drawer offers this screen only when the block exists; without options there is
        // nothing to show.
        final IntroduceToFriends introduceToFriends = mShopOptionsV2 != null ? mShopOptionsV2.getIntroduceToFriends() : null;
        if (introduceToFriends == null) {
            // finish does not end onCreate, so the return that follows is needed; without it the
            // view setup would read from a null block.
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(introduceToFriends.getSidebarTitle());
        }

        ((TextView) findViewById(R.id.sharePageTextView)).setText(introduceToFriends.getSharePageText());
        ((TextView) findViewById(R.id.referrerPointTextView)).setText(getString(R.string.introduce_to_friends_referrer_point, introduceToFriends.getReferrerPoint()));
        ((TextView) findViewById(R.id.referredUserPointTextView)).setText(getString(R.string.introduce_to_friends_referred_user_point, introduceToFriends.getReferredUserPoint()));

        // The block is captured as a final local, so the listener reads the same object whenever
        // it is tapped.
        findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // A blank line separates the text from the link. With the text "Join us" and the
                // link L, the shared text is "Join us\n\nL".
                intent.putExtra(Intent.EXTRA_TEXT, introduceToFriends.getSharedText() + "\n\n" + introduceToFriends.getLink());
                // The type text/plain decides which apps are offered to receive the share.
                intent.setType("text/plain");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login check runs on every resume, including after the share target returns.
        checkForLogin();
    }
}
