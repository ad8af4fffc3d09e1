/*
 * Shows messages in tabs: a public tab always, plus a personal tab when a user is logged in as the
 * screen opens. The tab count at that moment becomes the pager's page count, so tabs and pages
 * stay in step. Listeners in both directions keep the selected tab and the visible page matched.
 * In the Persian locale the tab labels are found by walking the TabLayout's child views and given
 * the bold typeface. onResume runs the inherited checkForLogin each time the screen returns.
 */
package com.syvetor.store.wooozvg.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.fragment.NotificationsListFragment;
import com.google.android.material.tabs.TabLayout;

public class NotificationsActivity extends CustomActivity {

    private static final String TAG = NotificationsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setTitle(R.string.messages);
        }

        final TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.public_messages)));

        if (mAppContainer.getUserSession() != null &&
                mAppContainer.getUserSession().userIsLoggedIn()) {
            // The pager has one page per tab, so a logged-out visitor gets the public page alone.
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.personal_messages)));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = findViewById(R.id.pager);
        // The page count is fixed here; logging in or out later changes it only when the activity
        // is created again.
        final NotificationsActivity.PagerAdapter adapter = new NotificationsActivity.PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping moves the tab indicator, and the tab listener below moves the page when a tab is
        // tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {
            }
        });

        // Treats the TabLayout's first child as the strip holding one ViewGroup per tab and styles
        // each tab's TextViews. It runs after all tabs are added, so both labels are covered.
        if (mDefaultLang.equals("fa")) {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();

            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        ((TextView) tabViewChild).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkForLogin();
    }

    /**
     * Page 0 always gets user id 0, meaning public messages. Page 1, there only when a user was
     * logged in as the screen opened, gets the logged-in user's id.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Equals the tab count at creation, which here is 1 or 2.
         */
        private final int mPageCount;

        PagerAdapter(FragmentManager fragmentManager, int pageCount) {
            super(fragmentManager);
            mPageCount = pageCount;
        }

        @Override
        public Fragment getItem(final int i) {
            switch (i) {
                case 0:
                    NotificationsListFragment notificationsListFragment0 = new NotificationsListFragment();
                    Bundle args0 = new Bundle();
                    args0.putInt("userid", 0);
                    notificationsListFragment0.setArguments(args0);
                    return notificationsListFragment0;

                case 1:
                    NotificationsListFragment notificationsListFragment1 = new NotificationsListFragment();
                    Bundle args1 = new Bundle();

                    // If the session has ended since the screen opened, the bundle stays empty and
                    // the fragment gets no "userid" key.
                    if (mAppContainer.getUserSession() != null &&
                            mAppContainer.getUserSession().userIsLoggedIn()) {
                        args1.putInt("userid",
                                mAppContainer.getUserSession().getUserId());
                    }

                    notificationsListFragment1.setArguments(args1);
                    return notificationsListFragment1;
            }

            // Only reached for positions above 1, which getCount never allows here since at most
            // two tabs are added.
            return null;
        }

        @Override
        public int getCount() {
            return mPageCount;
        }
    }
}
