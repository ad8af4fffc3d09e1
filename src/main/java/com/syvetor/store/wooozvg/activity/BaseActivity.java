/*
 * Shared base for the app's screens. On creation it sets up a Jackson mapper and the application
 * container, then waits for the container's appInited flag before reading shop options and the
 * language, and before applying the locale. If the flag is already true, setup runs at once.
 * Otherwise an observer tied to this activity's lifecycle runs it when the flag turns true.
 * Subclasses read the protected fields afterwards, so mShopOptionsV2 and mNumberFormat stay null
 * until those callbacks have fired.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.model.ShopOptionsV2;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.NumberFormat;
import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    protected AppCompatActivity mActivity;
    protected String mDefaultLang ;
    protected AppContainer mAppContainer ;
    NumberFormat mNumberFormat;
    protected ObjectMapper mObjectMapper;
    protected ShopOptionsV2 mShopOptionsV2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mDefaultLang == null)
            mDefaultLang="default";

        mActivity=this;
        mAppContainer =(AppContainer) getApplication();
        // Each activity gets its own mapper. Unknown JSON fields are ignored, so extra properties
        // in a response do not make readValue throw.
        mObjectMapper = new ObjectMapper();
        mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        if (mAppContainer.appInited.getValue()){
            init();
        }
        else
        {
            mAppContainer.appInited.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isInited) {
                    if (isInited)
                        init();
                }
            });

        }

    }

    private void init() {
        mShopOptionsV2 = mAppContainer.getShopOptions();
        // The container's language replaces the provisional "default" set in onCreate, and falls
        // back to it again when the container has none.
        mDefaultLang = mAppContainer.getDefaultLang();
        if (mDefaultLang == null)
            mDefaultLang = "default";

        mAppContainer.getDefaultTracker();

    }

    private void resume() {
        Resources resources = getResources();

        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Unlike init, the fallback here is "fa", so the locale and number format always get a
        // concrete language code.
        String lang = mAppContainer.getDefaultLang();
        if (lang == null) lang = "fa";
        Locale locale = new Locale(lang);
        configuration.setLocale(locale);
        // Numbers are formatted with the locale's digits and grouping and rounded to whole values;
        // for example, 1234.6 becomes 1,235 in an English locale.
        mNumberFormat = NumberFormat.getNumberInstance(locale);
        mNumberFormat.setMaximumFractionDigits(0);
        // updateConfiguration changes the Resources instance in place, so resources looked up
        // after this use the chosen locale.
        resources.updateConfiguration(configuration, displayMetrics);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mAppContainer.appInited.getValue()) {
            resume();

        } else {
            mAppContainer.appInited.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isInited) {
                    if (isInited)
                        resume();
                }
            });
        }
    }

    /**
     * Needs init to have run first, because mShopOptionsV2 is read here. It redirects only when
     * the force-login plugin exists, the shop requires login, and there is either no session or
     * its user is not logged in. CLEAR_TOP together with finish removes this screen, so Back does
     * not return to it.
     */
    protected void checkForLogin() {
        if (mAppContainer.isHasForceLoginPlugin() && mShopOptionsV2.isForceLogin() && (mAppContainer.getUserSession() == null || !mAppContainer.getUserSession().userIsLoggedIn())) {
            Intent intent = new Intent(mActivity, LoginRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
