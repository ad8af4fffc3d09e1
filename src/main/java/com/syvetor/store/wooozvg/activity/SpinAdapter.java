/*
 * An ArrayAdapter over ProductTerm values that shows each term's getName() in black text, both in
 * the closed view and in the drop-down rows, instead of the adapter's default text. It keeps its
 * own reference to the list it was given and reads the count and items directly from it.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.ProductTerm;

import java.util.List;

public class SpinAdapter extends ArrayAdapter<ProductTerm> {

    private Context context;
    private List<ProductTerm> values;

    public SpinAdapter(Context context, int textViewResourceId,
                       List<ProductTerm> values) {
        // The same list is passed to the parent and kept in values, so getCount and getItem read
        // from the caller's list.
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
    }

    public int getCount(){
        return values.size();
    }

    public ProductTerm getItem(int position){
        return values.get(position);
    }

    public long getItemId(int position){
        // The item id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Casts the parent's view, so the given resource must be a plain TextView; its text is
        // then replaced with the term name.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(context.getResources().getColor(R.color.text_black));
        label.setText(values.get(position).getName());

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(context.getResources().getColor(R.color.text_black));
        label.setText(values.get(position).getName());

        return label;
    }
}
