/*
 * Shows the activity_store_un_available layout on top of BaseActivity's setup and adds no
 * behaviour of its own.
 */
package com.syvetor.store.wooozvg.activity;

import android.os.Bundle;

import com.syvetor.store.wooozvg.R;

public class StoreUnAvailableActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_un_available);

    }

}
