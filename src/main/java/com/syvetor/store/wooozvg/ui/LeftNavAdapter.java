/*
 * Supplies the rows of a navigation list from a list of DrawerMenuItem, each row showing either a
 * text label or a divider line. One position is held as the selection: setSelection stores it and
 * calls notifyDataSetChanged so the list redraws, and getView styles each label by whether its
 * position matches. Drawables go on the right of the label when the app's default language is "fa"
 * or unset, and on the left otherwise. Rows are recycled through convertView, so both label
 * branches set text color, drawables and background.
 */
package com.syvetor.store.wooozvg.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.DrawerMenuItem;
import com.syvetor.store.wooozvg.utils.ColorTransparentUtils;

import java.util.ArrayList;

public class LeftNavAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<DrawerMenuItem> items;
    /**
     * Position of the highlighted row; as an int field it starts at 0, so the first row is
     * highlighted until setSelection is called.
     */
    private int selection;

    public int isSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }

    public LeftNavAdapter(Context ctx, ArrayList<DrawerMenuItem> items) {
        mContext = ctx;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DrawerMenuItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change if items are inserted or removed.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated with a null parent, so the layout's root params are not applied; the
            // SuppressLint annotation silences that lint warning.
            view = LayoutInflater.from(mContext).inflate(R.layout.right_nav_item, null);
        }
        DrawerMenuItem item = getItem(position);
        TextView lbl = (TextView) view.findViewById(R.id.lbl);
        View line = (View) view.findViewById(R.id.line);
        // Divider rows are recognised by comparing getValue results, not enum identity.
        if (item.getType().getValue() != DrawerMenuItem.Type.DIVIDER.getValue()) {
            lbl.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            lbl.setText(item.getTitle());
            String defaultLang = ((AppContainer) mContext.getApplicationContext()).getDefaultLang();
            if (defaultLang == null) defaultLang = "fa";
            if (selection == position) {
                lbl.setTextColor(mContext.getResources().getColor(R.color.main_color));
                // An icon is shown only when both the normal and active resource ids are present;
                // otherwise all drawables are cleared so a recycled row drops any old icon.
                if (item.getResourceId() != null && item.getActiveResourceId() != null) {
                    if (defaultLang.equals("fa")) {
                        lbl.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getActiveResourceId(), 0);
                    } else {
                        lbl.setCompoundDrawablesWithIntrinsicBounds(item.getActiveResourceId(), 0, 0, 0);
                    }
                } else {
                    lbl.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // The main color is passed with 12 to ColorTransparentUtils, which returns a color
                // string that Color.parseColor turns back into an int.
                lbl.setBackgroundColor(Color.parseColor(ColorTransparentUtils.transparentColor(ContextCompat.getColor(mContext, R.color.main_color), 12)));
            } else {
                // Clears the tinted background a recycled, previously selected row may still
                // carry.
                lbl.setBackgroundResource(0);
                lbl.setTextColor(mContext.getResources().getColor(R.color.main_grey_dk1));
                if (item.getResourceId() != null && item.getActiveResourceId() != null) {
                    if (defaultLang.equals("fa")) {
                        lbl.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getResourceId(), 0);
                    } else {
                        lbl.setCompoundDrawablesWithIntrinsicBounds(item.getResourceId(), 0, 0, 0);
                    }
                } else {
                    lbl.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        } else {
            // Divider rows only swap visibility; the hidden label keeps whatever text and colors
            // it last had.
            lbl.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
