/*
 * Lets the user build a list of product-term filters. The screen lists the filters already held in
 * the app's FilterSession, and an add button opens a dialog whose card offers up to three
 * cascading spinners of terms fetched from the products/terms endpoint. Choosing a term that has
 * children requests those children with a parent parameter and fills the next spinner, while the
 * latest real choice is kept in one shared ProductTerm. The card's own button passes that term to
 * FilterSession and, if it is accepted, appends it to the recycler list. A failed, offline or
 * unparsable load hides the card.
 */
package com.syvetor.store.wooozvg.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.FilterSession;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.FilterRecyclerAdapter;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.FilterItem;
import com.syvetor.store.wooozvg.model.ProductTerm;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends BaseActivity {

    public static final String TAG = "FilterActivity";

    AlertDialog dialog;
    LinearLayout llSelectFilter;
    Button btnAddFilter;
    Activity mActivity;
    private RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;

    FilterSession mFilterSession;
    private FilterRecyclerAdapter recyclerAdapter;
    private ArrayList<FilterItem> requestsItemArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        mActivity = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayShowTitleEnabled(false);
        }
        LayoutInflater inflater2 = getLayoutInflater();
        // The dialog layout is inflated with no parent, and the filter card built below goes into
        // its ll_select_filter container. llSelectFilter must therefore be assigned before
        // getFilterView runs, which also uses it as the layout parent for the card's params.
        View dialoglayout = inflater2.inflate(R.layout.dialog_select_filter, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialoglayout);
        dialog = builder.create();
        llSelectFilter = (LinearLayout) dialoglayout.findViewById(R.id.ll_select_filter);
        btnAddFilter = (Button) findViewById(R.id.btn_add_filter);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cardview = getFilterView(inflater);
        llSelectFilter.addView(cardview);

        // The dialog is created once and afterwards only shown or dismissed, so its spinners keep
        // their last selections between openings.
        btnAddFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv_filter);
        linearLayoutManager = new LinearLayoutManager(this);

        mFilterSession = mAppContainer.getFilterSession();
        // The recycler shows the session's current filter items, and this same list object is what
        // the card's button appends to. setListValues must run after the list is fetched and after
        // recyclerView is found.
        requestsItemArrayList = mFilterSession.getFilterItems();
        setListValues();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // The toolbar's home arrow closes the screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu stays empty.
        return true;
    }

    private void setListValues() {
        recyclerAdapter = new FilterRecyclerAdapter(this, this, requestsItemArrayList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(recyclerAdapter);
    }

    @NonNull
    private View getFilterView(LayoutInflater inflater) {
        final View cardview = inflater.inflate(R.layout.home_element_filter, llSelectFilter, false);
        LinearLayout Lilayout = cardview.findViewById(R.id.lilayout);
        final List<String> labels = mShopOptionsV2.getSyvetorFilterCustomLabel();
        if (labels == null) {
            cardview.setVisibility(View.GONE);
            return cardview;
        }
        final ProgressBar mProgressBar = cardview.findViewById(R.id.progressbar);
        final List<ProductTerm> terms1 = new ArrayList<>();
        final List<ProductTerm> terms2 = new ArrayList<>();
        final List<ProductTerm> terms3 = new ArrayList<>();
        // filterTerm is the only result the card button reads, and each spinner listener
        // overwrites it with its level's real choice, so it holds the most recently picked term.
        final ProductTerm filterTerm = new ProductTerm();
        final Spinner spinner1 = new Spinner(this);
        Lilayout.addView(spinner1);
        final Spinner spinner2 = new Spinner(this);
        Lilayout.addView(spinner2);
        // Levels 2 and 3 start hidden and are shown only when the level above picks a term that
        // reports children.
        spinner2.setVisibility(View.GONE);
        final Spinner spinner3 = new Spinner(this);
        Lilayout.addView(spinner3);
        spinner3.setVisibility(View.GONE);
        // The top-level request has no parent parameter, and its locale follows the app's default
        // language.
        String action = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("products").appendPath("terms").appendQueryParameter("locale", mDefaultLang).build().toString();
        NetworkRequests.getRequest(mActivity, action, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String cookie) throws IOException, JSONException {
                try {
                    terms1.clear();
                    // The body is cut from its first "{" to its last "}" inclusive, so any text
                    // around the JSON object is dropped: "ab{...}cd" becomes "{...}". A body with
                    // no braces makes indexOf return -1, substring throws, and the catch below
                    // hides the card.
                    JSONObject response_object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    JSONArray filtersJSONArray = response_object.getJSONArray("data");
                    for (int i = 0; i < filtersJSONArray.length(); i++) {
                        ProductTerm terme = mObjectMapper.readValue(filtersJSONArray.getString(i), ProductTerm.class);
                        terms1.add(terme);
                    }
                    // A placeholder term with id 0 and the first label is put at position 0. The
                    // selection listener looks terms up in terms1 by spinner position and treats
                    // id 0 as "nothing chosen".
                    SpinAdapter adapter = new SpinAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, terms1);
                    ProductTerm t = new ProductTerm();
                    t.setTermId(0);
                    t.setName(labels.get(0));
                    adapter.insert(t, 0);
                    spinner1.setAdapter(adapter);
                    mProgressBar.setVisibility(View.GONE);
                    // A size of 1 is treated as the placeholder alone, meaning no terms came back,
                    // and the whole card is hidden.
                    if (terms1.size() == 1) {
                        cardview.setVisibility(View.GONE);
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    //prints exception if occurs
                    Log.e(TAG, e.getMessage(), e);
                    cardview.setVisibility(View.GONE);
                }
            }

            // Network errors and the offline state hide the card rather than leave an empty
            // spinner.
            @Override
            public void onError(VolleyError error, String CustomStatusCode) {
                cardview.setVisibility(View.GONE);
            }

            @Override
            public void onOffline(String CustomStatusCode) {
                cardview.setVisibility(View.GONE);
            }
        }, TAG);
        // The confirm button sits at the bottom of the card, below all three spinners, and takes
        // the bold typeface only for the "fa" language.
        Button button = new Button(this);
        button.setText(R.string.add_filter);
        if (mDefaultLang.equals("fa")) {
            button.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        Lilayout.addView(button);

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 is the placeholder, and picking it hides both deeper levels. A real
                // term is copied into filterTerm, and its name is stored as spinner2's tag so that
                // level 2 can prefix it.
                final ProductTerm terme = terms1.get(position);
                if (terme.getTermId() == 0) {
                    spinner2.setVisibility(View.GONE);
                    spinner3.setVisibility(View.GONE);
                } else {
                    filterTerm.setTermId(terme.getTermId());
                    filterTerm.setName(terme.getName());
                    filterTerm.setSlug(terme.getSlug());
                    filterTerm.setImage(terme.getImage());
                    spinner2.setTag(terme.getName());
                    // Only terms that report children trigger a request for the next level, with
                    // this term's id as the parent parameter.
                    if (terme.getHashChild()) {
                        String action = HttpUrlBuilder.getSyvetorUrlBuilder()
                                .appendPath("products")
                                .appendPath("terms")
                                .appendQueryParameter("locale", mDefaultLang)
                                .appendQueryParameter("parent", String.valueOf(terme.getTermId()))
                                .build()
                                .toString();
                        NetworkRequests.getRequest(mActivity, action, true, new NetworkListeners() {
                            @Override
                            public void onResponse(String response, String cookie) throws IOException, JSONException {
                                try {
                                    // Same parsing as level 1, but into terms2 with the second
                                    // label as placeholder. An empty child list hides the whole
                                    // card, not just this spinner.
                                    terms2.clear();
                                    JSONObject response_object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONArray filtersJSONArray = response_object.getJSONArray("data");
                                    for (int i = 0; i < filtersJSONArray.length(); i++) {
                                        ProductTerm terme = mObjectMapper.readValue(filtersJSONArray.getString(i), ProductTerm.class);
                                        terms2.add(terme);
                                    }
                                    SpinAdapter adapter2 = new SpinAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, terms2);
                                    ProductTerm tt = new ProductTerm();
                                    tt.setTermId(0);
                                    tt.setName(labels.get(1));
                                    adapter2.insert(tt, 0);
                                    spinner2.setAdapter(adapter2);
                                    mProgressBar.setVisibility(View.GONE);
                                    if (terms2.size() == 1) {
                                        cardview.setVisibility(View.GONE);
                                    }
                                } catch (StringIndexOutOfBoundsException e) {
                                    //prints exception if occurs
                                    Log.e(TAG, e.getMessage(), e);
                                    cardview.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(VolleyError error, String CustomStatusCode) {
                                cardview.setVisibility(View.GONE);
                            }

                            @Override
                            public void onOffline(String CustomStatusCode) {
                                cardview.setVisibility(View.GONE);
                            }
                        }, TAG);

                        // spinner2 is shown right away, before the request completes, so until the
                        // response arrives it shows whatever adapter it last had, or none. Level 3
                        // is hidden because its parent list is being replaced.
                        spinner2.setVisibility(View.VISIBLE);
                        spinner3.setVisibility(View.GONE);
                    } else {
                        spinner2.setVisibility(View.GONE);
                        spinner3.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Picking the placeholder at level 2 only hides level 3, and filterTerm keeps the
                // level-1 choice.
                final ProductTerm terme = terms2.get(position);
                if (terme.getTermId() == 0) {
                    spinner3.setVisibility(View.GONE);
                } else {
                    filterTerm.setTermId(terme.getTermId());
                    // The name builds up across levels: choosing "A" and then "B" gives "A - B".
                    // A level-2 choice rebuilds it from the chosen level-1 name.
                    filterTerm.setName(spinner2.getTag() + " - " + terme.getName());
                    // The combined "A - B" name becomes spinner3's tag, so a level-3 pick yields
                    // "A - B - C".
                    spinner3.setTag(filterTerm.getName());
                    filterTerm.setSlug(terme.getSlug());
                    filterTerm.setImage(terme.getImage());
                    if (terme.getHashChild()) {
                        String action = HttpUrlBuilder.getSyvetorUrlBuilder()
                                .appendPath("products")
                                .appendPath("terms")
                                .appendQueryParameter("locale", mDefaultLang)
                                .appendQueryParameter("parent", String.valueOf(terme.getTermId()))
                                .build()
                                .toString();
                        NetworkRequests.getRequest(mActivity, action, true, new NetworkListeners() {
                            @Override
                            public void onResponse(String response, String cookie) throws IOException, JSONException {
                                try {
                                    // Level 3 loads like the other levels but uses the third
                                    // label. No deeper level exists, so its listener sends no
                                    // further request.
                                    terms3.clear();
                                    JSONObject response_object = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONArray filtersJSONArray = response_object.getJSONArray("data");
                                    for (int i = 0; i < filtersJSONArray.length(); i++) {
                                        ProductTerm term = mObjectMapper.readValue(filtersJSONArray.getString(i), ProductTerm.class);
                                        terms3.add(term);
                                    }
                                    SpinAdapter adapter3 = new SpinAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, terms3);
                                    ProductTerm tt = new ProductTerm();
                                    tt.setTermId(0);
                                    tt.setName(labels.get(2));
                                    adapter3.insert(tt, 0);
                                    spinner3.setAdapter(adapter3);
                                    mProgressBar.setVisibility(View.GONE);
                                    if (terms3.size() == 1) {
                                        cardview.setVisibility(View.GONE);
                                    }
                                } catch (StringIndexOutOfBoundsException e) {
                                    //prints exception if occurs
                                    Log.e(TAG, e.getMessage(), e);
                                    cardview.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onError(VolleyError error, String CustomStatusCode) {
                                cardview.setVisibility(View.GONE);
                            }

                            @Override
                            public void onOffline(String CustomStatusCode) {
                                cardview.setVisibility(View.GONE);
                            }
                        }, TAG);
                        spinner3.setVisibility(View.VISIBLE);
                    } else {
                        spinner3.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                final ProductTerm terme = terms3.get(position);
                // Only a real term overwrites filterTerm; choosing the placeholder here leaves the
                // level-2 choice in place.
                if (terme.getTermId() != 0) {
                    filterTerm.setTermId(terme.getTermId());
                    filterTerm.setName(spinner3.getTag() + " - " + terme.getName());
                    filterTerm.setSlug(terme.getSlug());
                    filterTerm.setImage(terme.getImage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // FilterSession decides whether the term is accepted, and only then is it added to
                // the displayed list. With two items already listed, the size becomes 3 and
                // position 2 is announced as inserted. The dialog closes whether or not the filter
                // was added.
                boolean res = mAppContainer.getFilterSession().AddFilterItem(filterTerm.getTermId(), filterTerm.getName(), filterTerm.getImage());
                if (res) {
                    requestsItemArrayList.add(new FilterItem(filterTerm.getTermId(), filterTerm.getName(), filterTerm.getImage()));
                    int newItemPos = requestsItemArrayList.size();
                    recyclerAdapter.notifyItemInserted(newItemPos - 1);
                }
                dialog.dismiss();
            }
        });
        // The prompts reuse the three labels used for the placeholders, so a non-null label list
        // needs at least three entries.
        spinner1.setPrompt(labels.get(0));
        spinner2.setPrompt(labels.get(1));
        spinner3.setPrompt(labels.get(2));
        return cardview;
    }
}
