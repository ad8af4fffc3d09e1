/*
 * Builds and runs the app's side navigation drawer for the screens that extend it, and auto-hides
 * the toolbar as a list scrolls. onCreate fills mDrawerMenuItems from shop options, plugin flags
 * and login state, and wraps the list in mLeftNavAdapter. setupDrawer then attaches that adapter
 * below an inflated user header, and taps are turned into item types and sent to screens in
 * setupContainer. onResume, logout and the static-pages callback change the same list in place and
 * notify the adapter, so the header and the profile/logout entries follow the session. Scroll
 * positions from a RecyclerView are reduced to coarse signals that show or hide the action bar
 * while animating the status bar colour.
 */
package com.syvetor.store.wooozvg.activity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.UserSession;
import com.syvetor.store.wooozvg.activity.BlogActivityNew.BlogActivityNew;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.listener.DrawerAdapterListener;
import com.syvetor.store.wooozvg.model.Customer;
import com.syvetor.store.wooozvg.model.DrawerMenuItem;
import com.syvetor.store.wooozvg.model.FilterItem;
import com.syvetor.store.wooozvg.model.OptionLanguage;
import com.syvetor.store.wooozvg.ui.LeftNavAdapter;
import com.syvetor.store.wooozvg.utils.ConnectionDetector;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses report which drawer row they represent through getActiveDrawerPosition and must call
 * initToolbar and setupDrawer during creation, because onPostCreate, onConfigurationChanged and
 * the home button all use the objects those two methods create.
 */
public abstract class DrawerActivity extends BaseCartActivity implements DrawerAdapterListener {
    private static final String TAG = DrawerActivity.class.getSimpleName();

    public Toolbar mToolbar;

    protected DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected ListView mDrawerRight;
    protected ObjectAnimator mStatusBarColorAnimator;
    /**
     * Shown state starts true, so the first request to show the bar does nothing and only a hide
     * request starts an animation.
     */
    protected boolean mActionBarAutoHideEnabled = true;
    protected boolean mActionBarShown = true;
    /**
     * Read from a dimension resource in initActionBarAutoHide; it caps each scroll step and is
     * also the amount of accumulated upward motion needed to show the bar again.
     */
    private int mActionBarAutoHideSensivity = 0;
    /**
     * Scroll offsets below this pixel value always show the bar; the scroll listener only ever
     * reports 0 or Integer.MAX_VALUE against it.
     */
    private int mActionBarAutoHideMinY = 0;
    /**
     * Running sum of clamped scroll deltas in one direction; it is reset when the direction flips,
     * so only sustained motion crosses the sensitivity threshold.
     */
    private int mActionBarAutoHideSignal = 0;
    /**
     * Makes the int colour animation interpolate each ARGB channel separately; interpolating the
     * packed int directly would pass through unrelated colours between the two ends.
     */
    private static final TypeEvaluator ARGB_EVALUATOR = new ArgbEvaluator();

    View mDrawerHeader;
    TextView mDrawerUserFullNameTextView;
    ImageView mDrawerUserAvatarImageView;
    View mDrawerLoginRegisterBtn;
    View mDrawerLoggedInUserDataContainer;

    ArrayList<DrawerMenuItem> mDrawerMenuItems;
    /**
     * Collects the optional entries first, so the divider before them is added only when at least
     * one entry qualifies.
     */
    ArrayList<DrawerMenuItem> mDrawerMenuItems_temporary=new ArrayList<>();
    LeftNavAdapter mLeftNavAdapter;

    protected UserSession mUserSession;

    View mDrawerUserWalletContainer;
    TextView mDrawerUserWalletCredit;
    View mUserWalletChargeBtn;
    LinearLayout llFilter;
    TextView tvFilter;
    ImageView ivFilter;
    NumberFormat mNumberFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no fraction digits allowed, formatting rounds to a whole number, so 1234.56 becomes
        // 1,235 under an English default locale.
        mNumberFormat = NumberFormat.getNumberInstance();
        mNumberFormat.setMaximumFractionDigits(0);

        // Registers this screen for onStaticPagesLoad before mDrawerMenuItems exists, which is why
        // that callback checks the list for null.
        mAppContainer.setDrawerAdapterListener(this);

        mUserSession = mAppContainer.getUserSession();

        if (mUserSession.userIsLoggedIn()) {
            // The customer profile is refreshed only when logged in and online; the drawer is
            // built from whatever customer is already cached, and failures and offline states are
            // silently ignored.
            if (ConnectionDetector.isConnected(this)) {
                String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                        .appendPath("customers")
                        .appendPath(String.valueOf(mUserSession.getUserId()))
                        .appendQueryParameter("locale", mDefaultLang)
                        .build().toString();
                NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
                    @Override
                    public void onOffline(String offlineMessage) {

                    }

                    @Override
                    public void onResponse(String response, String tag) throws IOException, JSONException {

                        try {
                            // Keeps only the text from the first '{' to the last '}', so extra
                            // text around the JSON is dropped; with no '{' the substring throws
                            // StringIndexOutOfBoundsException, which is logged below.
                            JSONObject customerJsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("customer");

                            Customer customer = mObjectMapper.readValue(customerJsonObject.toString(), Customer.class);
                            // The session stores the Customer re-serialized by the object mapper
                            // rather than the raw response, so it holds only the fields the
                            // Customer class maps.
                            mUserSession.setCustomerJson(new JSONObject(mObjectMapper.writeValueAsString(customer)));
                            mAppContainer.setCustomer(customer);

                        } catch (StringIndexOutOfBoundsException exc) {
                            Log.d("Customer", exc.toString(), exc);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String tag) {

                    }
                }, TAG);


            }
        }

        // Menu order is fixed: main entries, then a divider and optional plugin entries, then a
        // divider and static pages, then a divider with edit profile and logout when logged in.
        mDrawerMenuItems = new ArrayList<>();
        mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.HOME, getString(R.string.home), R.drawable.ic_home_gray, R.drawable.ic_home_main_color));
        // Categories appear only when the shop options are loaded and enable them; Home and
        // Favorites are always present.
        if (mShopOptionsV2 != null && mShopOptionsV2.isSyvetorCategoryIsVisible()) {
            mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.CATEGORIES, getString(R.string.categories), R.drawable.ic_dashboard_gray, R.drawable.ic_dashboard_main_color));
        }
        mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.FAVORITES, getString(R.string.favorites), R.drawable.ic_favorite_gray, R.drawable.ic_favorite_main_color));
        if (mAppContainer.isHasBlogPlugin()) {
            // Falls back to the bundled blog string when the shop options give no blog title.
            String blogTitle = (mAppContainer.getShopOptions().getBlogTitle()!=null && mAppContainer.getShopOptions().getBlogTitle() != null) ?
                    mAppContainer.getShopOptions().getBlogTitle() : getString(R.string.blog);

            mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.BLOG, blogTitle, R.drawable.ic_rss_feed_gray, R.drawable.ic_rss_feed_main_color));
        }

        if(mAppContainer != null && !mAppContainer.appIsInCatalogMode()) {
            mDrawerMenuItems_temporary.add(new DrawerMenuItem(DrawerMenuItem.Type.ORDERS_HISTORY, getString(R.string.order_history), R.drawable.ic_receipt_gray, R.drawable.ic_receipt_main_color));
        }
        if (mAppContainer != null && mAppContainer.isHasNotificationsLog()) {
            mDrawerMenuItems_temporary.add(new DrawerMenuItem(DrawerMenuItem.Type.NOTIFICATION_LOG, getString(R.string.messages), R.drawable.ic_notifications_gray, R.drawable.ic_notifications_main_color));
        }

        if (mAppContainer != null && mAppContainer.isHasLotteryPlugin()) {
            String lotteryString = getString(R.string.lotteries);
            // The shop-defined lottery title wins over the bundled string when present.
            String lotteryTitle = mShopOptionsV2.getLotteryTitle()!=null && mShopOptionsV2.getLotteryTitle() != null ? mShopOptionsV2.getLotteryTitle() : lotteryString;
            mDrawerMenuItems_temporary.add(new DrawerMenuItem(DrawerMenuItem.Type.LOTTERY, lotteryTitle, R.drawable.ic_casino_gray, R.drawable.ic_casino_main_color));
        }

        // The language entry needs more than one language, since with one there is nothing to
        // switch to.
        if (mAppContainer != null && mAppContainer.isHasMultiLanguagePlugin() && mShopOptionsV2 != null && mShopOptionsV2.getLanguagesList() != null && mShopOptionsV2.getLanguagesList().size() > 1) {
            mDrawerMenuItems_temporary.add(new DrawerMenuItem(DrawerMenuItem.Type.CHANGE_LANGUAGE, getString(R.string.change_language), R.drawable.ic_language_gray, R.drawable.ic_language_main_color));
        }

        // Shown only when the plugin exists and the shop status equals "enable"; the label comes
        // from the shop's sidebar title, not from resources.
        if (mShopOptionsV2 != null && mAppContainer != null && mAppContainer.isHasIntroduceToFriendsPlugin() && mShopOptionsV2.getIntroduceToFriends()!=null  && mShopOptionsV2.getIntroduceToFriends().getStatus().equals("enable")) {
            mDrawerMenuItems_temporary.add(new DrawerMenuItem(DrawerMenuItem.Type.SHARE_APP, mShopOptionsV2.getIntroduceToFriends().getSidebarTitle(), R.drawable.ic_share_gray, R.drawable.ic_share_main_color));
        }

        if (mAppContainer != null && mAppContainer.isHasWalletPlugin()) {
            mDrawerMenuItems_temporary.add(new DrawerMenuItem(DrawerMenuItem.Type.WALLET_LOG, getString(R.string.wallet_log_history), R.drawable.ic_wallet_gray, R.drawable.ic_wallet_white));
        }
        // Example: catalog mode with no other plugins leaves the temporary list empty, so no
        // divider is added and the menu goes straight to static pages.
        if (!mDrawerMenuItems_temporary.isEmpty()) {
            mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.DIVIDER, null, null, null));
            mDrawerMenuItems.addAll(mDrawerMenuItems_temporary);
        }

        // Static pages known at this point are added here; onStaticPagesLoad later replaces PAGE
        // items when the list arrives.
        if (mAppContainer != null && !mAppContainer.getStaticPagesInMenu().isEmpty()) {
            mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.DIVIDER, null, null, null));
            mDrawerMenuItems.addAll(mAppContainer.getStaticPagesInMenu());
        }

        // These two entries are also added or removed by setupDrawerHeader on every resume, so the
        // list follows login changes made on other screens.
        if (mAppContainer != null && mUserSession.userIsLoggedIn()) {
            mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.DIVIDER, null, null, null));
            mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.EDIT_PROFILE, getString(R.string.edit_profile), R.drawable.ic_person_gray, R.drawable.ic_person_main_color));
            mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.LOGOUT, getString(R.string.logout), R.drawable.ic_exit_to_app_gray, R.drawable.ic_exit_to_app_main_color));
        }

        // The adapter shares mDrawerMenuItems, so later in-place edits of the list only need
        // notifyDataSetChanged; it is attached to the ListView in setupLeftNavDrawer.
        mLeftNavAdapter = new LeftNavAdapter(this, mDrawerMenuItems);

    }

    /**
     * Needs a layout containing drawer_layout and right_drawer, and must run after onCreate has
     * built mLeftNavAdapter, because setupLeftNavDrawer attaches it.
     */
    protected void setupDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
            }

            public void onDrawerOpened(View drawerView) {
            }
        };
        // setDrawerListener keeps a single listener, so the listener set below replaces this one;
        // the toggle is still used for syncState and configuration changes.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerLayout.closeDrawers();

        setupLeftNavDrawer();


        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            public void onDrawerClosed(View view) {
                onNavDrawerStateChanged(false, false);
            }

            public void onDrawerOpened(View drawerView) {
                onNavDrawerStateChanged(true, false);
            }

            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Reports the start-edge drawer's open state together with whether it is dragging
                // or settling.
                onNavDrawerStateChanged(mDrawerLayout.isDrawerOpen(Gravity.START), newState != DrawerLayout.STATE_IDLE);
            }
        });


    }

    /**
     * Returns the ListView row of this screen counting the header as row 0, so menu item i is row
     * i + 1; values of 0 or below highlight no item.
     */
    public abstract int getActiveDrawerPosition();

    protected void setupContainer(int position) {

        // Tapping the current screen's row does nothing, avoiding a second copy of the same
        // screen.
        if (position == getActiveDrawerPosition()) return;

        // Row 0 is the user header view, which has its own buttons and is not a menu item.
        if (position == 0) return;

        // Shifts the ListView row back by one for the header; row 1 maps to the first item,
        // normally Home.
        DrawerMenuItem drawerMenuItem = mDrawerMenuItems.get(position - 1);

        switch (drawerMenuItem.getType()) {
            case HOME:
                Intent homeIntent = new Intent(DrawerActivity.this, HomeActivity.class);
                // CLEAR_TOP with NEW_TASK removes screens above an existing Home, and finishing
                // this one keeps it from staying behind Home.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
                DrawerActivity.this.finish();
                break;
            case CATEGORIES:
                // Only the value "v2" picks the sticky categories screen; any other display type,
                // including unknown ones, opens the default categories screen.
                switch (mAppContainer.getCategoriesPageDisplayType()) {
                    case "v2":
                        startActivity(new Intent(mActivity, CategoriesStickyActivity.class));
                        break;
                    default:
                        startActivity(Categories2Activity.newIntent(mActivity, 0 ,null ,getString(R.string.categories)));
                        break;
                }
                break;
            case FAVORITES:
                startActivity(new Intent(DrawerActivity.this, FavoriteProductsActivity.class));
                break;
            case ORDERS_HISTORY:
                startActivity(new Intent(DrawerActivity.this, OrdersHistoryActivity.class));
                break;
            case BLOG:
                // The blog type from the shop options picks how the blog screen lays itself out;
                // the trailing 0 is passed through unchanged.
                BlogActivityNew.Companion.launchBlogActivity(this, mAppContainer.getShopOptions().getBlogType(), 0);
                break;
            case EDIT_PROFILE:
                startActivity(new Intent(DrawerActivity.this, EditProfileActivity.class));
                break;
            case NOTIFICATION_LOG:
                startActivity(new Intent(DrawerActivity.this, NotificationsActivity.class));
                break;
            case LOTTERY:
                startActivity(new Intent(DrawerActivity.this, LotteriesActivity.class));
                break;
            case CHANGE_LANGUAGE:
                // Builds a single-choice dialog listing the shop's languages, with the current
                // language checked.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

                final ArrayAdapter<OptionLanguage> arrayAdapter = new ArrayAdapter<OptionLanguage>(
                        mActivity,
                        android.R.layout.select_dialog_singlechoice,
                        android.R.id.text1,
                        mShopOptionsV2.getLanguagesList()) {

                    @Override
                    public int getCount() {
                        return mShopOptionsV2.getLanguagesList().size();
                    }

                    @NonNull
                    @Override
                    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);

                        CheckedTextView checkedTextView = view.findViewById(android.R.id.text1);
                        checkedTextView.setText(mShopOptionsV2.getLanguagesList().get(position).getName());
                        checkedTextView.setChecked(mDefaultLang.equals(mShopOptionsV2.getLanguagesList().get(position).getCode()));
                        // When the current language is "fa", every row gets the app's Persian
                        // typeface, 18sp text and right-to-left layout, regardless of the language
                        // shown in that row.
                        if(mDefaultLang.equals("fa")){
                            checkedTextView.setTypeface(mAppContainer.getIranSansRegularTypeFace());
                            checkedTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                            checkedTextView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        }

                        return view;
                    }
                };

                builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the picked code, then applies it to the resources so strings
                        // loaded from now on use the new locale.
                        mAppContainer.setDefaultLang(mShopOptionsV2.getLanguagesList().get(which).getCode());
                        Resources resources = DrawerActivity.this.getResources();
                        Configuration configuration = resources.getConfiguration();
                        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                        // A null stored language falls back to "fa" as the locale.
                        configuration.setLocale(new Locale(mAppContainer.getDefaultLang() == null ? "fa" : mAppContainer.getDefaultLang()));
                        resources.updateConfiguration(configuration, displayMetrics);

                        // Restarting from the splash screen with a cleared task rebuilds every
                        // screen and the drawer menu in the new language instead of leaving older
                        // screens in the old one.
                        Intent intent = new Intent(mActivity, SplashActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        DrawerActivity.this.finish();
                    }
                });

                builder.show();

                break;
            case LOGOUT:
                Log.d(TAG, "LOGOUT");

                // The push device id arrives asynchronously, so the server logout call may run
                // after the local session below is already cleared.
                OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                    @Override
                    public void idsAvailable(String userId, String registrationId) {

                        // The server is told to unlink the device only when a push user id exists;
                        // its response and errors are ignored.
                        if (userId != null) {

                            Log.d(TAG, "OneSignalUserId: " + userId);

                            final Map<String, String> params = new HashMap<>();
                            params.put("device_id", userId);

                            String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                                    .appendPath("logout")
                                    .appendQueryParameter("locale", mDefaultLang)
                                    .build().toString();
                            NetworkRequests.postRequest(mActivity, url, params, true, new NetworkListeners() {
                                @Override
                                public void onOffline(String offlineMessage) {
                                }

                                @Override
                                public void onResponse(String response, String tag) throws IOException, JSONException {

                                }

                                @Override
                                public void onError(VolleyError error, String tag) {
                                }
                            }, TAG);
                        }
                    }
                });

                // The local logout takes effect at once, whatever happens to the server request.
                mUserSession.removeCustomerJson();

                mUserSession.setUserId(0);

                // With the user now logged out, this shows the login button and removes the edit
                // profile and logout rows.
                setupDrawerHeader();

                // When the shop forces login, the login screen opens on a cleared task; otherwise
                // the user stays on the current screen as a guest.
                if (mAppContainer.isHasForceLoginPlugin() && mShopOptionsV2.isForceLogin()) {
                    Intent loginRegisterIntent = new Intent(mActivity, LoginRegisterActivity.class);
                    loginRegisterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(loginRegisterIntent);
                }

                break;

            case PAGE:
                // Static pages carry their own id and title, so one case serves every page entry.
                startActivity(PageContentActivity.newIntent(mActivity, drawerMenuItem.getPageId(), drawerMenuItem.getTitle()));

                break;
            case SHARE_APP:
                startActivity(new Intent(mActivity, IntroduceToFriendsActivity.class));
                break;

            case WALLET_LOG:
                startActivity(new Intent(mActivity, WalletLogsHistoryActivity.class));
                break;
        }

    }

    /**
     * Inflates the user header, wires its buttons, and attaches the header and adapter to the
     * drawer list.
     */
    @SuppressLint("InflateParams")
    private void setupLeftNavDrawer() {

        mDrawerRight = (ListView) findViewById(R.id.right_drawer);

        // Inflated without a parent because the ListView takes ownership of it as a header view.
        mDrawerHeader = getLayoutInflater().inflate(R.layout.right_nav_header, null);
        mDrawerUserFullNameTextView = (TextView) mDrawerHeader.findViewById(R.id.user_full_name);
        mDrawerUserAvatarImageView = (ImageView) mDrawerHeader.findViewById(R.id.user_avatar);
        mDrawerLoginRegisterBtn = mDrawerHeader.findViewById(R.id.login_register_btn);
        mDrawerLoggedInUserDataContainer = mDrawerHeader.findViewById(R.id.logged_in_user_data_container);
        mDrawerUserWalletContainer = mDrawerHeader.findViewById(R.id.user_wallet_container);
        mDrawerUserWalletCredit = mDrawerHeader.findViewById(R.id.user_wallet_credit);
        mUserWalletChargeBtn = mDrawerHeader.findViewById(R.id.user_wallet_charge_btn);

        llFilter = (LinearLayout) mDrawerHeader.findViewById(R.id.ll_filter);
        tvFilter = (TextView) mDrawerHeader.findViewById(R.id.tv_filter);
        ivFilter = (ImageView) mDrawerHeader.findViewById(R.id.iv_filter);

        // The filter row in the header is shown only with the hierarchical filter plugin and
        // displays the current filter's name and picture.
        if(!mAppContainer.isHasHierarchicalFilterPlugin()){
            llFilter.setVisibility(View.GONE);
        }else{
            FilterItem currentFilter;
            try{
                // Any failure reading the stored index, for example an index beyond the list,
                // resets it to 0 and shows the first filter instead.
                currentFilter = mAppContainer.getFilterSession().getFilterItems().get(mAppContainer.getFilterSession().getFilterIndex());
            }catch (Exception ex){
                mAppContainer.getFilterSession().setFilterIndex(0);
                currentFilter = mAppContainer.getFilterSession().getFilterItems().get(0);
            }

            tvFilter.setText(currentFilter.getName());
            Picasso.with(getApplicationContext()).load(currentFilter.getFilterPic()).into(ivFilter);

            llFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawers();
                    Intent intent = new Intent(mActivity, FilterActivity.class);
                    // Request code 3 identifies this result when the filter screen returns.
                    startActivityForResult(intent,3);
                }
            });
        }


        mUserWalletChargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, IncreaseWalletCreditActivity.class));
            }
        });

        mDrawerLoginRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, LoginRegisterActivity.class));
            }
        });


        // The header is added before setAdapter, which older Android versions require, and it
        // shifts every menu item down one row.
        mDrawerRight.addHeaderView(mDrawerHeader);

        mDrawerRight.setAdapter(mLeftNavAdapter);

        if (getActiveDrawerPosition() > 0) {
            // The adapter indexes menu items without the header, hence the minus one.
            mLeftNavAdapter.setSelection(getActiveDrawerPosition() - 1);
        }

        mDrawerRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // treat click on navigation item
                mDrawerLayout.closeDrawers();
                // Closes the drawer first so it slides away while the new screen starts.
                if (position != getActiveDrawerPosition()) setupContainer(position);

            }
        });
    }


    private void onNavDrawerStateChanged(boolean isOpen, boolean isAnimating) {
        // The drawer opening only forces the bar to show; closing it leaves the bar as the scroll
        // logic last set it.
        if (mActionBarAutoHideEnabled && isOpen) {
            autoShowOrHideActionBar(true);
        }
    }

    private void autoShowOrHideActionBar(boolean show) {
        // Skipping unchanged states keeps repeated scroll events from restarting the colour
        // animation.
        if (show == mActionBarShown) {
            return;
        }

        mActionBarShown = show;
        onActionBarAutoShowOrHide(show);
    }

    @SuppressLint("NewApi")
    private void onActionBarAutoShowOrHide(boolean shown) {
        if (mStatusBarColorAnimator != null) {
            // Cancels any running animation so two animators never drive the status bar colour at
            // once.
            mStatusBarColorAnimator.cancel();
        }
        // Animates the drawer layout's status bar background for 250ms, from main_color_dk to
        // main_color when showing and the reverse when hiding.
        mStatusBarColorAnimator = ObjectAnimator
                .ofInt(mDrawerLayout,
                        (mDrawerLayout != null) ? "statusBarBackgroundColor" : "statusBarColor",
                        shown ? getResources().getColor(R.color.main_color_dk) : getResources().getColor(R.color.main_color),
                        shown ? getResources().getColor(R.color.main_color) : getResources().getColor(R.color.main_color_dk))
                .setDuration(250);
        if (mDrawerLayout != null) {
            // On every frame this redraws the drawer layout so the new colour appears, shows or
            // hides the support action bar, and on API 21+ sets the window status bar colour
            // directly.
            mStatusBarColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    ViewCompat.postInvalidateOnAnimation(mDrawerLayout);
                    if (shown) {
                        getSupportActionBar().show();
                        if (Build.VERSION.SDK_INT >= 21)
                            getWindow().setStatusBarColor(getResources().getColor(R.color.main_color_dk));
                    } else {
                        getSupportActionBar().hide();
                        if (Build.VERSION.SDK_INT >= 21)
                            getWindow().setStatusBarColor(getResources().getColor(R.color.main_color));
                    }
                }
            });
        }
        mStatusBarColorAnimator.setEvaluator(ARGB_EVALUATOR);
        mStatusBarColorAnimator.start();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // mDrawerToggle is created in setupDrawer, so a subclass that never calls setupDrawer
        // fails here.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle refresh its indicator after rotation or other configuration changes.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Enables an ActionBar "auto-hide" feature based on list scrolling.
     */
    public void enableActionBarAutoHide(RecyclerView listView) {
        // Loads the thresholds first, so the listener never compares against the default zero
        // values.
        initActionBarAutoHide();
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Positions up to 3 count as being at the top of the list.
            final static int ITEMS_THRESHOLD = 3;
            int lastFvi = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {

                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();


                    // Only coarse values are sent: a first visible item of 2 gives scrollY 0, and
                    // 15 gives Integer.MAX_VALUE; moving from row 10 to row 8 gives
                    // Integer.MIN_VALUE, and no change gives 0; both extremes are then clamped to
                    // the sensitivity.
                    onMainContentScrolled(firstVisibleItem <= ITEMS_THRESHOLD ? 0
                                    : Integer.MAX_VALUE,
                            lastFvi - firstVisibleItem > 0 ? Integer.MIN_VALUE
                                    : lastFvi == firstVisibleItem ? 0 : Integer.MAX_VALUE
                    );
                    // Remembered for comparison on the next scroll event.
                    lastFvi = firstVisibleItem;
                } catch (Exception e) {
                    // Any failure, such as a layout manager that is not a LinearLayoutManager, is
                    // printed, and that scroll step is ignored without updating lastFvi.
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Public so screens can reload the thresholds; it also re-enables auto-hide.
     */
    public void initActionBarAutoHide() {
        mActionBarAutoHideEnabled = true;
        mActionBarAutoHideMinY = getResources().getDimensionPixelSize(
                R.dimen.action_bar_auto_hide_min_y);
        mActionBarAutoHideSensivity = getResources().getDimensionPixelSize(
                R.dimen.action_bar_auto_hide_sensivity);
    }

    private void onMainContentScrolled(int scrollY, int deltaY) {


        // Example with sensitivity 24: a delta of Integer.MAX_VALUE becomes 24 and
        // Integer.MIN_VALUE becomes -24, so a single scroll step never counts for more than one
        // threshold.
        if (deltaY > mActionBarAutoHideSensivity) {
            deltaY = mActionBarAutoHideSensivity;
        } else if (deltaY < -mActionBarAutoHideSensivity) {
            deltaY = -mActionBarAutoHideSensivity;
        }



        // A signal of 0 or a delta of 0 gives a product of 0, so they take the add branch; a zero
        // delta leaves the signal unchanged.
        if (Math.signum(deltaY) * Math.signum(mActionBarAutoHideSignal) < 0) {
            // deltaY is a motion opposite to the accumulated signal, so reset signal
            mActionBarAutoHideSignal = deltaY;
        } else {
            // add to accumulated signal
            mActionBarAutoHideSignal += deltaY;
        }

        // Example with sensitivity 24: starting from 0, a downward step makes the signal 24 and
        // hides the bar unless scrollY is under the minimum; the next upward step resets it to
        // -24, which shows the bar.
        boolean shouldShow = scrollY < mActionBarAutoHideMinY
                || (mActionBarAutoHideSignal <= -mActionBarAutoHideSensivity);

        autoShowOrHideActionBar(shouldShow);
    }

    protected void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        // Makes the toolbar the action bar so that getSupportActionBar in the auto-hide code and
        // the home click in onOptionsItemSelected refer to it.
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // The home button shows a menu icon instead of a back arrow, and tapping it opens the
            // drawer.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Assumes setupDrawer has run, since mDrawerLayout is assigned there.
            mDrawerLayout.openDrawer(Gravity.START);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a closed or missing drawer lets the activity
        // handle back itself.
        if ((mDrawerLayout != null) && (mDrawerLayout.isDrawerOpen(Gravity.START))) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return so that logins, logouts and profile edits made on other screens
        // appear in the header and menu.
        setupDrawerHeader();
    }

    private void setupDrawerHeader() {
        // onResume can run before setupDrawer has inflated the header; there is nothing to update
        // until then.
        if (mDrawerHeader == null) {
            return;
        }

        final boolean userIsSignedIn = mUserSession.userIsLoggedIn();

        if (userIsSignedIn) {

            mDrawerLoginRegisterBtn.setVisibility(View.GONE);

            // Shop options can hide the name and avatar block even when logged in.
            if (mShopOptionsV2.hideUserInfoInDrawer()) {
                mDrawerLoggedInUserDataContainer.setVisibility(View.GONE);
            } else {
                mDrawerLoggedInUserDataContainer.setVisibility(View.VISIBLE);
            }

            if (mAppContainer.isHasWalletPlugin()) {
                mDrawerUserWalletContainer.setVisibility(View.VISIBLE);
            } else {
                mDrawerUserWalletContainer.setVisibility(View.GONE);
            }

            final Customer customer = mAppContainer.getCustomer();
            if (customer != null) {
                // Name and avatar are updated only when a customer is cached, so before the
                // profile fetch finishes the header keeps its previous content.
                mDrawerUserFullNameTextView.setText(customer.getFirstName() + " " + customer.getLastName());

                if (customer.getAvatarUrl() != null && !customer.getAvatarUrl().isEmpty()) {
                    // Uri.encode leaves the listed characters as they are and percent-encodes the
                    // rest, so a space becomes %20 while an existing %20 stays unchanged because
                    // '%' is allowed.
                    Picasso.with(this).load(Uri.encode(customer.getAvatarUrl(), "@#&=*+-_.,:!?()/~'%")).into(mDrawerUserAvatarImageView);
                } else {
                    Picasso.with(this).load(R.mipmap.ic_launcher).into(mDrawerUserAvatarImageView);
                }

            }

            // if "EDIT_PROFILE" menu item doesn't exist add it to drawer menu list
            int editProfileItemIndex = -1;
            // Only the first EDIT_PROFILE row is looked for; when missing, it is appended at the
            // end of the list.
            for (int i = 0; i < mDrawerMenuItems.size(); i++) {
                if (mDrawerMenuItems.get(i).getType() == DrawerMenuItem.Type.EDIT_PROFILE) {
                    editProfileItemIndex = i;
                    break;
                }
            }

            // Rows added here go at the very end of the list with no divider before them.
            if (editProfileItemIndex < 0) {
                mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.EDIT_PROFILE, getString(R.string.edit_profile), R.drawable.ic_person_gray, R.drawable.ic_person_main_color));
                mLeftNavAdapter.notifyDataSetChanged();
            }

            // if "LOGOUT" menu item doesn't exist add it to drawer menu list
            int logoutItemIndex = -1;
            for (int i = 0; i < mDrawerMenuItems.size(); i++) {
                if (mDrawerMenuItems.get(i).getType() == DrawerMenuItem.Type.LOGOUT) {
                    logoutItemIndex = i;
                    break;
                }
            }

            if (logoutItemIndex < 0) {
                mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.LOGOUT, getString(R.string.logout), R.drawable.ic_exit_to_app_gray, R.drawable.ic_exit_to_app_main_color));
                mLeftNavAdapter.notifyDataSetChanged();
            }

            // The wallet credit is fetched again on every resume while logged in.
            updateUserWalletCreditInHeader();


        } else {

            mDrawerLoginRegisterBtn.setVisibility(View.VISIBLE);

            mDrawerLoggedInUserDataContainer.setVisibility(View.GONE);

            // if "EDIT_PROFILE" menu item exists, remove it
            int editProfileItemIndex = -1;
            // Removes only the first EDIT_PROFILE row, then the first LOGOUT row, refreshing the
            // adapter after each removal.
            for (int i = 0; i < mDrawerMenuItems.size(); i++) {
                if (mDrawerMenuItems.get(i).getType() == DrawerMenuItem.Type.EDIT_PROFILE) {
                    editProfileItemIndex = i;
                    break;
                }
            }

            if (editProfileItemIndex >= 0) {
                mDrawerMenuItems.remove(editProfileItemIndex);
                mLeftNavAdapter.notifyDataSetChanged();
            }

            // if "LOGOUT" menu item exists, remove it
            int logoutItemIndex = -1;
            for (int i = 0; i < mDrawerMenuItems.size(); i++) {
                if (mDrawerMenuItems.get(i).getType() == DrawerMenuItem.Type.LOGOUT) {
                    logoutItemIndex = i;
                    break;
                }
            }

            if (logoutItemIndex >= 0) {
                mDrawerMenuItems.remove(logoutItemIndex);
                mLeftNavAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onStaticPagesLoad() {

        Log.d("Drawer", "onStaticPagesLoad");

        // Removes every LOGOUT and PAGE item while keeping order, then appends the new pages and a
        // logout entry, so logout stays last even when pages arrive after login.
        List<DrawerMenuItem> temp = new ArrayList<>();

        // The callback can arrive before onCreate has built the list; in that case it is ignored
        // and onCreate picks up the pages itself.
        if (mDrawerMenuItems != null) {

            for (DrawerMenuItem item : mDrawerMenuItems) {
                if (item.getType() != DrawerMenuItem.Type.LOGOUT && item.getType() != DrawerMenuItem.Type.PAGE) {
                    temp.add(item);
                }
            }

            mDrawerMenuItems.clear();
            mDrawerMenuItems.addAll(temp);

            // Edit profile and any dividers are kept, so new pages go after them and before
            // logout.
            mDrawerMenuItems.addAll(mAppContainer.getStaticPagesInMenu());

            if (mUserSession.userIsLoggedIn()) {
                // A new LOGOUT item is added only for a logged-in user, matching the items removed
                // above.
                mDrawerMenuItems.add(new DrawerMenuItem(DrawerMenuItem.Type.LOGOUT, getString(R.string.logout), R.drawable.ic_exit_to_app_gray, R.drawable.ic_exit_to_app_main_color));
            }

            mLeftNavAdapter.notifyDataSetChanged();

        }
    }

    protected void updateUserWalletCreditInHeader() {

        // Needs the wallet plugin and a loaded customer, because the request path uses the
        // customer's username.
        if (!mAppContainer.isHasWalletPlugin() || mAppContainer.getCustomer() == null) {
            return;
        }

        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("get_wallet_credit")
                .appendPath(mAppContainer.getCustomer().getUsername())
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();
        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
            @Override
            public void onOffline(String offlineMessage) {

            }

            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                try {
                    // Applies the same brace trimming as the customer request; a response with no
                    // '{' is logged and leaves the credit unchanged.
                    JSONObject res = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    long credit = res.getLong("data");
                    // The credit is cached on the app container and then shown through the
                    // container's price formatting inside the user_credit_value string.
                    mAppContainer.setCustomerCredit(credit);
                    mDrawerUserWalletCredit.setText(getString(R.string.user_credit_value, mAppContainer.getPrice(credit)));
                } catch (StringIndexOutOfBoundsException exc) {
                    Log.e(DrawerActivity.TAG, exc.getMessage(), exc);
                }
            }

            @Override
            public void onError(VolleyError error, String tag) {
            }
        }, TAG);
    }

}
