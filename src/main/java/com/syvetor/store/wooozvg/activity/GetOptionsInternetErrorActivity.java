package com.syvetor.store.wooozvg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syvetor.store.wooozvg.R;

/**
 * Shown by SplashActivity when the shop options could not be loaded; retry starts the splash
 * again and closes this screen.
 */
public class GetOptionsInternetErrorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_options_internet_error);

        findViewById(R.id.retryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GetOptionsInternetErrorActivity.this, SplashActivity.class));
                finish();
            }
        });
    }

}
