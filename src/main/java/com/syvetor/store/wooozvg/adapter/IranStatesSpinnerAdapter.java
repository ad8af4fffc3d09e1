/*
 * Backs a spinner with states, showing each name and keeping state ids in a parallel list that
 * getKeys returns for looking up the id at a selected position. initialStates appends to the map,
 * the title list and the key list in the order of the state list, and both row builders read
 * titles by that same position. setNewDataSource empties everything, refills the caller's state
 * list in place and notifies the spinner so it redraws. Closed rows and drop-down rows use
 * different layouts, kept apart by a string tag on each recycled view.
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
import com.syvetor.store.wooozvg.model.State;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Spinner over states using parallel title and key lists, with a name-keyed map; the title list
 * sets the count.
 */
public class IranStatesSpinnerAdapter extends BaseAdapter {

    private TreeMap<String, String> mItems;
    private List<String> mTitles;
    private List<String> mKeys;
    private Activity mActivity;
    private List<State> mStates;

    public IranStatesSpinnerAdapter(Activity activity, List<State> states) {
        mActivity = activity;
        AppContainer application = (AppContainer) activity.getApplication();
        this.mStates = states;
        mTitles = new ArrayList<>();
        mKeys = new ArrayList<>();
        // Names are the map keys, so repeated state names leave the map smaller than the title
        // list.
        mItems = new TreeMap();
        initialStates();
        Log.d("States", mItems.size() + ": " + mItems.toString());
        Log.d("Titles", mTitles.size() + ": " + mTitles.toString());
        Log.d("Keyd", mKeys.size() + ": " + mKeys.toString());
    }

    private void initialStates() {
        // With a null list nothing is added and the spinner is empty.
        if (mStates != null) {
            for (State state : mStates) {
                mItems.put(state.getName(), state.getId());
                mTitles.add(state.getName());
                mKeys.add(state.getId());
            }
        }
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public State getItem(int position) {
        // Position lines up with mStates because the titles were added from it in the same order.
        return mStates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService("layout_inflater");
        // Reuses convertView only when it was made for the drop-down; a view from getView carries
        // NON_DROPDOWN and is re-inflated.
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

    /**
     * Shared by both row builders, so the closed spinner and the drop-down always show the same
     * text for a position.
     */
    private String getTitle(int position) {
        return this.mTitles.get(position);
    }

    public List<String> getKeys() {
        return this.mKeys;
    }

    public void setNewDataSource(List<State> states) {
        // Empties the list handed to the constructor, so the caller sees the new states afterward.
        mStates.clear();
        mItems.clear();
        mKeys.clear();
        mTitles.clear();

        mStates.addAll(states);
        initialStates();

        // Without this the spinner keeps drawing rows for the old count.
        this.notifyDataSetChanged();
    }
}
