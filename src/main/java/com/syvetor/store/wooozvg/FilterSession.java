/*
 * Keeps a user's saved filters as a JSON list in shared preferences, plus the index of the
 * selected one. The stored list never holds the "not selected" entry; getFilterItems puts it at
 * position 0 on every read, so index 0 means no filter and each stored filter sits one place later
 * in the shown list.
 */
package com.syvetor.store.wooozvg;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvetor.store.wooozvg.model.FilterItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class FilterSession {
    public static String FILTER_JSON_KEY = "filters_json";
    public static String FILTER_SELECTED_INDEX = "filter_index";
    public static String FILTER_DATA_SHARED_PREFERENCES_KEY = "com.syvetor.filter.FilterSession";

    /**
     * Created by the first getInstance call; later calls ignore the context they pass.
     */
    private static FilterSession sInstance = null;
    private SharedPreferences mSharedPreferences;
    Context mContext;

    private FilterSession(Context context) {
        // Built from the application context; mode 0 is a private preferences file.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(FILTER_DATA_SHARED_PREFERENCES_KEY, 0);
        this.mContext = context;
    }

    public SharedPreferences getFilterSharedPreferences() {
        return mSharedPreferences;
    }

    // Get singleton object
    public static synchronized FilterSession getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FilterSession(context);
        }
        return sInstance;
    }

    public int getFilterIndex() {
        return mSharedPreferences.getInt(FILTER_SELECTED_INDEX, 0);
    }

    /**
     * Indexes into the list with the placeholder first, so the stored index matches the position
     * that was shown.
     */
    public FilterItem getSelectedFilter() {
        int filter_index = mSharedPreferences.getInt(FILTER_SELECTED_INDEX, 0);
        if (filter_index == 0) {
            return null;
        } else {
            ArrayList<FilterItem> filter_items = getFilterItems();
            return filter_items.get(filter_index);
        }
    }

    public void setFilterIndex(int filter_index) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(FILTER_SELECTED_INDEX, filter_index);
        editor.apply();
    }

    /**
     * Returns a new list on each call; adding the placeholder does not change what is stored.
     */
    public ArrayList<FilterItem> getFilterItems() {
        FilterItem defItem = new FilterItem(0, mContext.getString(R.string.not_selected));
        ArrayList<FilterItem> filters = getFilters();
        filters.add(0, defItem);
        return filters;
    }

    /**
     * Rejects an id already stored, returning false without saving; otherwise appends and writes
     * the whole list back.
     */
    public boolean AddFilterItem(int id, String name, String code) {
        FilterItem filterItem = new FilterItem(id, name, code);
        ArrayList<FilterItem> filters = getFilters();
        for (FilterItem item: filters) {
            if (item.getId() == filterItem.getId() || filterItem.getName() == null) {
                return false;
            }
        }
        filters.add(filterItem);
        setFilters(filters);
        return true;
    }

    public void RemoveFilterItem(int index) {
        ArrayList<FilterItem> filters = getFilters();
        // Subtracts one because the index comes from the shown list; removing index 1 drops the
        // first stored filter.
        filters.remove(index - 1);
        setFilters(filters);
    }

    private void setFilters(ArrayList<FilterItem> filters) {
        String filtersJson = new Gson().toJson(filters);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(FILTER_JSON_KEY, filtersJson);
        // apply writes to disk in the background but updates the in-memory values at once.
        editor.apply();
    }

    private ArrayList<FilterItem> getFilters() {
        ArrayList<FilterItem> productArrayList = new ArrayList<>();
        String filtersJson = mSharedPreferences.getString(FILTER_JSON_KEY,"");
        Gson gson = new Gson();
        if (filtersJson != "") {
            productArrayList = gson.fromJson(filtersJson, new TypeToken<ArrayList<FilterItem>>() {}.getType());
        }
        return productArrayList;
    }
}
