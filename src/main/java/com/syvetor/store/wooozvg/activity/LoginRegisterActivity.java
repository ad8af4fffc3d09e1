package com.syvetor.store.wooozvg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.fragment.LoginFragment;
import com.syvetor.store.wooozvg.fragment.RegisterFragment;
import com.syvetor.store.wooozvg.fragment.SMSLogin.SMSLoginFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Login and register tabs, or the SMS login flow alone when the shop has the SMS login plugin.
 * A successful login or registration ends the screen with RESULT_OK, so the screen that asked can
 * go on; Back ends it with RESULT_CANCELED.
 */
public class LoginRegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's "root" view is where LoginFragment shows its snackbar.
        setContentView(R.layout.activity_login_register);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        ViewPager viewPager = findViewById(R.id.pager);

        if (mAppContainer.isHasSMSLoginPlugin()) {
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            findViewById(R.id.smsLoginContainer).setVisibility(View.VISIBLE);
            // A recreated activity gets its fragment back from the fragment manager.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.smsLoginContainer, new SMSLoginFragment())
                        .commit();
            }
        } else {
            viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Called by LoginFragment and VerifyFragment once the session is stored.
     */
    public void onLoginOrRegisterSuccess() {
        // As its task's only screen (BaseActivity.checkForLogin clears the rest), the login leads on to Home.
        if (isTaskRoot())
            startActivity(new Intent(this, HomeActivity.class));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Page 0 is login, page 1 is register. The fragments take focus in setUserVisibleHint, which
     * this adapter's (default) behaviour calls.
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        PagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new LoginFragment() : new RegisterFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.login_register_login_tab : R.string.login_register_register_tab);
        }
    }
}
