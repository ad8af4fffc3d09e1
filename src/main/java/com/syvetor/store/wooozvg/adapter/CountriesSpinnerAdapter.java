/*
 * Backs a spinner with countries, showing each name and keeping country ids in a parallel list
 * that getKeys exposes for turning a selected position into an id. InitialCountries fills a
 * name-to-id TreeMap plus title and key lists in list order. Rows read titles by position, while
 * the row count comes from the map's size. setNewDataSource clears all the collections, refills
 * the country list in place and notifies the spinner. Closed rows and drop-down rows use different
 * layouts, told apart by a string tag on recycled views.
 */
package com.syvetor.store.wooozvg.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.Country;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CountriesSpinnerAdapter extends BaseAdapter {

    private TreeMap<String, String> mItems;
    private List<String> mTitles;
    private List<String> mKeys;
    private Activity mActivity;
    private List<Country> mCountries;

    public CountriesSpinnerAdapter(Activity activity, List<Country> countries) {
        mActivity = activity;
        AppContainer application = (AppContainer) activity.getApplication();
        this.mCountries = countries;
        mTitles = new ArrayList<>();
        mKeys = new ArrayList<>();
        mItems = new TreeMap();
        // Logged before InitialCountries runs, so the map shown here is always empty.
        Log.d("Countries", mItems.size() + ": " + mItems.toString());

        InitialCountries();
        Log.d("Titles", mTitles.size() + ": " + mTitles.toString());
        Log.d("Keyd", mKeys.size() + ": " + mKeys.toString());
    }

    /**
     * Titles and keys are appended in the same order as mCountries, so index i of each list refers
     * to the same country.
     */
    private void InitialCountries() {
        if (mCountries != null) {
            for (Country country : mCountries) {
                mItems.put(country.getName(), country.getId());
                mTitles.add(country.getName());
                mKeys.add(country.getId());
            }
        }
    }

    @Override
    public int getCount() {
        // Counts distinct names, because the map is keyed by name. For countries named A, B, A the
        // map holds 2 entries, so the spinner shows 2 rows, titled A and B.
        return mItems.size();
    }

    @Override
    public Country getItem(int position) {
        return mCountries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService("layout_inflater");
        // Only a view tagged DROPDOWN is reused here; a null view or a closed-spinner row leads to
        // a fresh inflate.
        if (convertView == null || !convertView.getTag().toString().equals("DROPDOWN")) {
            convertView = inflater.inflate(R.layout.line_item_qty_spinner_item, parent, false);
            convertView.setTag("DROPDOWN");
        }
        ((TextView)convertView.findViewById(android.R.id.text1)).setText(getTitle(position));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService("layout_inflater");
        if (convertView == null || !convertView.getTag().toString().equals("NON_DROPDOWN")) {
            convertView = inflater.inflate(R.layout.line_item_qty_spinner, parent, false);
            convertView.setTag("NON_DROPDOWN");
        }
        ((TextView)convertView.findViewById(android.R.id.text1)).setText(getTitle(position));
        return convertView;
    }

    private String getTitle(int position) {
        return this.mTitles.get(position);
    }

    public List<String> getKeys() {
        return this.mKeys;
    }

    public void setNewDataSource(List<Country> countries) {
        // Clears the list passed to the constructor and then refills it, so the caller's list ends
        // up holding the new countries.
        mCountries.clear();
        mItems.clear();
        mKeys.clear();
        mTitles.clear();

        mCountries.addAll(countries);
        InitialCountries();

        this.notifyDataSetChanged();
    }
}
