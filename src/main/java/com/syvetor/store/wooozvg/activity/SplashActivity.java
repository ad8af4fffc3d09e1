/*
 * Starts the app: it loads the shop's options from the server, stores them, and then sends the
 * user onward. onCreate checks the connection and calls getOptions. On success, getOptions puts
 * the options in the AppContainer and in a cache file, then calls getLatestAppVersion. That method
 * asks for the newest app version and then runs onFinish whatever comes back. onFinish either
 * sends the user through LoginRegisterActivity first, coming back via onActivityResult, or calls
 * handleNextActivity straight away. No connection, or a failed or offline options request, ends on
 * GetOptionsInternetErrorActivity instead.
 */
package com.syvetor.store.wooozvg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.BlogPost;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.model.ShopOptionsV2;
import com.syvetor.store.wooozvg.utils.ConnectionDetector;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Request code passed to startActivityForResult in onFinish and matched again in
     * onActivityResult.
     */
    private int LOGIN_REGISTER_REQUEST_CODE = 1;

    /**
     * Launch intent saved in onCreate. handleNextActivity reads its action and extras later, from
     * a network callback or after the login round trip.
     */
    Intent mReceivedIntent;





    /**
     * Builds a notification intent that opens the splash screen first. The action string and the
     * "product" extra key must match the case in handleNextActivity, which unwraps the
     * Parceler-wrapped product under that same key.
     */
    public static Intent newNotificationIntent(Context context, Product product) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction("open_product_activity");
        intent.putExtra("product", Parcels.wrap(product));
        return intent;
    }



    /**
     * Same as the product variant, but for a blog post under the "post" key, which
     * handleNextActivity turns into a HomeActivity, BlogActivity and PostDetailActivity stack.
     */
    public static Intent newNotificationIntent(Context context, BlogPost post) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction("open_blog_post_activity");
        intent.putExtra("post", Parcels.wrap(post));
        return intent;
    }

    /**
     * Asks Google Play services to install or update the security provider if needed. It then
     * creates a TLSv1.2 context initialised with the default key managers, trust managers and
     * random source. Every listed exception is caught here, so start-up carries on whether or not
     * this works.
     */
    private void SSLfix(Activity activity) {
        try {
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.SplashTheme);
        setContentView(R.layout.activity_splash);


        mAppContainer.appInited.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean inited) {
                if (inited) {
                }
            }
        });

        SSLfix(this);

        mReceivedIntent = getIntent();

        // With no connection, no request is made and the error screen opens at once.
        if (ConnectionDetector.isConnected(this)) {
            Log.d(TAG, "Internet Connection: Connected");
            getOptions();
        } else {

            onGetOptionsError();

        }



    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code only reaches the superclass call below.
        if (requestCode == LOGIN_REGISTER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                handleNextActivity();
            } else {
                // Leaving login without success closes the splash screen, so the user never
                // reaches HomeActivity.
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void onGetOptionsFinished(ShopOptionsV2 shopOptionsV2) {
        // Kept for onFinish, which reads isForceLogin from it once the version request has
        // returned.
        mShopOptionsV2 = shopOptionsV2;
        getLatestAppVersion();
    }

    private void onFinish() {
                // Login is demanded only when all three hold: the force-login plugin is present,
                // the shop requires login, and there is no logged-in session. A null session
                // counts as logged out.
                if (mAppContainer.isHasForceLoginPlugin() && mShopOptionsV2.isForceLogin() &&
                        (mAppContainer.getUserSession() == null || !mAppContainer.getUserSession().userIsLoggedIn())) {
                    // The user must log in before reaching the next screen
                    this.startActivityForResult(new Intent(mActivity, LoginRegisterActivity.class), LOGIN_REGISTER_REQUEST_CODE);

                } else {
                    handleNextActivity();
                }

    }


    private void handleNextActivity() {

        Intent intent = new Intent(mActivity, HomeActivity.class);

        // An intent with no action, an action matching neither case, or a missing extra falls
        // through to a plain HomeActivity start below.
        if (mReceivedIntent != null && mReceivedIntent.getAction() != null) {

            String action = mReceivedIntent.getAction();

            switch (action) {

                case "open_blog_post_activity":
                    if (mReceivedIntent.hasExtra("post")) {
                        BlogPost post = Parcels.unwrap(mReceivedIntent.getParcelableExtra("post"));
                        // Started as one stack, so Back from the post goes to the blog list and
                        // then to HomeActivity instead of leaving the app.
                        List<Intent> intentSequence = new ArrayList<>();
                        intentSequence.add(intent);
                        intentSequence.add(new Intent(mActivity, BlogActivity.class));
                        intentSequence.add(PostDetailActivity.newIntent(mActivity, post));
                        startActivities(intentSequence.toArray(new Intent[0]));
                        finish();
                        return;
                    }
                    break;


                case "open_product_activity":
                    if (mReceivedIntent.hasExtra("product")) {
                        Product product = Parcels.unwrap(mReceivedIntent.getParcelableExtra("product"));
                        // HomeActivity sits under the product screen, so Back from the product
                        // returns to it.
                        startActivities(new Intent[]{intent,
                                ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mActivity))});
                        finish();
                        return;
                    }
                    break;


            }

        }

        startActivity(intent);
        // Each path through this method finishes the splash screen, so it never stays in the back
        // stack.
        finish();

    }


    private void getOptions() {

        // Example: with mDefaultLang "en" the URL ends in get_options_v2?locale=en; with "default"
        // no locale parameter is added.
        Uri.Builder builder = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("get_options_v2");

        if (!"default".equals(mDefaultLang)) {
            builder.appendQueryParameter("locale", mDefaultLang);
        }

        String url = builder.build().toString();
        Log.d("Splash", "Url: " + url);
        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String url) throws IOException, JSONException {
                // Only the "data" object of the response is used; a missing key throws
                // JSONException out of onResponse.
                JSONObject dataObject = new JSONObject(response).getJSONObject("data");

                ShopOptionsV2 shopOptionsV2 = mObjectMapper.readValue(dataObject.toString(), ShopOptionsV2.class);

                Log.d("App", "mShopOptions: " + shopOptionsV2);

                // The data JSON is written with ObjectOutputStream as a serialized Java String,
                // not as plain text, to shop_options.json in the cache directory. A reader of that
                // file therefore needs ObjectInputStream.
                ObjectOutput objectOutput = new ObjectOutputStream(new FileOutputStream(new File(getCacheDir(), "") + File.separator +
                        "shop_options.json"));
                objectOutput.writeObject(dataObject.toString());
                objectOutput.close();

                ((AppContainer) getApplication()).setShopOptions(shopOptionsV2);

                // Saves the shop's default language, or "fa" when the shop sets none, only while no
                // language is saved, so a language chosen in the drawer is kept.
                boolean langSaved = PreferenceManager.getDefaultSharedPreferences(mActivity).contains("default_lang");
                if (!langSaved && shopOptionsV2.getDefaultLanguage() != null) {
                    mAppContainer.setDefaultLang(shopOptionsV2.getDefaultLanguage());
                } else if (!langSaved) {
                    mAppContainer.setDefaultLang("fa");
                }

                // The chain goes on only after the options are stored in memory and on disk.
                onGetOptionsFinished(shopOptionsV2);
            }

            @Override
            public void onError(VolleyError volleyError, String errorBody) {
                // Both a failed request and an offline result open the error screen, which also
                // ends the splash screen.
                onGetOptionsError();
            }

            @Override
            public void onOffline(String message) {
                onGetOptionsError();
            }
        }, TAG);
    }


    private void onGetOptionsError() {
        // finish keeps Back from returning to the blank splash screen.
        startActivity(new Intent(this, GetOptionsInternetErrorActivity.class));
        finish();
    }

    private void getLatestAppVersion() {
        // Every outcome of this request ends in onFinish, so a failed or offline version check
        // never blocks start-up.
        NetworkRequests.getRequest(this, System.getProperty("store.vendor.url", "http://store-vendor.example/") + "api.asmx/version?orderid=28243", false, new NetworkListeners() {
            @Override
            public void onResponse(String response, String url) throws IOException, JSONException {
                try {
                    // The body must be a bare integer. Anything else throws, is logged, and leaves
                    // the latest version unset here before onFinish runs.
                    mAppContainer.setAppLatestVersion(Integer.valueOf(response));
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                onFinish();
            }

            @Override
            public void onError(VolleyError volleyError, String errorBody) {
                onFinish();
            }

            @Override
            public void onOffline(String message) {
                onFinish();
            }
        }, TAG);
    }

}
