/*
 * Sets the text size, in sp, of the text field inside an AppCompat SearchView.
 */
package com.syvetor.store.wooozvg.utils;

import android.util.Log;
import android.util.TypedValue;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

public class Utils
{
    public static void setSearchviewTextSize (SearchView searchView, int size)
    {
        try
        {
            // Looks the field up by a resource name first; when that finds no view, the fallback
            // below walks the hierarchy by fixed child positions.
            AutoCompleteTextView searchTextView = searchView.findViewById(
                    searchView.getContext().getResources().getIdentifier(
                            "app:id/search_src_text",null,null));
            if (searchTextView != null)
            {
                searchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
            else
            {
                // The fallback expects root, then its third child, then that child's second child,
                // then its first child to be the AutoCompleteTextView; any other layout makes a
                // cast or null access fail.
                LinearLayout linearLayoutRoot = (LinearLayout) searchView.getChildAt(0);
                LinearLayout linearlayoutSearchView = (LinearLayout)
                        linearLayoutRoot.getChildAt(2);
                LinearLayout linearLayoutSearchBar= (LinearLayout) linearlayoutSearchView
                        .getChildAt(1);
                AutoCompleteTextView descendantsSearchTextView = (AutoCompleteTextView)
                        linearLayoutSearchBar.getChildAt(0);
                descendantsSearchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        }
        catch (Exception e)
        {
            // Any failure, including those casts, is only logged, so the search view keeps its
            // previous text size.
            Log.e("UTIL", "setting search view font size failed");
        }
    }
}
