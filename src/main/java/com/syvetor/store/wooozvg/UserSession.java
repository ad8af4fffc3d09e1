/*
 * Keeps the signed-in user's id and customer JSON in a private shared preferences file behind a
 * singleton. A stored id above 0 counts as logged in; an unset id reads as 0, so a fresh install
 * starts logged out.
 */
package com.syvetor.store.wooozvg;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSession {
    public static String CUSTOMER_JSON_KEY = "customer_json";
    public static String ID_KEY = "id";
    public static String USER_DATA_SHARED_PREFERENCES_KEY = "com.syvetor.user.UserSession";
    private static UserSession sInstance = null;
    private SharedPreferences mSharedPreferences;
    Context mContext;

    private UserSession(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(USER_DATA_SHARED_PREFERENCES_KEY, 0);
        this.mContext = context;
    }

    public SharedPreferences getUserSharedPreferences() {
        return mSharedPreferences;
    }

    // Get singleton object
    public static synchronized UserSession getInstance(Context context) {
        // The first caller's context is kept; later calls get the same instance whatever context
        // they pass.
        if (sInstance == null) {
            sInstance = new UserSession(context);
        }
        return sInstance;
    }

    public int getUserId() {
        return mSharedPreferences.getInt(ID_KEY, 0);
    }

    public void setUserId(int id) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(ID_KEY, id);
        editor.apply();
    }

    public void setCustomerJson(JSONObject customer) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Stored as JSON text and parsed again on each read by getCustomerJson.
        editor.putString(CUSTOMER_JSON_KEY, customer.toString());
        editor.apply();
    }

    public void removeCustomerJson() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Clears only the customer JSON; the stored id, and so the logged-in state, stays as it
        // was.
        editor.remove(CUSTOMER_JSON_KEY);
        editor.apply();
    }

    public JSONObject getCustomerJson() {
        // Returns null when the key is missing or the stored text is not valid JSON.
        if (mSharedPreferences.contains(CUSTOMER_JSON_KEY)) {
            JSONObject customer;
            try {
                customer = new JSONObject(mSharedPreferences.getString(CUSTOMER_JSON_KEY, null));
            } catch (JSONException e) {
                return null;
            }
            return customer;
        }
        return null;
    }

    public boolean userIsLoggedIn() {
        return this.getUserId() > 0;
    }
}
