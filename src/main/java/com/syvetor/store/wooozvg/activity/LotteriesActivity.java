/*
 * Shows the lotteries fetched from the server as a list, with a button that leads to the
 * lottery-code screen. onCreate builds the list, its adapter and the button handler, then calls
 * loadLotteries. loadLotteries shows the progress view and sends a GET request for lotteries in
 * the current locale. On success the shared mLotteries list is refilled in place and the adapter
 * is notified. On a network error or when offline, displayLoadError shows a persistent snackbar
 * whose retry action runs loadLotteries again. A user who is not logged in first passes through
 * the login/register screen, and onActivityResult continues to the code screen only on RESULT_OK.
 */
package com.syvetor.store.wooozvg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.LotteriesAdapter;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.Lottery;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.syvetor.store.wooozvg.utils.VerticalLayoutManagerItemDecoration;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteriesActivity extends BaseActivity {

    private static final String TAG = LotteriesActivity.class.getSimpleName();

    private View mProgressBarContainer;
    private RecyclerView mRecyclerView;
    /**
     * The adapter holds this same list instance, so the response handler clears and refills it
     * rather than assigning a new list, which the adapter would never see.
     */
    private List<Lottery> mLotteries;
    private LotteriesAdapter mLotteriesAdapter;
    private Button mSendLotteryCodeBtn;

    /**
     * Only a result carrying this request code leads onActivityResult into the follow-up
     * navigation.
     */
    private int LOGIN_REGISTER_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lotteries);

        mLotteries = new ArrayList<>();
        mLotteriesAdapter = new LotteriesAdapter(mAppContainer, this, mLotteries);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        TextView pageTitleTextView = (TextView) findViewById(R.id.pageTitle);
        pageTitleTextView.setText(mShopOptionsV2.getLotteryTitle());

        mProgressBarContainer = findViewById(R.id.progressBarContainer);
        mRecyclerView = (RecyclerView) findViewById(R.id.lotteriesRecyclerView);

        // Same state loadLotteries sets; the progress view stays until a response arrives.
        mProgressBarContainer.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        findViewById(R.id.thereAreNoResultText).setVisibility(View.GONE);

        mRecyclerView.setAdapter(mLotteriesAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new VerticalLayoutManagerItemDecoration(getResources().getDimensionPixelSize(R.dimen.pad_8dp)));


        mSendLotteryCodeBtn = (Button) findViewById(R.id.sendLotteryCodeBtn);

        // The null check keeps equals from running on a missing language. The Persian locale gets
        // the bold typeface from getIranSansBoldTypeFace.
        if (mAppContainer.getDefaultLang() != null &&
                mAppContainer.getDefaultLang().equals("fa")) {
            mSendLotteryCodeBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        mSendLotteryCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null session counts as logged out. Logged-out users are sent to login with a
                // request code so the flow can resume in onActivityResult.
                if (mAppContainer.getUserSession() != null &&
                        mAppContainer.getUserSession().userIsLoggedIn()) {
                    Intent sendLotteryCodeIntent = new Intent(
                            LotteriesActivity.this.mActivity,
                            SendLotteryCodeActivity.class
                    );
                    startActivity(sendLotteryCodeIntent);
                } else {
                    Intent loginRegisterIntent = new Intent(
                            LotteriesActivity.this.mActivity,
                            LoginRegisterActivity.class
                    );
                    startActivityForResult(loginRegisterIntent, LOGIN_REGISTER_REQUEST_CODE);
                }
            }
        });

        loadLotteries();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        // The up arrow behaves like back, but the call still falls through to super, whose return
        // value is used.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled login, or any result other than RESULT_OK, leaves the user on this list.
        if (requestCode == LOGIN_REGISTER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Intent sendLotteryCodeIntent = new Intent(
                    LotteriesActivity.this.mActivity,
                    SendLotteryCodeActivity.class
            );
            startActivity(sendLotteryCodeIntent);
        }
    }

    private void loadLotteries() {
        mProgressBarContainer.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        findViewById(R.id.thereAreNoResultText).setVisibility(View.GONE);

        // Builds the base URL from HttpUrlBuilder, adds the path segment "lotteries" and passes
        // mDefaultLang as the "locale" query parameter.
        NetworkRequests.getRequest(
                this,
                HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("lotteries")
                        .appendQueryParameter("locale", mDefaultLang)
                        .build()
                        .toString(),
                true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String tag) throws IOException, JSONException {

                        JSONObject json = new JSONObject(response);
                        // Expects a response shaped {"data":{"lotteries":[...]}}. A missing key
                        // throws JSONException, which onResponse passes back to NetworkRequests.
                        JSONArray lotteriesJsonArray = json.getJSONObject("data").getJSONArray("lotteries");
                        // Clearing first means a retry after an earlier success does not duplicate
                        // rows.
                        mLotteries.clear();

                        for (int i = 0; i < lotteriesJsonArray.length(); i++) {
                            // Each array element is taken as its JSON text with getString and
                            // mapped to a Lottery by mObjectMapper.
                            mLotteries.add(mObjectMapper.readValue(lotteriesJsonArray.getString(i), Lottery.class));
                        }

                        mLotteriesAdapter.notifyDataSetChanged();

                        mProgressBarContainer.setVisibility(View.GONE);
                        // The progress view is hidden in both cases. An empty array keeps the list
                        // hidden and shows the no-result text instead.
                        if (mLotteries.size() > 0) {
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.thereAreNoResultText).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String tag) {
                        // Error and offline show the same message. The progress view set by
                        // loadLotteries stays visible behind the snackbar.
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
        // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or retry is tapped. Retry
        // restarts the whole load, including the progress state.
        Snackbar snackbar = Snackbar.make(
                findViewById(R.id.root),
                error,
                Snackbar.LENGTH_INDEFINITE
        ).setAction(
                getString(R.string.retry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadLotteries();
                    }
                }
        );
        // Changing message text color
        View sbView = snackbar.getView();
        // snackbar_text and snackbar_action are the Material library's ids for the message and
        // action views inside the snackbar layout.
        TextView snackbarTextView = sbView.findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(getResources().getColor(R.color.text_white));
        // In the Persian locale both the message and the action label get the bold typeface.
        if (mDefaultLang.equals("fa")) {
            snackbarTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        // Changing action button text color
        TextView snackbarActionTextView = sbView.findViewById(R.id.snackbar_action);
        snackbarActionTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
        if (mDefaultLang.equals("fa")) {
            snackbarActionTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        snackbar.show();
    }
}
