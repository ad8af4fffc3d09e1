package com.syvetor.store.wooozvg.catalog;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.R;

import java.util.ArrayList;
import java.util.List;

/** What a list of product cards shows. */
final class Cards {

    private Cards() {
    }

    /** The product titles of the cards on screen, in order. */
    static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.product_title)).getText().toString());
        }
        return out;
    }
}
