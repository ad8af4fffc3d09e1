/*
 * Shows an order confirmation that includes the order id, and a button that returns to the home
 * screen and closes this one.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syvetor.store.wooozvg.R;

public class OrderCompletedActivity extends CustomActivity {

    TextView mOrderCompletedTextView;
    Button mContinueShoppingBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_completed);
        Intent intent = getIntent();
        // The "order_id" extra is formatted into the string resource as text; when it is missing,
        // 0 is shown.
        String orderCompletedMessage = getString(R.string.order_complete_message, String.valueOf(intent.getIntExtra("order_id", 0)));
        mOrderCompletedTextView = findViewById(R.id.order_completed_text_view);
        // The null check skips the message if the layout has no such view.
        if (mOrderCompletedTextView != null) mOrderCompletedTextView.setText(orderCompletedMessage);

        mContinueShoppingBtn = findViewById(R.id.continue_shopping_btn);

        if (mDefaultLang.equals("fa")) {
            mContinueShoppingBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        mContinueShoppingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderCompletedActivity.this, HomeActivity.class);
                // CLEAR_TOP with NEW_TASK brings HomeActivity forward and clears activities above
                // it when it is already in the task; finish then removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                OrderCompletedActivity.this.startActivity(intent);
                OrderCompletedActivity.this.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The inherited login check runs on each resume.
        checkForLogin();
    }
}
