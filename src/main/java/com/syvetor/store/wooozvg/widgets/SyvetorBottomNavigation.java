/*
 * Bottom navigation bar that inflates its own layout and sends tab selections to screens. A static
 * selected-item id, shared by every instance, is written when a tab is picked and read when a new
 * instance starts, so the bar on the next screen shows the same tab. The category tab picks its
 * screen from a display type held by the application object. The account tab opens a drawer given
 * through setDrawerLayout, and showBadge draws a count over the cart tab.
 */
package com.syvetor.store.wooozvg.widgets;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.CartActivity;
import com.syvetor.store.wooozvg.activity.Categories2Activity;
import com.syvetor.store.wooozvg.activity.CategoriesStickyActivity;
import com.syvetor.store.wooozvg.activity.HomeActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class SyvetorBottomNavigation  extends LinearLayout
{
    private Context mContext;
    private QBadgeView mBottomNavigationbadgeView;
    private BottomNavigationView mBottomNavigationView;
    /**
     * Package-visible and null until setDrawerLayout is called; the account tab opens a drawer
     * only once it is set.
     */
    DrawerLayout mDrawerLayout;
    /**
     * Static so the choice carries over to the bar of the next activity; it stays 0 until a tab is
     * picked.
     */
    private static int selectedMenuId;
    private AppContainer mAppContainer;

    public static void setSelectedMenuId(int selectedMenuId) {
    SyvetorBottomNavigation.selectedMenuId = selectedMenuId;
  }

  public static int getSelectedMenuId() {
    return selectedMenuId;
  }

    public SyvetorBottomNavigation(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;

        mAppContainer = ((AppContainer)
                context.getApplicationContext());

        LayoutInflater inflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates the widget layout with this LinearLayout as root; init must come after because
        // it looks up views from that layout.
        inflater.inflate(R.layout.widget_syvetor_bottom_navigation, this);
        init();
    }

    private void init()
    {
        mBottomNavigationView = findViewById(R.id.syvetor_bottom_navigation_view);
        // The icons keep their own colours, so the tabs are told apart.
        mBottomNavigationView.setItemIconTintList(null);

        MenuItem accountMenuItem = mBottomNavigationView.getMenu().findItem(R.id
                .bottom_navigation_account);
        if (accountMenuItem != null)
        {
            accountMenuItem.setTitle(mContext.getString(R.string.my_profile));
        }
        // Restores the last recorded tab before the listener is attached, so this restore does not
        // start an activity.
        mBottomNavigationView.setSelectedItemId(getSelectedMenuId());
        mBottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener()
                {


                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item)
                    {
                        Class goal = HomeActivity.class;
                        int itemId = item.getItemId();
                        // Recorded before dispatch, so even the account tab, which returns false,
                        // becomes the remembered selection for the next screen.
                        SyvetorBottomNavigation.setSelectedMenuId(itemId);
                        Intent intentToStartActivity = null;

                        switch (itemId)
                        {
                            // Any id not listed, including the home tab, opens HomeActivity.
                            default:
                                goal = HomeActivity.class;
                                break;
                            case R.id.bottom_navigation_category:

                                String caategoryPageDisplayType = mAppContainer
                                        .getCategoriesPageDisplayType();
                                // Only "v2" chooses the sticky categories screen; any other string
                                // builds a ready intent for Categories2Activity and clears goal.
                                switch (caategoryPageDisplayType)
                                {
                                    case "v2":
                                        goal = CategoriesStickyActivity.class;
                                        break;
                                    default:
                                        goal = null;
                                        intentToStartActivity = Categories2Activity.newIntent(
                                                mContext,
                                                0,
                                                null,
                                                mContext.getString(R.string.categories)
                                        );
                                }

                                break;
                            case R.id.bottom_navigation_cart:
                                goal = CartActivity.class;
                                break;
                            case R.id.bottom_navigation_account:
                                if (mDrawerLayout != null)
                                {
                                    mDrawerLayout.openDrawer(GravityCompat.START);
                                }
                                // Returning false keeps the previous tab highlighted, and no
                                // activity is started.
                                return false;
                        }

                        // goal is used only when no intent was built; the Categories2Activity case
                        // arrives here with an intent and a null goal.
                        if (intentToStartActivity == null && goal != null)
                        {
                            intentToStartActivity = new Intent(mContext, goal);
                        }

                        if (intentToStartActivity != null)
                        {
                            mContext.startActivity(intentToStartActivity);
                        }
                        return true;
                    }
                }
        );
    }

    /**
     * Binds one badge view, created on first use, to the cart item; a count of 0 hides the badge,
     * and any other count is shown, so 3 displays 3.
     */
    public void showBadge(int count)
    {
        View target = findViewById(R.id.bottom_navigation_cart);
        if (mBottomNavigationbadgeView == null)
        {
            mBottomNavigationbadgeView = new QBadgeView(mContext);
        }

        Badge badge = mBottomNavigationbadgeView.bindTarget(target);
        if (count == 0)
        {
            badge.hide(false);
        }
        else
        {
            badge.setBadgeNumber(count);
        }
    }

    public void setDrawerLayout(DrawerLayout drawerLayout)
    {
        this.mDrawerLayout = drawerLayout;
    }
}
