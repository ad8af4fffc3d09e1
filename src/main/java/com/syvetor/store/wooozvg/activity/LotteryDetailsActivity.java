/*
 * Shows one lottery's details, fetched by id, together with either its leader board or its
 * winners. Callers build the intent with newIntent: the name appears in the toolbar title, and the
 * id goes into the request URL. onCreate wires the views and an adapter that starts empty, then
 * loadData hides the content, shows progress and requests that lottery for the current locale. On
 * success mLottery is filled and the views are populated, and the lottery's active flag decides
 * which list the single adapter shows. On an error or when offline, a persistent snackbar offers a
 * retry that runs loadData again.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.LotteryLeaderBoardsAdapter;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.Lottery;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryDetailsActivity extends CustomActivity {

    private static final String TAG = LotteryDetailsActivity.class.getSimpleName();

    private int LOGIN_REGISTER_REQUEST_CODE = 1;

    int mId;
    String mName;

    View mProgressBarContainer;
    View mContentContainer;

    TextView mTitleTextView;
    ImageView mBannerImageView;
    TextView mFromTextView;
    TextView mToTextView;
    TextView mStatusTextView;
    TextView mListTitleTextView;
    RecyclerView mRecyclerView;

    LotteryLeaderBoardsAdapter mLotteryLeaderBoardsAdapter;

    Lottery mLottery;

    /**
     * The extra keys "name" and "id" must match the ones onCreate reads.
     */
    public static Intent newIntent(Context context, String name, int id) {
        Intent intent = new Intent(
                context,
                LotteryDetailsActivity.class
        );
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_details);

        Intent intent = getIntent();
        // With no "id" extra this defaults to 0, and the request then asks for lotteries/0.
        mId = intent.getIntExtra("id", 0);
        mName = intent.getStringExtra("name");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        TextView pageTitleTextView = (TextView) findViewById(R.id.pageTitle);
        pageTitleTextView.setText(mName);

        mProgressBarContainer = findViewById(R.id.progressBarContainer);
        mContentContainer = findViewById(R.id.contentContainer);
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mBannerImageView = (ImageView) findViewById(R.id.bannerImageView);
        mFromTextView = (TextView) findViewById(R.id.fromTextView);
        mToTextView = (TextView) findViewById(R.id.toTextView);
        mStatusTextView = (TextView) findViewById(R.id.statusTextView);
        mListTitleTextView = (TextView) findViewById(R.id.listTitleTextView);
        mRecyclerView = (RecyclerView) findViewById(R.id.lotteriesRecyclerView);

        // Starts empty; onResponse later hands it the leader board or the winners through
        // setLeaderBoards.
        mLotteryLeaderBoardsAdapter = new LotteryLeaderBoardsAdapter(new ArrayList<>());

        mRecyclerView.setAdapter(mLotteryLeaderBoardsAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        loadData();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loadData() {
        mProgressBarContainer.setVisibility(View.VISIBLE);
        mContentContainer.setVisibility(View.GONE);

        // Adds "lotteries", then the id, then the locale. For mId 42 and mDefaultLang "fa" the
        // path ends in lotteries/42 with the query locale=fa.
        NetworkRequests.getRequest(
                this,
                HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("lotteries")
                        .appendPath(String.valueOf(mId))
                        .appendQueryParameter("locale", mDefaultLang)
                        .build()
                        .toString(),
                true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String tag) throws IOException, JSONException {

                        JSONObject json = new JSONObject(response);
                        // Expects a top-level "lottery" key. getString yields that object's JSON
                        // text, which mObjectMapper maps to Lottery.
                        mLottery = mObjectMapper.readValue(json.getString("lottery"), Lottery.class);

                        // The content is revealed first and then filled, all within this callback.
                        mProgressBarContainer.setVisibility(View.GONE);
                        mContentContainer.setVisibility(View.VISIBLE);

                        mTitleTextView.setText(mLottery.getName());

                        // A null, empty or whitespace-only image hides the banner. Otherwise
                        // Picasso loads the URL into it asynchronously.
                        if (mLottery.getImage() != null && !mLottery.getImage().trim().isEmpty()) {
                            mBannerImageView.setVisibility(View.VISIBLE);
                            Picasso.with(LotteryDetailsActivity.this.mActivity)
                                    .load(mLottery.getImage())
                                    .into(mBannerImageView);
                        } else {
                            mBannerImageView.setVisibility(View.GONE);
                        }

                        // Each value is shown as the model returns it, after the localized label
                        // and ": ", so a "From" label with start value S reads "From: S".
                        mFromTextView.setText(mActivity.getString(R.string.from) + ": " + mLottery.getStartDate());

                        mToTextView.setText(mActivity.getString(R.string.to) + ": " + mLottery.getEndDate());

                        // An active lottery shows a green "open" status and its leader board.
                        // Otherwise it shows a red "closed" status and the winners, through the
                        // same adapter.
                        if (mLottery.isActive()) {
                            mStatusTextView.setText(getString(R.string.open));
                            mStatusTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.green));

                            mLotteryLeaderBoardsAdapter.setLeaderBoards(mLottery.getLeaderBoards());

                            mListTitleTextView.setText(getString(R.string.leader_board));

                            // An empty list hides the title, the list and the header row together
                            // so no bare heading is left. A non-empty list shows all three.
                            if (mLottery.getLeaderBoards().size() == 0) {
                                mListTitleTextView.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.GONE);
                                findViewById(R.id.leaderBoardHeader).setVisibility(View.GONE);
                            } else {
                                mListTitleTextView.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                findViewById(R.id.leaderBoardHeader).setVisibility(View.VISIBLE);
                            }
                        } else {
                            mStatusTextView.setText(getString(R.string.closed));
                            mStatusTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.red));

                            mLotteryLeaderBoardsAdapter.setLeaderBoards(mLottery.getWinners());

                            mListTitleTextView.setText(getString(R.string.winners));

                            if (mLottery.getWinners().size() == 0) {
                                mListTitleTextView.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.GONE);
                                findViewById(R.id.leaderBoardHeader).setVisibility(View.GONE);
                            } else {
                                mListTitleTextView.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                findViewById(R.id.leaderBoardHeader).setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs after setLeaderBoards in either branch so the RecyclerView rebinds
                        // the new rows.
                        mLotteryLeaderBoardsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(VolleyError error, String tag) {
                        // The progress view stays visible and the content stays hidden, as
                        // loadData left them, until a retry succeeds.
                        displayLoadError(getString(R.string.internet_connection_error));
                    }

                    @Override
                    public void onOffline(String tag) {
                        displayLoadError(getString(R.string.internet_connection_error));
                    }
                },
                TAG
        );
    }

    private void displayLoadError(String error) {
        // Retry reruns loadData, which resets to the progress state before requesting again.
        Snackbar snackbar = Snackbar.make(
                findViewById(R.id.root),
                error,
                Snackbar.LENGTH_INDEFINITE
        ).setAction(
                getString(R.string.retry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                }
        );
        // Changing message text color
        View sbView = snackbar.getView();
        // Material's ids for the snackbar's message and action views; the Persian locale gets the
        // bold typeface on both.
        TextView snackbarTextView = (TextView) sbView.findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(getResources().getColor(R.color.text_white));
        if (mDefaultLang.equals("fa")) {
            snackbarTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        // Changing action button text color
        TextView snackbarActionTextView = (TextView) sbView.findViewById(R.id.snackbar_action);
        snackbarActionTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
        if (mDefaultLang.equals("fa")) {
            snackbarActionTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        snackbar.show();
    }
}
