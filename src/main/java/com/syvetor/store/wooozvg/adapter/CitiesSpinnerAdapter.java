/*
 * Backs a spinner with a list of cities, showing each city's name and keeping the ids in a
 * parallel list, so the caller can map a selected position to an id through getKeys. initialCities
 * fills a name-to-id TreeMap and the title and key lists in the same order as the city list, and
 * both getView and getDropDownView read titles by position. setNewDataSource empties and refills
 * all of these, then notifies the spinner. Closed rows and drop-down rows use separate layouts,
 * told apart by a string tag on the recycled view.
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
import com.syvetor.store.wooozvg.model.City;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class CitiesSpinnerAdapter extends BaseAdapter {

    private TreeMap<String, String> mItems;
    private List<String> mTitles;
    private List<String> mKeys;
    private Activity mActivity;
    /**
     * This is the caller's list itself, not a copy; getItem reads from it and setNewDataSource
     * clears and refills it.
     */
    private List<City> mCities;

    public CitiesSpinnerAdapter(Activity activity, List<City> cities) {
        mActivity = activity;
        AppContainer application = (AppContainer) activity.getApplication();
        this.mCities = cities;
        mTitles = new ArrayList<>();
        mKeys = new ArrayList<>();
        // The TreeMap is keyed by name, so cities with the same name collapse into one entry.
        // getCount counts mTitles instead, so every city still gets a row.
        mItems = new TreeMap();
        initialCities();
        Log.d("Cities", mItems.size() + ": " + mItems.toString());
        Log.d("Titles", mTitles.size() + ": " + mTitles.toString());
        Log.d("Keyd", mKeys.size() + ": " + mKeys.toString());
    }

    private void initialCities() {
        // A null city list leaves every collection empty, so the spinner shows no rows.
        if (mCities != null) {
            for (City city : mCities) {
                mItems.put(city.getName(), city.getId());
                mTitles.add(city.getName());
                mKeys.add(city.getId());
            }
        }
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public City getItem(int position) {
        // Indexes the city list, which lines up with mTitles and mKeys because all three are
        // filled in one loop.
        return mCities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // "layout_inflater" is the system service name for LayoutInflater.
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService("layout_inflater");
        // A recycled view tagged for the other mode is dropped and re-inflated, so a
        // closed-spinner layout never appears inside the drop-down list.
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
        // Returns the live list, which changes whenever setNewDataSource runs, so position i maps
        // to the id of the i-th city shown.
        return this.mKeys;
    }

    public void setNewDataSource(List<City> data) {
        // Clears the caller's list in place, so whoever passed it to the constructor sees the new
        // contents too.
        mCities.clear();
        mItems.clear();
        mKeys.clear();
        mTitles.clear();

        mCities.addAll(data);
        initialCities();

        this.notifyDataSetChanged();
    }
}
