/*
 * Holds the app-wide shop state for the Android app and the methods that load, cache and format
 * it. onCreate only starts Koin, creates empty collections, sets appInited to false and installs
 * the OneSignal notification handler. Everything else waits for setShopOptions, which applies the
 * shop options and then runs initApp. initApp restores the cart, favorites and payment methods
 * from cache files, starts the network requests whose responses overwrite the same fields, and
 * loads plugin flags from SharedPreferences; only after that does appInited become true. Price,
 * currency, language and store-hours helpers read mShopOptions, so they need setShopOptions to
 * have run first.
 */
package com.syvetor.store.wooozvg;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.activity.SplashActivity;
import com.syvetor.store.wooozvg.di.Api_moduleKt;
import com.syvetor.store.wooozvg.di.App_moduleKt;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.listener.DrawerAdapterListener;
import com.syvetor.store.wooozvg.model.Banner;
import com.syvetor.store.wooozvg.model.BlogPost;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.Category;
import com.syvetor.store.wooozvg.model.Customer;
import com.syvetor.store.wooozvg.model.DrawerMenuItem;
import com.syvetor.store.wooozvg.model.MenuPage;
import com.syvetor.store.wooozvg.model.PaymentMethod;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.model.ProductAttribute;
import com.syvetor.store.wooozvg.model.ScheduleTimeEntry;
import com.syvetor.store.wooozvg.model.ScheduleTimeEntryHour;
import com.syvetor.store.wooozvg.model.ShopOptionsV2;
import com.syvetor.store.wooozvg.model.ShoppingCart;
import com.syvetor.store.wooozvg.model.State;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.collections.MapsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.android.ext.android.AndroidExtKt;
import org.koin.android.logger.AndroidLogger;

public class AppContainer extends MultiDexApplication {

  public static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
  /**
   * Key in the default SharedPreferences; getHomeTapTargetShown only checks whether the key is
   * present, so the stored value itself is never read.
   */
  public static final String HOME_TAP_TARGET_SHOWN = "HOME_TAP_TARGET_SHOWN";
  public static final String PRODUCT_TAP_TARGET_SHOWN = "PRODUCT_TAP_TARGET_SHOWN";
  /**
   * Stored boolean that is read with true as the default, so a fresh install reports that tags
   * should be set until setShouldSetOneSignalTags(false) saves otherwise.
   */
  public static final String SHOULD_SET_ONESIGNAL_TAGS = "SHOULD_SET_ONESIGNAL_TAGS";
  /**
   * Static handle to the running application, assigned in onCreate so other code can reach the
   * shared state without a Context.
   */
  public static AppContainer mInstance;
  private final String TAG = AppContainer.class.getSimpleName();
  /**
   * False from onCreate until setShopOptions has finished initApp; observers can wait for true
   * before they use shop-dependent state.
   */
  public MutableLiveData<Boolean> appInited = new MutableLiveData<>();
  Typeface mIranSansBoldTypeFace;
  Typeface mIranSansRegularTypeFace;
  UserSession mUserSession;
  FilterSession mFilterSession;
  Customer mCustomer;
  /**
   * Reset to 0 in initApp; it only changes through setCustomerCredit.
   */
  long mCustomerCredit;
  /**
   * Keyed by product id, so productIsInFavorites is a key lookup; filled from the cache file by
   * LoadFavoriteProductsFromCache.
   */
  HashMap<Integer, Product> mFavoriteProducts;
  /**
   * Keyed by attribute slug; when two attributes in a response share a slug, the later one
   * replaces the earlier one.
   */
  HashMap<String, ProductAttribute> mProductAttributes;
  DrawerAdapterListener mDrawerAdapterListener;
  ArrayList<PaymentMethod> mPaymentMethods;
  /**
   * Maps a status key to its display title; getOrderStatusTitle reads it and
   * getOrderStatusesFromServer refills it.
   */
  HashMap<String, String> mOrderStatuses;
  /**
   * Maps a state id to its name, filled from the shop options in onShopOptionsLoaded.
   */
  HashMap<String, String> mIranStates;
  /**
   * Filled by downloadStates; getStates falls back to the shop options' states while this list is
   * empty.
   */
  List<State> mStates;
  ShopOptionsV2 mShopOptions;
  /**
   * Drawer items rebuilt from the shop options' menu pages each time those pages are present.
   */
  List<DrawerMenuItem> mStaticPagesInMenu = new ArrayList<>();
  /**
   * Keeps its default until onShopOptionsLoaded copies the shop option.
   */
  boolean mCouponEnable = true;
  boolean mCartRedirectAfterAdd = false;
  boolean mHasWalletPlugin;
  boolean mHasHierarchicalFilterPlugin;
  boolean mHasIntroduceToFriendsPlugin;
  boolean mHasBarcodeScannerPlugin;
  /**
   * Default category presentation; no method shown here assigns it afterward.
   */
  String mHomePageCategoryType = "button";
  String mHomePageCategoryButtonText;
  /**
   * True from onCreate; getAppAvailability clears it only when the server answers "true".
   */
  boolean mAppIsAvailable;
  SharedPreferences mSharedPreferences;
  List<Banner> mHomePageBanners = new ArrayList<>();
  List<Category> mHomePageCategoryList = new ArrayList<>();
  /**
   * Replaced as a whole object by the cache loader, by setShoppingCart and by a successful coupon
   * response, so holders of an older reference do not see those replacements.
   */
  private ShoppingCart mShoppingCart;
  /**
   * Shared Jackson mapper. It ignores unknown JSON properties only after initApp configures it, so
   * any parse made earlier fails on fields the model classes lack.
   */
  private ObjectMapper mObjectMapper;
  private int mAppLatestVersion;
  private boolean mDisplayBannersInHomePage;
  private boolean mDisplayCategoriesInHomePage;
  private boolean mDisplayRecentProductsInHomePage;
  private boolean mDisplayBestsellerProductsInHomePage;
  private boolean mRestrictProductsInCartByCategory;
  private boolean mHasEditCheckoutFieldsPlugin;
  private boolean mHasStoreOpenSchedulePlugin;
  private boolean mHasCustomRegisterFields;
  /**
   * Categories page layout name; it changes only when the shop options give a non-null value.
   */
  private String mCategoriesPageDisplayType = "v1";
  private boolean mHasCustomTabs;
  private boolean mHasNotificationsLog;
  private boolean mHasProductExpirationDatePlugin;
  private boolean mHasGetShippingOnMapPlugin;
  private boolean mHasFreeDownloadPlugin;
  private boolean mHasEasyShoppingCartPlugin;
  private boolean mHasBlogPlugin;
  private boolean mHasForceLoginPlugin;
  private boolean mHasCatalogModePlugin;
  private boolean mHasLotteryPlugin;
  private boolean mHasPostBuilderPlugin;
  private boolean mHasTimeToReceiveOrderPlugin;
  private boolean mHasTimeToSendOrderPlugin;
  private boolean mHasMultiLanguagePlugin;
  private boolean mHasUserApprovePlugin;
  private boolean mHasAdjustTrackingPlugin;
  boolean mHasSMSLoginPlugin;
  /**
   * Created lazily by getDefaultTracker from sAnalytics, which initApp sets; both are static and
   * outlive any one activity.
   */
  private static Tracker sTracker;
  private static GoogleAnalytics sAnalytics;

  @Override
  public void onCreate() {
    super.onCreate();

    // Initialize LiveData
    appInited.setValue(false);

    // Loads secondary dex files before any further class use in this method.
    MultiDex.install(AppContainer.this);

    // Starts Koin with the API and app modules, no extra properties and an Android logger; this
    // must run before anything resolves those modules.
    AndroidExtKt.startKoin(this, Arrays.asList(Api_moduleKt.getApiModule(), App_moduleKt.getApp_module()),
        MapsKt.emptyMap(), true, new AndroidLogger());

    mInstance = this;
    // The collections are created here rather than in initApp so their getters return empty
    // containers, not null, before the shop options arrive.
    mObjectMapper = new ObjectMapper();
    mShoppingCart = new ShoppingCart();
    mFavoriteProducts = new HashMap<>();
    mPaymentMethods = new ArrayList<>();
    mProductAttributes = new HashMap<>();
    // The app counts as available until getAppAvailability's response says otherwise; a failed
    // request leaves this true.
    mAppIsAvailable = true;
    mStates = new ArrayList<>();
    mOrderStatuses = new HashMap<>();
    mIranStates = new HashMap<>();

    // OneSignal starts here, before the shop options exist, so a notification tap is handled even
    // on a cold start.
    initOneSignal();
  }

  /**
   * Runs each time setShopOptions is called, after onShopOptionsLoaded, so getDefaultLang and the
   * price helpers already see the new options. Cache loads and network requests are started here
   * and finish later, each writing its own field when done.
   */
  private void initApp() {

    initAdjust();

    // Applies the language from the saved choice or the shop options before any string resources
    // are read below.
    setConfiguration();

    // getDefaultTracker needs this instance; it stays null until initApp has run.
    sAnalytics = GoogleAnalytics.getInstance(this);

    mIranSansBoldTypeFace = ResourcesCompat.getFont(getApplicationContext(), R.font.irsans_bold);
    mIranSansRegularTypeFace =
        ResourcesCompat.getFont(getApplicationContext(), R.font.irsans_regular);
    mUserSession = UserSession.getInstance(getApplicationContext());
    mFilterSession = FilterSession.getInstance(getApplicationContext());
    // The tap-target and OneSignal-tag methods and the plugin flags below all use this preferences
    // object, so they need initApp to have run first.
    mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    mCustomerCredit = 0;

    // Set before the cache tasks and requests below start, so their parsing tolerates fields the
    // model classes do not have.
    mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    // These tasks read cache files in the background and apply the results on the main thread in
    // onPostExecute. The payment-methods request is started from LoadPaymentMethodsFromCache
    // rather than here, so a late cache read cannot overwrite the fresh list.
    new LoadShoppingCartFromCacheTask().execute();
    new LoadFavoriteProductsFromCache().execute();
    new LoadPaymentMethodsFromCache().execute();

    // These requests run asynchronously; each one fills its map or flag when its response arrives.
    getProductAttributesFromApi();

    getAppAvailability();

    getOrderStatusesFromServer();

    // Get data from shared preferences
    mHasWalletPlugin = mSharedPreferences.getBoolean("has_wallet_plugin", false);
    // These values are the ones the previous plugin-list response saved, each false when nothing
    // was saved. mHasUserApprovePlugin is neither saved nor restored, so it stays false until
    // getAvailablePluginsFromApi answers.
    mHasHierarchicalFilterPlugin =
        mSharedPreferences.getBoolean("has_hierarchical_filter_plugin", false);
    mHasIntroduceToFriendsPlugin =
        mSharedPreferences.getBoolean("has_introduce_to_friends_plugin", false);
    mHasBarcodeScannerPlugin = mSharedPreferences.getBoolean("has_barcode_scanner_plugin", false);
    mHasEditCheckoutFieldsPlugin =
        mSharedPreferences.getBoolean("has_edit_checkout_fields_plugin", false);
    mHasStoreOpenSchedulePlugin =
        mSharedPreferences.getBoolean("has_store_open_schedule_plugin", false);
    mHasCustomRegisterFields = mSharedPreferences.getBoolean("has_custom_register_fields", false);
    mHasCustomTabs = mSharedPreferences.getBoolean("has_custom_tabs", false);
    mHasNotificationsLog = mSharedPreferences.getBoolean("has_notifications_log", false);
    mHasProductExpirationDatePlugin =
        mSharedPreferences.getBoolean("has_product_expiration_date_plugin", false);
    mHasGetShippingOnMapPlugin =
        mSharedPreferences.getBoolean("has_get_shipping_on_map_plugin", false);
    mHasFreeDownloadPlugin = mSharedPreferences.getBoolean("has_free_download_plugin", false);
    mHasEasyShoppingCartPlugin =
        mSharedPreferences.getBoolean("has_easy_shopping_cart_plugin", false);
    mHasBlogPlugin = mSharedPreferences.getBoolean("has_blog_plugin", false);
    mHasForceLoginPlugin = mSharedPreferences.getBoolean("has_force_login_plugin", false);
    mHasCatalogModePlugin = mSharedPreferences.getBoolean("has_catalog_mode_plugin", false);
    mHasLotteryPlugin = mSharedPreferences.getBoolean("has_lottery_plugin", false);
    mHasMultiLanguagePlugin = mSharedPreferences.getBoolean("has_multi_language_plugin", false);
    mHasPostBuilderPlugin = mSharedPreferences.getBoolean("has_post_builder_plugin", false);
    mHasTimeToReceiveOrderPlugin =
        mSharedPreferences.getBoolean("has_time_to_receive_order_plugin", false);
    mHasTimeToSendOrderPlugin =
        mSharedPreferences.getBoolean("has_time_to_send_order_plugin", false);
    mHasAdjustTrackingPlugin = mSharedPreferences.getBoolean("has_adjust_tracking_plugin", false);
    mHasSMSLoginPlugin = mSharedPreferences.getBoolean("has_login_with_sms_plugin", false);

    // Fixed values; no method shown here changes them afterward.
    mDisplayBannersInHomePage = true;
    mDisplayCategoriesInHomePage = true;
    mDisplayRecentProductsInHomePage = true;
    mDisplayBestsellerProductsInHomePage = true;
    mRestrictProductsInCartByCategory = false;

    // Fetched last. Its response overwrites every flag restored above and saves them again for the
    // next launch.
    getAvailablePluginsFromApi();
  }

  /**
   * The tap handler always opens SplashActivity. When the payload's additionalData has type
   * "product" or "post", the embedded JSON is parsed into that model and passed through the
   * notification intent. Any other type, a missing payload or a parse failure opens the plain
   * splash intent instead.
   */
  private void initOneSignal() {
    OneSignal.startInit(this)
        .setNotificationOpenedHandler((OSNotificationOpenResult data) -> {

          Log.d(TAG, "NotificationOpenedHandler");
          Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
          // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from the
          // application context rather than from an Activity.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

          if (data != null && data.notification != null && data.notification.payload != null
              && data.notification.payload.additionalData != null) {
            JSONObject aData = data.notification.payload.additionalData;
            Log.d(TAG, "additionalData: " + aData);
            // The handler uses its own mapper with unknown properties ignored, so it does not
            // depend on whether initApp has configured the shared mapper yet.
            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            try {
              // A missing "type" key and a JSON null both fall through to the plain splash intent.
              if (aData.has("type") && !aData.isNull("type")) {
                String type = aData.getString("type");
                switch (type) {
                  case "product":
                    // The product is stored as a JSON string under "product". getString throws
                    // JSONException when that key is absent, which the catch below turns into the
                    // plain splash.
                    Product product =
                        objectMapper.readValue(aData.getString("product"), Product.class);
                    Intent productIntent = SplashActivity.newNotificationIntent(getApplicationContext(),
                        product);
                    productIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(productIntent);
                    break;
                  case "post":
                    BlogPost post =
                        objectMapper.readValue(aData.getString("post"), BlogPost.class);
                    Intent postIntent =
                        SplashActivity.newNotificationIntent(getApplicationContext(), post);
                    postIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(postIntent);
                    break;
                  default:
                    startActivity(intent);
                    break;
                }
              } else {
                startActivity(intent);
              }
            } catch (JSONException | IOException e) {
              Log.e(TAG, e.getMessage(), e);
              startActivity(intent);
            }
          } else {
            startActivity(intent);
          }

        })
        .init();
  }

  /**
   * Applies getDefaultLang's language, or "fa" when none is known, to the application resources;
   * getCurrencyString calls it again so its strings use that locale.
   */
  private void setConfiguration() {
    Resources resources = getResources();
    Configuration configuration = resources.getConfiguration();
    DisplayMetrics displayMetrics = resources.getDisplayMetrics();

    String defaultLang = getDefaultLang();
    // getDefaultLang can return null once shop options exist and carry no language, so "fa" is
    // applied in that case.
    if (defaultLang == null) {
      defaultLang = "fa";
    }

    Locale locale = new Locale(defaultLang);
    configuration.setLocale(locale);
    resources.updateConfiguration(configuration, displayMetrics);
  }

  /**
   * Lazily creates the tracker only when the shop options give a non-empty tracking id. Until then
   * it returns null, and each later call tries again because sTracker stays null. It depends on
   * sAnalytics from initApp, and synchronized keeps two threads from both creating a tracker.
   */
  public synchronized Tracker getDefaultTracker() {
    if (sTracker == null) {

      if (mShopOptions != null && mShopOptions.getGoogleAnalyticsTrackingId() != null && !mShopOptions.getGoogleAnalyticsTrackingId().isEmpty()) {
        sTracker = sAnalytics.newTracker(mShopOptions.getGoogleAnalyticsTrackingId());
        sTracker.enableExceptionReporting(true);
        sTracker.enableAdvertisingIdCollection(true);
        sTracker.enableAutoActivityTracking(true);
      }
    }

    return sTracker;
  }

  public boolean isHasSMSLoginPlugin() {
    return mHasSMSLoginPlugin;
  }

  /**
   * Requests the state list for the current language, or "fa" when there is none. Each parsed
   * state is appended to mStates without clearing the list first, so every successful response
   * adds its entries. Errors and offline results leave the list unchanged.
   */
  private void downloadStates() {
    String domain;
    if (getDefaultLang() != null)
      domain = getDefaultLang();
    else
      domain = "fa";

    String url = HttpUrlBuilder.getSyvetorUrlBuilder()
        .appendPath("get_states")
        .appendQueryParameter("locale", domain)
        .build()
        .toString();

    NetworkRequests.getRequest(this, url, true, new NetworkListeners() {
      @Override
      public void onResponse(String response, String tag) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject(response);
        JSONArray jsonArray = jsonObject.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject state1 = jsonArray.getJSONObject(i);
          State state = mObjectMapper.readValue(state1.toString(), State.class);
          mStates.add(state);
        }
      }

      @Override
      public void onError(VolleyError error, String tag) {

      }

      @Override
      public void onOffline(String tag) {

      }
    }, TAG);
  }

  /**
   * Needs mSharedPreferences, which is set in initApp.
   */
  public void setHomeTapTargetShown() {
    mSharedPreferences.edit().putBoolean(HOME_TAP_TARGET_SHOWN, true).apply();
  }

  /**
   * Presence of the key is the whole test: true once setHomeTapTargetShown has run on this
   * install.
   */
  public boolean getHomeTapTargetShown() {
    return mSharedPreferences.contains(HOME_TAP_TARGET_SHOWN);
  }

  public void setProductTapTargetShown() {
    mSharedPreferences.edit().putBoolean(PRODUCT_TAP_TARGET_SHOWN, true).apply();
  }

  public boolean getProductTapTargetShown() {
    return mSharedPreferences.contains(PRODUCT_TAP_TARGET_SHOWN);
  }

  public void setShouldSetOneSignalTags(boolean b) {
    mSharedPreferences.edit().putBoolean(SHOULD_SET_ONESIGNAL_TAGS, b).apply();
  }

  public boolean getShouldSetOneSignalTags() {
    return mSharedPreferences.getBoolean(SHOULD_SET_ONESIGNAL_TAGS, true);
  }

  public HashMap<String, String> getIranStates() {
    return mIranStates;
  }

  public UserSession getUserSession() {
    return mUserSession;
  }

  public FilterSession getFilterSession() {
    return mFilterSession;
  }

  public ShoppingCart getShoppingCart() {
    return mShoppingCart;
  }

  public void setShoppingCart(ShoppingCart cart) {
    this.mShoppingCart = cart;
  }

  /**
   * Serializes the cart to a JSON string with Jackson and writes that string through Java object
   * serialization, despite the .json name. LoadShoppingCartFromCacheTask reads it back with
   * readObject and a cast to String, so both sides must change together. JsonProcessingException
   * is an IOException, so serialization errors are caught and logged as well.
   */
  public void syncShoppingCartWithCache() {
    ObjectOutput out;
    try {
      // The path is the cache directory, a separator and the file name.
      out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "") + File.separator + "shopping_cart.json"));
      out.writeObject(mObjectMapper.writeValueAsString(getShoppingCart()));
      out.close();
    } catch (IOException e) {
      Log.e("App", e.getMessage(), e);
    }
  }

  public HashMap<Integer, Product> getFavoriteProducts() {
    return mFavoriteProducts;
  }

  /**
   * Each favorite becomes a JSONObject in one array. A product that fails to serialize is logged
   * and left out while the rest are saved. The array text is then written as a serialized String,
   * the form LoadFavoriteProductsFromCache expects.
   */
  public void syncFavoriteProductsWithCache() {
    JSONArray jsonArray = new JSONArray();
    for (Product product : mFavoriteProducts.values()) {
      try {
        jsonArray.put(new JSONObject(mObjectMapper.writeValueAsString(product)));
      } catch (JSONException | JsonProcessingException e) {
        Log.e("App", e.getMessage(), e);
      }
    }
    ObjectOutput out;
    try {
      out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "") + File.separator + "favorite_products.json"));
      out.writeObject(jsonArray.toString());
      out.close();
    } catch (IOException e) {
      Log.e("App", e.getMessage(), e);
    }
  }

  public boolean productIsInFavorites(int productId) {
    return mFavoriteProducts.containsKey(productId);
  }

  /**
   * When the user is logged in and the session holds customer JSON, the customer is parsed again
   * on every call and remembered in mCustomer. When the user is not logged in, or parsing fails,
   * the last remembered customer is returned, which may be null. This needs mUserSession from
   * initApp.
   */
  public Customer getCustomer() {
    if (mUserSession.userIsLoggedIn()) {
      if (mUserSession.getCustomerJson() != null) {
        try {
          mCustomer = mObjectMapper.readValue(mUserSession.getCustomerJson().toString(), Customer.class);
        } catch (IOException e) {
          Log.e("App", e.getMessage(), e);
        }
      }
    }
    return mCustomer;
  }

  public void setCustomer(Customer customer) {
    mCustomer = customer;
  }

  public HashMap<String, ProductAttribute> getProductAttributes() {
    return mProductAttributes;
  }

  /**
   * Sums quantities rather than counting lines; for example, two lines with quantities 3 and 1
   * give 4.
   */
  public long getItemsInCartCount() {
    long count = 0;
    for (CartLineItem lineItem : getShoppingCart().getLineItems()) {
      count += lineItem.getQuantity();
    }
    return count;
  }

  public List<DrawerMenuItem> getStaticPagesInMenu() {
    return mStaticPagesInMenu;
  }

  public void setDrawerAdapterListener(DrawerAdapterListener drawerAdapterListener) {
    mDrawerAdapterListener = drawerAdapterListener;
  }

  /**
   * Fetches payment methods for the current language and replaces mPaymentMethods with one entry
   * per key of the "payment_methods" object, in key iteration order. The list is then cached as a
   * JSON array of the re-serialized methods, the format LoadPaymentMethodsFromCache reads. Errors
   * and offline results keep the cached list.
   */
  private void getPaymentMethodsFromApi() {
    String domain;
    if (getDefaultLang() != null)
      domain = getDefaultLang();
    else
      domain = "fa";

    String url = HttpUrlBuilder.getSyvetorUrlBuilder()
        .appendPath("get_payment_methods")
        .appendQueryParameter("locale", domain)
        .build()
        .toString();
    NetworkRequests.getRequest(this, url, true, new NetworkListeners() {
      @Override
      public void onResponse(String response, String tag) throws IOException, JSONException {
        try {
          // Keeps only the text from the first "{" to the last "}", so extra text around the JSON
          // is dropped. With no braces at all, substring(-1, 0) throws
          // StringIndexOutOfBoundsException, which the catch below logs while the current list
          // stays unchanged.
          JSONObject payment = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
          JSONObject paymentsResponse = payment.getJSONObject("payment_methods");
          Log.d("Payment", paymentsResponse.toString());
          mPaymentMethods.clear();
          Iterator<String> keys = paymentsResponse.keys();
          while (keys.hasNext()) {
            String key = keys.next();
            Log.d("PaymentKey", key);
            JSONObject jsonObject = paymentsResponse.getJSONObject(key);
            PaymentMethod paymentMethod = mObjectMapper.readValue(jsonObject.toString(), PaymentMethod.class);
            mPaymentMethods.add(paymentMethod);
          }
          Log.d("PaymentMethods", mPaymentMethods.toString());
          JSONArray jsonArray = new JSONArray();
          for (PaymentMethod method : mPaymentMethods) {
            jsonArray.put(new JSONObject(mObjectMapper.writeValueAsString(method)));
          }
          ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "") + File.separator + "payment_methods.json"));
          out.writeObject(jsonArray.toString());
          out.close();
        } catch (StringIndexOutOfBoundsException e) {
          Log.e("App", e.toString(), e);
        }
      }

      @Override
      public void onError(VolleyError error, String tag) {

      }

      @Override
      public void onOffline(String tag) {

      }
    }, TAG);
  }

  /**
   * Fetches product attributes for the current language, trims the response to its outer braces as
   * the payment request does, and refills mProductAttributes by slug. The raw attribute array is
   * then written to the cache directory as a serialized String.
   */
  private void getProductAttributesFromApi() {
    String domain;
    if (getDefaultLang() != null)
      domain = getDefaultLang();
    else
      domain = "fa";

    String url = HttpUrlBuilder.getSyvetorUrlBuilder()
        .appendPath("products")
        .appendPath("attributes")
        .appendQueryParameter("locale", domain)
        .build()
        .toString();
    NetworkRequests.getRequest(this, url, true, new NetworkListeners() {
      @Override
      public void onResponse(String response, String tag) throws IOException, JSONException {
        try {
          JSONObject attr = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
          JSONArray attributes = attr.getJSONArray("product_attributes");
          mProductAttributes.clear();
          for (int i = 0; i < attributes.length(); i++) {
            ProductAttribute productAttribute = mObjectMapper.readValue(attributes.getJSONObject(i).toString(), ProductAttribute.class);
            mProductAttributes.put(productAttribute.getSlug(), productAttribute);
          }
          Log.d("App", "mProductAttributes " + mProductAttributes.toString());
          ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "") + File.separator + "product_attributes.json"));
          out.writeObject(attributes.toString());
          out.close();
        } catch (StringIndexOutOfBoundsException e) {
          Log.e("App", e.toString(), e);
        }
      }

      @Override
      public void onError(VolleyError error, String tag) {

      }

      @Override
      public void onOffline(String tag) {

      }
    }, TAG);
  }

  /**
   * Starts Adjust in the production environment. The registered callbacks then report each
   * activity resume and pause to Adjust.
   */
  private void initAdjust() {
    AdjustConfig config = new AdjustConfig(this, "adjustAppToken", AdjustConfig.ENVIRONMENT_PRODUCTION);
    Adjust.onCreate(config);
    registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
  }

  /**
   * The base URL comes from the "vendor.url" system property, or the default given here, followed
   * by a fixed path and query. No language parameter is added, unlike the other requests.
   */
  private void getAppAvailability() {
    String url1 = System.getProperty("vendor.url", "http://api.example/") + "api.asmx/expire?orderid=28243";
    NetworkRequests.getRequest(this, url1, false, new NetworkListeners() {
      @Override
      public void onResponse(String response, String tag) throws IOException, JSONException {
        // Only a body equal to "true", ignoring case, makes the app unavailable; for example,
        // "TRUE" gives false and "false" or any other text gives true.
        mAppIsAvailable = !response.equalsIgnoreCase("true");
      }

      @Override
      public void onError(VolleyError error, String tag) {

      }

      @Override
      public void onOffline(String tag) {

      }
    }, TAG);
  }

  public boolean isAppIsAvailable() {
    return mAppIsAvailable;
  }

  /**
   * Fetches order status titles for the current language, trims the response to its outer braces,
   * and replaces mOrderStatuses with the "order_statuses" object's key and title pairs. The object
   * text is also written to the cache directory as a serialized String.
   */
  private void getOrderStatusesFromServer() {
    String domain;
    if (getDefaultLang() != null)
      domain = getDefaultLang();
    else
      domain = "fa";

    String url = HttpUrlBuilder.getSyvetorUrlBuilder()
        .appendPath("orders")
        .appendPath("statuses")
        .appendQueryParameter("locale", domain)
        .build()
        .toString();

    NetworkRequests.getRequest(this, url, true, new NetworkListeners() {
      @Override
      public void onResponse(String response, String tag) throws IOException, JSONException {
        try {
          JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
          JSONObject statuses = jsonObject.getJSONObject("order_statuses");
          mOrderStatuses.clear();
          Iterator<String> iterator = statuses.keys();
          while (iterator.hasNext()) {
            String key = iterator.next();
            String value = statuses.getString(key);
            mOrderStatuses.put(key, value);
          }
          Log.d("App", "mOrderStatuses: " + mOrderStatuses.toString());
          ObjectOutput out = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "") + File.separator + "order_statuses.json"));
          out.writeObject(statuses.toString());
          out.close();
        } catch (StringIndexOutOfBoundsException e) {
          Log.e("App", e.toString(), e);
        }
      }

      @Override
      public void onError(VolleyError error, String tag) {

      }

      @Override
      public void onOffline(String tag) {

      }
    }, TAG);
  }

  /**
   * Translates a status key into its display title. A key not in the map, including any key asked
   * for before the statuses response arrives, is returned unchanged.
   */
  public String getOrderStatusTitle(String status) {
    if (mOrderStatuses.containsKey(status)) {
      status = mOrderStatuses.get(status);
      return status;
    } else
      return status;
  }

  public ObjectMapper getObjectMapper() {
    return mObjectMapper;
  }

  public boolean isHasWalletPlugin() {
    return mHasWalletPlugin;
  }

  public boolean isHasHierarchicalFilterPlugin() {
    return mHasHierarchicalFilterPlugin;
  }

  public boolean isHasIntroduceToFriendsPlugin() {
    return mHasIntroduceToFriendsPlugin;
  }

  public long getCustomerCredit() {
    return mCustomerCredit;
  }

  public void setCustomerCredit(long credit) {

    mCustomerCredit = credit;
  }

  /**
   * Parses the response as one JSON object, where each absent key makes its flag false. The
   * response keys differ from the preference keys (for example "schedule" is saved as
   * "has_store_open_schedule_plugin"). Every flag except user_approve is saved under the key
   * initApp reads. A body that is not a JSON object is logged and leaves all flags unchanged.
   */
  private void getAvailablePluginsFromApi() {
    String url1 = System.getProperty("vendor.url", "http://api.example/") + "api.asmx/pluginlist?domain=https://shop.example/";
    Log.d("App", "getAvailablePluginsFromApi: " + url1);
    NetworkRequests.getRequest(this, url1, false, new NetworkListeners() {
      @Override
      public void onResponse(String response, String tag) throws IOException, JSONException {
        try {
          JSONObject plugins = new JSONObject(response);
          mHasWalletPlugin = plugins.optBoolean("wallet", false);
          mHasHierarchicalFilterPlugin = plugins.optBoolean("hierarchical_filter", false);
          mHasIntroduceToFriendsPlugin = plugins.optBoolean("introduce_to_friends", false);
          mHasBarcodeScannerPlugin = plugins.optBoolean("barcodescanner", false);
          mHasEditCheckoutFieldsPlugin = plugins.optBoolean("edit_checkout_fields", false);
          mHasStoreOpenSchedulePlugin = plugins.optBoolean("schedule", false);
          mHasCustomRegisterFields = plugins.optBoolean("custom_register_fields", false);
          mHasCustomTabs = plugins.optBoolean("custom_tab", false);
          mHasNotificationsLog = plugins.optBoolean("notification_log", false);
          mHasProductExpirationDatePlugin = plugins.optBoolean("product_expiration_date", false);
          mHasGetShippingOnMapPlugin = plugins.optBoolean("get_shipping_on_map", false);
          mHasFreeDownloadPlugin = plugins.optBoolean("free_download", false);
          mHasEasyShoppingCartPlugin = plugins.optBoolean("easy_shopping_cart", false);
          mHasBlogPlugin = plugins.optBoolean("blog", false);
          mHasForceLoginPlugin = plugins.optBoolean("force_login", false);
          mHasCatalogModePlugin = plugins.optBoolean("catalog_mode", false);
          mHasLotteryPlugin = plugins.optBoolean("lottery", false);
          mHasPostBuilderPlugin = plugins.optBoolean("post_builder", false);
          mHasTimeToReceiveOrderPlugin = plugins.optBoolean("time_to_receive_order", false);
          mHasTimeToSendOrderPlugin = plugins.optBoolean("time_to_send_order", false);
          mHasAdjustTrackingPlugin = plugins.optBoolean("adjust_mobile_measurement", false);
          mHasSMSLoginPlugin = plugins.optBoolean("login_with_sms", false);
          mHasMultiLanguagePlugin = plugins.optBoolean("multi_language", false);
          mHasUserApprovePlugin = plugins.optBoolean("user_approve", false);
          // Saved with apply, so the write finishes in the background; the in-memory flags above
          // are already current.
          SharedPreferences.Editor editor = mSharedPreferences.edit();
          editor.putBoolean("has_wallet_plugin", mHasWalletPlugin);
          editor.putBoolean("has_hierarchical_filter_plugin", mHasHierarchicalFilterPlugin);
          editor.putBoolean("has_introduce_to_friends_plugin", mHasIntroduceToFriendsPlugin);
          editor.putBoolean("has_barcode_scanner_plugin", mHasBarcodeScannerPlugin);
          editor.putBoolean("has_edit_checkout_fields_plugin", mHasEditCheckoutFieldsPlugin);
          editor.putBoolean("has_store_open_schedule_plugin", mHasStoreOpenSchedulePlugin);
          editor.putBoolean("has_custom_register_fields", mHasCustomRegisterFields);
          editor.putBoolean("has_custom_tabs", mHasCustomTabs);
          editor.putBoolean("has_notifications_log", mHasNotificationsLog);
          editor.putBoolean("has_product_expiration_date_plugin", mHasProductExpirationDatePlugin);
          editor.putBoolean("has_get_shipping_on_map_plugin", mHasGetShippingOnMapPlugin);
          editor.putBoolean("has_free_download_plugin", mHasFreeDownloadPlugin);
          editor.putBoolean("has_easy_shopping_cart_plugin", mHasEasyShoppingCartPlugin);
          editor.putBoolean("has_blog_plugin", mHasBlogPlugin);
          editor.putBoolean("has_force_login_plugin", mHasForceLoginPlugin);
          editor.putBoolean("has_catalog_mode_plugin", mHasCatalogModePlugin);
          editor.putBoolean("has_lottery_plugin", mHasLotteryPlugin);
          editor.putBoolean("has_multi_language_plugin", mHasMultiLanguagePlugin);
          editor.putBoolean("has_post_builder_plugin", mHasPostBuilderPlugin);
          editor.putBoolean("has_time_to_receive_order_plugin", mHasTimeToReceiveOrderPlugin);
          editor.putBoolean("has_time_to_send_order_plugin", mHasTimeToSendOrderPlugin);
          editor.putBoolean("has_adjust_tracking_plugin", mHasAdjustTrackingPlugin);
          editor.putBoolean("has_login_with_sms_plugin", mHasSMSLoginPlugin);
          editor.apply();
        } catch (JSONException e) {
          Log.e("App", e.getMessage(), e);
        }
      }

      @Override
      public void onError(VolleyError error, String tag) {

      }

      @Override
      public void onOffline(String tag) {

      }
    }, TAG);
  }

  public boolean isCouponEnable() {
    return mCouponEnable;
  }

  public boolean isCartRedirectAfterAdd() {
    return mCartRedirectAfterAdd;
  }

  public ShopOptionsV2 getShopOptions() {
    return mShopOptions;
  }

  public Typeface getIranSansRegularTypeFace() {
    return mIranSansRegularTypeFace;
  }

  public Typeface getIranSansBoldTypeFace() {
    return mIranSansBoldTypeFace;
  }

  /**
   * Copies the coupon and cart-redirect settings from the new options, then rebuilds the drawer's
   * static pages when the options list menu pages. States are added to mIranStates by id without
   * clearing, so ids from earlier options remain and a repeated id takes the newer name. Needs
   * mShopOptions to be non-null.
   */
  private void onShopOptionsLoaded() {
    Log.d("APP", "onShopOptionsLoaded");
    DrawerMenuItem item;
    mCouponEnable = mShopOptions.isCouponIsEnable();
    mCartRedirectAfterAdd = mShopOptions.isWoocommerceCartRedirectAfterAdd();
    if (mShopOptions.getMenuPages() != null) {
      mStaticPagesInMenu.clear();
      for (MenuPage menuPage : mShopOptions.getMenuPages()) {
        item = new DrawerMenuItem(DrawerMenuItem.Type.PAGE);
        item.setPageId(menuPage.getPageId());
        item.setTitle(menuPage.getTitle());
        // Icons are set only when the enable_icon string resource reads exactly "true"; otherwise
        // the items carry no icon resources.
        if (getResources().getString(R.string.enable_icon).equals("true")) {
          item.setResourceId(R.drawable.ic_description_gray);
          item.setActiveResourceId(R.drawable.ic_description_main_color);
        }
        mStaticPagesInMenu.add(item);
      }
      // The drawer is told only when a listener is registered; a drawer attached later has to read
      // getStaticPagesInMenu itself.
      if (mDrawerAdapterListener != null) {
        mDrawerAdapterListener.onStaticPagesLoad();
      }
    }
    if (mShopOptions.getStates() != null) {
      for (State state : mShopOptions.getStates()) {
        mIranStates.put(state.getId(), state.getName());
      }
    }
    if (mShopOptions.getCategoriesPageDisplayType() != null) {
      mCategoriesPageDisplayType = mShopOptions.getCategoriesPageDisplayType();
    }
  }

  /**
   * Needs the shop options; calling it before setShopOptions fails on the null options.
   */
  public String getPriceRange() {
    return mShopOptions.getPriceRanger();
  }

  /**
   * Re-applies the language first so the currency string resources come out in the current locale.
   * The code is upper-cased before the switch, so "irt" also matches IRT. Any other code uses the
   * shop's currency symbol run through Html.fromHtml, so an entity such as &euro; becomes the euro
   * sign.
   */
  public String getCurrencyString() {
    setConfiguration();
    String syvetorCurrencyInIranian;
    switch (mShopOptions.getSyvetorCurrency().toUpperCase()) {
      case "IRT":
        syvetorCurrencyInIranian = getResources().getString(R.string.irt);
        break;
      case "IRR":
        syvetorCurrencyInIranian = getString(R.string.irr);
        break;
      case "IRHT":
        syvetorCurrencyInIranian = getString(R.string.irht);
        break;
      case "IRHR":
        syvetorCurrencyInIranian = getString(R.string.irhr);
        break;
      default:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          syvetorCurrencyInIranian = Html.fromHtml(mShopOptions.getSyvetorCurrencySymbol(), Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
          syvetorCurrencyInIranian = Html.fromHtml(mShopOptions.getSyvetorCurrencySymbol()).toString();
        }
        break;
    }
    return syvetorCurrencyInIranian;
  }

  /**
   * Puts the separator only between items; for example, ["a", "b", "c"] with " - " gives "a - b -
   * c". A null or empty list gives "".
   */
  private static String join(String separator, List<String> list) {
    if (list == null || list.size() <= 0)
      return "";
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < list.size(); ++i) {
      buffer.append(list.get(i));
      if (i != list.size() - 1)
        buffer.append(separator);
    }
    return buffer.toString();
  }

  /**
   * Gets price list and formats it for display. For example given [5000, 10000] as the input list,
   * it returns 5.000 - 10.000 USD.
   *
   * @param priceList the list of prices.
   * @return the formatted string for display.
   */
  public String getPrices(Double[] priceList) {
    // An empty array returns "" without a currency, because getPrice(String) is never reached.
    if (priceList.length == 0)
      return "";

    List<String> prices = new ArrayList<>();

    for (int i = 0; i < priceList.length; i++) {
      // A null element becomes "", so [null, 5000.0] with a "," thousand separator joins to " -
      // 5,000" before the currency is added.
      prices.add(getFormattedPrice(priceList[i]));
    }

    return getPrice(join(" - ", prices));
  }

  /**
   * Routes a single price through the same formatting and currency placement as a range.
   */
  public String getPrice(double price) {
    return getPrices(new Double[]{price});
  }

  /**
   * Places the currency according to the shop's lower-cased position value. A value starting with
   * "left" puts the currency first, one starting with "right" puts it last, and one ending with
   * "space" adds a space between them. For example, "right_space" with "5,000" gives "5,000"
   * followed by a space and the currency. A value matching neither side returns the price alone.
   */
  public String getPrice(String price) {
    StringBuilder sb = new StringBuilder();
    final String currencyString = getCurrencyString();
    final String currencyPosition = mShopOptions.getSyvetorCurrencyPosition().toLowerCase();

    if (currencyPosition.startsWith("left")) {
      sb.append(currencyString);
      if (currencyPosition.endsWith("space")) {
        sb.append(" ");
      }
    }

    sb.append(price);

    if (currencyPosition.startsWith("right")) {
      if (currencyPosition.endsWith("space")) {
        sb.append(" ");
      }
      sb.append(currencyString);
    }

    return sb.toString();
  }

  public String getFormattedPrice(Double price) {
    if (price == null)
      return "";

    return getPriceFormatter().format(price);
  }

  /**
   * Builds a new formatter from the default locale on every call and replaces only the separators
   * the shop sets, using the first character of each. Maximum fraction digits come from the shop;
   * for example, 0 decimals and a "," separator turn 1234.56 into "1,235". The cast relies on the
   * locale's NumberFormat being a DecimalFormat.
   */
  private Format getPriceFormatter() {
    DecimalFormat pricesFormatter = (DecimalFormat) NumberFormat.getInstance();
    DecimalFormatSymbols symbols = pricesFormatter.getDecimalFormatSymbols();
    if (!TextUtils.isEmpty(mShopOptions.getSyvetorPriceThousandSep()))
      symbols.setGroupingSeparator(mShopOptions.getSyvetorPriceThousandSep().charAt(0));
    if (!TextUtils.isEmpty(mShopOptions.getSyvetorPriceDecimalSep()))
      symbols.setDecimalSeparator(mShopOptions.getSyvetorPriceDecimalSep().charAt(0));
    pricesFormatter.setDecimalFormatSymbols(symbols);
    pricesFormatter.setMaximumFractionDigits(mShopOptions.getSyvetorPriceDecimals());

    return pricesFormatter;

  }

  public String getHomePageCategoryType() {
    return mHomePageCategoryType;
  }

  /**
   * Filled from the string resource on the first call and kept afterward, so it stays in the
   * language that was active then.
   */
  public String getHomePageCategoryButtonText() {
    if (mHomePageCategoryButtonText == null)
      mHomePageCategoryButtonText = getString(R.string.view_category_list);

    return mHomePageCategoryButtonText;
  }

  public List<Category> getHomePageCategoryList() {
    return mHomePageCategoryList;
  }

  public List<Banner> getHomePageBanners() {
    return mHomePageBanners;
  }

  /**
   * onShopOptionsLoaded must come before initApp, because initApp's language setting and request
   * URLs read the new options. appInited is set last so observers see true only after
   * initialization has started everything. LiveData.setValue requires the main thread, so this
   * must be called there.
   */
  public void setShopOptions(ShopOptionsV2 shopOptions) {
    mShopOptions = shopOptions;

    // The ShopOptions object is provided externally.
    onShopOptionsLoaded();
    initApp();

    appInited.setValue(true);
  }

  public boolean isHasBarcodeScannerPlugin() {
    return mHasBarcodeScannerPlugin;
  }

  public boolean isDisplayBannersInHomePage() {
    return mDisplayBannersInHomePage;
  }

  public boolean isDisplayCategoriesInHomePage() {
    return mDisplayCategoriesInHomePage;
  }

  public boolean isDisplayRecentProductsInHomePage() {
    return mDisplayRecentProductsInHomePage;
  }

  public boolean isDisplayBestsellerProductsInHomePage() {
    return mDisplayBestsellerProductsInHomePage;
  }

  /**
   * @return a list of special categories to be displayed instead of category list.
   */
  public List<Category> getHomePageSpecialCategories() {
    return new ArrayList<>();
  }

  public boolean homePageHasSpecialCategories() {
    return false;
  }

  public boolean isRestrictProductsInCartByCategory() {
    return mRestrictProductsInCartByCategory;
  }

  public String getHomePageRecentProductsBannerImage() {
    return null;
  }

  public String getHomePageBestSellersProductsBannerImage() {
    return null;
  }

  /**
   * Returns true, meaning open, as soon as the schedule plugin, the options, an enabled schedule
   * ("enable" in any case), its times, an entry for today or that entry's hours is missing.
   * Otherwise it checks today's hour ranges in the Asia/Tehran zone, as the comment below
   * describes.
   */
  public boolean storeIsOpen() {
    if (!mHasStoreOpenSchedulePlugin) return true;
    if (mShopOptions == null) return true;
    if (mShopOptions.getScheduleTime() == null) return true;
    if (!mShopOptions.getScheduleTime().getStatus().equalsIgnoreCase("enable")) return true;
    if (mShopOptions.getScheduleTime().getTimes() == null) return true;

    TimeZone destinationTimeZone = TimeZone.getTimeZone("Asia/Tehran");
    Calendar calendar = Calendar.getInstance(destinationTimeZone);
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives 0 for Sunday through 6
    // for Saturday; entries are matched against getDay in that numbering.
    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    Log.d("App", "dayOfWeek: " + dayOfWeek);

    ScheduleTimeEntry scheduleTimeEntry = null;
    // Only the first entry for today is used; any later entry with the same day is ignored.
    for(ScheduleTimeEntry entry : mShopOptions.getScheduleTime().getTimes()) {
      if (entry.getDay() == dayOfWeek) {
        scheduleTimeEntry = entry;
        break;
      }
    }

    if (scheduleTimeEntry == null) return true;
    if (scheduleTimeEntry.getHours() == null) return true;

    Date now = new Date();

    // Each range is rebuilt as a full timestamp with an explicit offset, so parsing yields the
    // right instant whatever the device's own zone is.
    SimpleDateFormat ISO8601DATEFORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    simpleDateFormat.setTimeZone(destinationTimeZone);
    boolean isOpen = true;

    // The zone's short daylight display name with "GMT" removed, leaving the offset text that is
    // appended to each timestamp.
    String tzStr = destinationTimeZone.getDisplayName(true, TimeZone.SHORT).replaceAll("GMT", "");
    // The store counts as closed while the current time falls within one of the listed hours;
    // a parse error stops the check and leaves the store open.
    try {
      for(ScheduleTimeEntryHour hour : scheduleTimeEntry.getHours()) {

        // Today's date in the target zone, then "T", the start time, ":00" seconds and the offset.
        // The ":00" suffix means start and end are expected as hours and minutes.
        String startStr = simpleDateFormat.format(calendar.getTime()) + "T" + hour.getStart() + ":00" + tzStr;
        String endStr = simpleDateFormat.format(calendar.getTime()) + "T" + hour.getEnd() + ":00" + tzStr;

        Log.d("App", "Start: " + startStr + ", End: " + endStr);

        Date startDate = ISO8601DATEFORMAT.parse(startStr);
        Date endDate = ISO8601DATEFORMAT.parse(endStr);
        Log.d("App", "Start: " + startDate.getTime() + ", End: " + endDate.getTime() + ", Now: " + now.getTime());

        // Both bounds are inclusive; for example, with a range of 13:00 to 16:00, a current time
        // of exactly 13:00 or 16:00 counts as closed.
        if (now.getTime() >= startDate.getTime() && now.getTime() <= endDate.getTime()) {
          isOpen = false;
          break;
        }
      }
    } catch (ParseException e) {
      Log.e("APP", e.getMessage(), e);
    }
    Log.d(TAG, "storeIsOpen: " + isOpen);
    return isOpen;
  }

  /**
   * Returns the schedule's message, or null when there are no options or no schedule; it does not
   * check whether the store is currently closed.
   */
  public String getStoreCloseMessage() {
    if (mShopOptions == null) return null;
    if (mShopOptions.getScheduleTime() == null) return null;
    return mShopOptions.getScheduleTime().getMessage();
  }

  public boolean isHasStoreOpenSchedulePlugin() {
    return mHasStoreOpenSchedulePlugin;
  }

  public boolean isHasEditCheckoutFieldsPlugin() {
    return mHasEditCheckoutFieldsPlugin;
  }

  public boolean isHasCustomRegisterFields() {
    return mHasCustomRegisterFields;
  }

  public String getCategoriesPageDisplayType() {
    return mCategoriesPageDisplayType;
  }

  public boolean isHasCustomTabs() {
    return mHasCustomTabs;
  }

  public boolean isHasNotificationsLog() {
    return mHasNotificationsLog;
  }

  public boolean isHasProductExpirationDatePlugin() {
    return mHasProductExpirationDatePlugin;
  }

  public boolean isHasGetShippingOnMapPlugin() {
    return mHasGetShippingOnMapPlugin;
  }

  public boolean isHasFreeDownloadPlugin() {
    return mHasFreeDownloadPlugin;
  }

  /**
   * Prefers states downloaded by downloadStates and otherwise uses the shop options' states, so an
   * empty download list needs the options to be set.
   */
  public List<State> getStates() {
    if (mStates != null && mStates.size() > 0)
      return mStates;
    else
      return getShopOptions().getStates();
  }

  public List<PaymentMethod> getPaymentMethods() {
    return mPaymentMethods;
  }

  /**
   * The language saved by setDefaultLang (the one chosen in the drawer) comes first. Without one,
   * the "fa" fallback is used only before shop options exist; once set, a null language from the
   * options is passed through, which is why callers check for null again.
   */
  public String getDefaultLang() {
    // Reads the default SharedPreferences directly rather than mSharedPreferences, so this works
    // before initApp has run.
    String savedLang = PreferenceManager.getDefaultSharedPreferences(this).getString("default_lang", null);
    if (savedLang != null) return savedLang;
    if (mShopOptions != null) {
      return mShopOptions.getDefaultLanguage();
    } else {
      return "fa";
    }
  }

  /**
   * Saves the language as "default_lang", which getDefaultLang answers from then on, and applies it
   * to the app's resources through setConfiguration.
   */
  public void setDefaultLang(String lang) {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    preferences.edit().putString("default_lang", lang).apply();
    setConfiguration();
  }

  public boolean isHasEasyShoppingCartPlugin() {
    return mHasEasyShoppingCartPlugin;
  }

  public boolean isHasBlogPlugin() {
    return mHasBlogPlugin;
  }

  public boolean isHasForceLoginPlugin() {
    return mHasForceLoginPlugin;
  }

  public boolean isHasCatalogModePlugin() {
    return mHasCatalogModePlugin;
  }

  public boolean isHasLotteryPlugin() {
    return mHasLotteryPlugin;
  }

  public boolean isHasMultiLanguagePlugin() {
    return mHasMultiLanguagePlugin;
  }

  public boolean isHasUserApprovePlugin() {
    return mHasUserApprovePlugin;
  }

  public void setAppLatestVersion(int version) {
    mAppLatestVersion = version;
  }

  public int getAppLatestVersion() {
    return mAppLatestVersion;
  }

  /**
   * Returns 0 when the package manager cannot find this app's own package.
   */
  public int getAppVersionCode() {
    try {
      PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      return pInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      Log.e("App", e.getMessage(), e);
    }
    return 0;
  }

  /**
   * Both the plugin flag and the shop's catalog-mode option must be on; missing options count as
   * off.
   */
  public boolean appIsInCatalogMode() {
    return isHasCatalogModePlugin() && mShopOptions != null && mShopOptions.isCatalogMode();
  }

  public boolean isHasPostBuilderPlugin() {
    return mHasPostBuilderPlugin;
  }

  public boolean isHasTimeToReceiveOrderPlugin() {
    // Needs the plugin flag, the options, a receive setting and a status equal to "enable" in any
    // case; any missing piece gives false.
    return mHasTimeToReceiveOrderPlugin && mShopOptions != null && mShopOptions.getOrderReceiveSetting() != null && mShopOptions.getOrderReceiveSetting().getStatus().equalsIgnoreCase("enable");
  }

  public boolean isHasTimeToSendOrderPlugin() {
    return mHasTimeToSendOrderPlugin && mShopOptions != null && mShopOptions.getOrderSendSetting() != null && mShopOptions.getOrderSendSetting().getStatus().equalsIgnoreCase("enable");
  }

  public boolean isHasAdjustTrackingPlugin() {
    return mHasAdjustTrackingPlugin;
  }

  /**
   * Puts the code on the current cart so the session JSON carries it, removes the "checkout" entry
   * and posts the rest. On success the server's cart replaces the local one and is written to the
   * cache. On a refusal, a network error or no connection, the code is cleared again and the
   * listener is told which of those happened.
   */
  public void applyCouponToShoppingCart(String couponCode, final CouponCodeApplyListener couponCodeApplyListener) {
    mShoppingCart.setCouponCode(couponCode);
    // The customer id is sent when a customer is known and null otherwise.
    JSONObject jsonObject = mShoppingCart.getCartSessionJSON(getCustomer() != null ? getCustomer().getId() : null, null, null, null);
    jsonObject.remove("checkout");
    String url = HttpUrlBuilder.getSyvetorUrlBuilder()
        .appendPath("cart")
        .appendPath("apply_coupon")
        .appendQueryParameter("locale", getDefaultLang())
        .build()
        .toString();
    NetworkRequests.postRequest(this, url, jsonObject, true, new NetworkListeners() {
      @Override
      public void onResponse(String response, String tag) throws IOException, JSONException {
        JSONObject responseJson = new JSONObject(response);
        if (responseJson.optBoolean("success")) {
          setShoppingCart(mObjectMapper.readValue(responseJson.getString("data"), ShoppingCart.class));
          syncShoppingCartWithCache();
          couponCodeApplyListener.onApplyCouponSuccess(null);
        } else {
          // A refusal passes the server's "error" text from "data" to the listener, which receives
          // an empty string when that text is absent.
          mShoppingCart.setCouponCode(null);
          couponCodeApplyListener.onApplyCouponInvalid(responseJson.getJSONObject("data").optString("error"));
        }
      }

      @Override
      public void onError(VolleyError error, String tag) {
        mShoppingCart.setCouponCode(null);
        couponCodeApplyListener.onApplyCouponFail();
      }

      @Override
      public void onOffline(String tag) {
        mShoppingCart.setCouponCode(null);
        couponCodeApplyListener.onApplyCouponFail();
      }
    }, TAG);
  }

  /**
   * Forwards only activity resume and pause to Adjust, which it uses to track sessions; every
   * other lifecycle callback does nothing.
   */
  private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
      Adjust.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
      Adjust.onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

  }

  /**
   * Reads the favorites cache in the background as a serialized String holding a JSON array of
   * products. Any error stops the read, so only the products parsed before it are returned. A
   * missing file gives an empty list.
   */
  private class LoadFavoriteProductsFromCache extends AsyncTask<Void, Void, List<Product>> {

    @Override
    protected List<Product> doInBackground(Void... voids) {
      List<Product> products = new ArrayList<>();

      File file = new File(getCacheDir() + File.separator + "favorite_products.json");
      if (file.exists()) {
        try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
          Object savedObject = input.readObject();
          JSONArray jsonArray = new JSONArray((String) savedObject);
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject productJson = jsonArray.getJSONObject(i);
            Product product = mObjectMapper.readValue(productJson.toString(), Product.class);
            products.add(product);
          }
        } catch (IOException | ClassNotFoundException | JSONException e) {
          Log.e("App", e.getMessage(), e);
        }
      }
      return products;
    }

    @Override
    protected void onPostExecute(List<Product> prodList) {
      // Runs on the main thread and replaces the whole map, keyed by product id, where a repeated
      // id keeps the later product.
      mFavoriteProducts.clear();
      Product product;
      for (Product prod : prodList) {
        product = prod;
        mFavoriteProducts.put(product.getId(), product);
      }
      prodList.clear();
    }
  }

  /**
   * Reads the cart cache written by syncShoppingCartWithCache. A missing file or any read error
   * gives a new empty cart.
   */
  private class LoadShoppingCartFromCacheTask extends AsyncTask<Void, Void, ShoppingCart> {

    @Override
    protected ShoppingCart doInBackground(Void... voids) {
      ShoppingCart shoppingCart = new ShoppingCart();

      File file = new File(getCacheDir() + File.separator + "shopping_cart.json");
      if (file.exists()) {
        try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
          Object obj = input.readObject();
          shoppingCart = mObjectMapper.readValue((String) obj, ShoppingCart.class);
        } catch (IOException | ClassNotFoundException e) {
          Log.e("App", e.getMessage(), e);
        }
      }
      return shoppingCart;
    }

    @Override
    protected void onPostExecute(ShoppingCart shoppingCart) {
      // Replaces whichever cart object is current when the task finishes.
      mShoppingCart = shoppingCart;
    }
  }

  /**
   * Reads the payment-methods cache the same way as the favorites loader, stopping at the first
   * error and keeping what was parsed by then.
   */
  private class LoadPaymentMethodsFromCache extends AsyncTask<Void, Void, List<PaymentMethod>> {

    @Override
    protected List<PaymentMethod> doInBackground(Void... voids) {

      List<PaymentMethod> methods = new ArrayList<>();

      File file = new File(getCacheDir() + File.separator + "payment_methods.json");
      if (file.exists()) {
        try (ObjectInputStream input = new ObjectInputStream(new FileInputStream(file))) {
          Object savedObject = input.readObject();
          JSONArray jsonArray = new JSONArray((String) savedObject);
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject paymentMethodJson = jsonArray.getJSONObject(i);
            PaymentMethod paymentMethod = mObjectMapper.readValue(paymentMethodJson.toString(), PaymentMethod.class);
            methods.add(paymentMethod);
          }
        } catch (IOException | ClassNotFoundException | JSONException e) {
          Log.e("App", e.getMessage(), e);
        }
      }
      return methods;
    }

    @Override
    protected void onPostExecute(List<PaymentMethod> methods) {
      // The list object is refilled in place rather than replaced, so references already handed
      // out by getPaymentMethods see the cached methods.
      mPaymentMethods.clear();
      mPaymentMethods.addAll(methods);
      methods.clear();
      // Asked only now, so the cached list cannot replace the shop's answer.
      getPaymentMethodsFromApi();
    }
  }

}
