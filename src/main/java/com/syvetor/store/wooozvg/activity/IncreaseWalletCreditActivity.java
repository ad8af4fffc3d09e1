/*
 * Shows the stored customer credit and sends the amount the user types to the shop's site in the
 * browser. onCreate sets up the toolbar and credit line, then a charge button checks that the
 * field is filled and opens the URL it builds. onResume repeats the login check each time the
 * screen returns.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.syvetor.store.wooozvg.R;

/**
 * Shows the wallet credit the drawer last read and hands the amount to charge to the shop's site
 * in the browser, as shop.url + "?wallet_charge=<amount>"; the charge itself happens there.
 */
public class IncreaseWalletCreditActivity extends CustomActivity {

    /**
     * Held as a field so the click listener reads the text as it is at tap time, not at creation.
     */
    EditText mAmountInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_increase_wallet_credit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.increase_wallet_credit_title);
        }

        // DrawerActivity stores the credit from get_wallet_credit each time its header refreshes.
        ((TextView) findViewById(R.id.walletCreditTextView)).setText(getString(R.string.user_credit_value, mAppContainer.getPrice(mAppContainer.getCustomerCredit())));

        mAmountInput = findViewById(R.id.amountInput);
        findViewById(R.id.chargeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a field of only spaces count as empty: "  " becomes "", the error
                // is shown and no browser opens. Nothing else checks the text, so any non-blank
                // value goes into the query as typed.
                String amount = mAmountInput.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    mAmountInput.setError(getString(R.string.this_field_is_required));
                    return;
                }
                // appendQueryParameter encodes the value and adds it after any query the shop
                // address already has. An amount of 5000 adds "wallet_charge=5000".
                Uri url = Uri.parse(System.getProperty("shop.url", "https://shop.example/")).buildUpon()
                        .appendQueryParameter("wallet_charge", amount)
                        .build();
                // The screen stays open underneath, so Back from the browser returns here and
                // onResume runs again.
                startActivity(new Intent(Intent.ACTION_VIEW, url));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so it also runs on return from the browser.
        checkForLogin();
    }
}
