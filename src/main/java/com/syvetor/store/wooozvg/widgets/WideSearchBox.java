/*
 * Compound view that inflates a search layout into itself and sets up its SearchView as an
 * always-expanded, non-focusable box with larger gray text. Callers then link it to a searchable
 * activity with setSearchmanager and set its hint with setQueryHint. Both methods use mSearchView,
 * which initComponent assigns from the constructor.
 */
package com.syvetor.store.wooozvg.widgets;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.utils.Utils;

public class WideSearchBox extends LinearLayout {

    private SearchView mSearchView;
    private Context mContext;

    public WideSearchBox(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initComponent();
    }

    public void initComponent() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.home_big_search_box, this);
        mSearchView = (SearchView) findViewById(R.id.big_search);
        Utils.setSearchviewTextSize(mSearchView, 18);
        // Turning off both iconified and iconified-by-default keeps the query field shown instead
        // of collapsing it to an icon.
        mSearchView.setIconified(false);
        mSearchView.setIconifiedByDefault(false);
        // Clearing focus and disabling focusability keep the box from taking focus when it is
        // shown or tapped.
        mSearchView.clearFocus();
        mSearchView.setFocusable(false);
        mSearchView.setFocusableInTouchMode(false);

        // search_src_text is the inner text field of the AppCompat SearchView; the null check
        // skips restyling if it is not found.
        EditText searchEditText = mSearchView.findViewById(R.id.search_src_text);
        if (searchEditText != null) {
            int searchTextColor = getResources().getColor(R.color.gray_dk);
            searchEditText.setTextColor(searchTextColor);
            searchEditText.setHintTextColor(searchTextColor);
            searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.txt_18sp));
        }
    }

    public void setSearchmanager(SearchManager manager, ComponentName componentName) {
        SearchableInfo searchableInfo = manager.getSearchableInfo(componentName);
        mSearchView.setSearchableInfo(searchableInfo);
    }

    public void setQueryHint(String homeSearchHint) {
        // The given text fills the placeholder in the search_in string.
        String hint = mContext.getString(R.string.search_in, homeSearchHint);
        mSearchView.setQueryHint(hint);
    }
}
