/*
 * Shows the reviews of one product or post and lets the user add a comment. The creating intent
 * supplies the item id, the title and, optionally, the review type. onCreate builds the toolbar
 * and a reversed RecyclerView, fetches the reviews from a URL built by getReviewsUrl, and appends
 * each parsed review to the list it shares with the adapter. The toolbar button opens a dialog
 * whose send button validates the inputs and calls postComment. On success postComment closes the
 * dialog and inserts the returned comment at the head of that same list; on failure it hands
 * control back to the dialog through commentPostError.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.ProductReviewsAdapter;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.ProductReview;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.syvetor.store.wooozvg.utils.Saied.CustomSnackbar;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.rey.material.widget.ProgressView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductReviewsActivity extends BaseActivity {

    public static final String TAG = "ReviewsActivity";
    public static final String EXTRA_PRODUCT_ID = "com.apphcar.product_id";
    public static final String EXTRA_PRODUCT_TITLE = "com.syvetor.product_title";
    /**
     * This key is private, so the review type can only be set through the four-argument newIntent;
     * when the extra is absent, onCreate keeps the PRODUCT default.
     */
    private static final String EXTRA_REVIEW_TYPE = "EXTRA_REVIEW_TYPE";
    RecyclerView mReviewsRecyclerView;
    int mProductId;
    String mProductTitle;
    /**
     * A single list instance is shared with the adapter: the fetch appends to it and a posted
     * comment is inserted at index 0, each followed by notifyDataSetChanged.
     */
    ArrayList<ProductReview> mProductReviews;
    ProductReviewsAdapter mProductReviewsAdapter;
    public Toolbar mToolbar;
    private REVIEW_TYPE reviewType = REVIEW_TYPE.PRODUCT;
    /**
     * Holds the comment dialog created in openAddCommentDialog so the send handler can pass it to
     * postComment, which dismisses it on success.
     */
    AlertDialog dialog = null;

    /**
     * Builds the intent without a review type extra, so the screen treats the item as a product.
     */
    public static Intent newIntent(Context context, int productId, String productTitle) {
        Intent intent = new Intent(context, ProductReviewsActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_PRODUCT_TITLE, productTitle);
        return intent;
    }

    public static Intent newIntent(Context context, int productId, String productTitle, REVIEW_TYPE reviewType) {
        Intent intent = newIntent(context, productId, productTitle);
        intent.putExtra(EXTRA_REVIEW_TYPE, reviewType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_reviews);
        mProductReviews = new ArrayList<>();
        mProductReviewsAdapter = new ProductReviewsAdapter(mProductReviews, 1);
        Intent intent = getIntent();
        // A missing id falls back to 0, which then becomes the id segment of the reviews URL and
        // the post_id of any comment.
        mProductId = intent.getIntExtra(EXTRA_PRODUCT_ID, 0);
        mProductTitle = intent.getStringExtra(EXTRA_PRODUCT_TITLE);
        if (intent.hasExtra(EXTRA_REVIEW_TYPE)) {
            reviewType = (REVIEW_TYPE) intent.getSerializableExtra(EXTRA_REVIEW_TYPE);
        }
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) mToolbar.findViewById(R.id.toolbar_title)).setText(mProductTitle);
        // Only logged-in users get the dialog; everyone else sees a long snackbar anchored on the
        // root view.
        mToolbar.findViewById(R.id.addComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppContainer.getUserSession().userIsLoggedIn()) {

                    openAddCommentDialog();
                } else {
                    CustomSnackbar.INSTANCE.make(findViewById(R.id.root),
                            getString(R.string.should_be_logged_in), Snackbar.LENGTH_LONG).show();
                }


            }
        });

        ((TextView) mToolbar.findViewById(R.id.toolbar_title)).setText(mProductTitle);
        if (mDefaultLang.equals("fa")) {
            ((TextView) mToolbar.findViewById(R.id.toolbar_title)).setTypeface(mAppContainer.getIranSansRegularTypeFace());
            ((TextView) mToolbar.findViewById(R.id.addComment)).setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mReviewsRecyclerView = (RecyclerView) findViewById(R.id.reviews_recycler_view);
        mReviewsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout places adapter position 0 at the bottom of the list, so a comment
        // inserted at index 0 after posting shows up there.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        mReviewsRecyclerView.setLayoutManager(layoutManager);
        mReviewsRecyclerView.setAdapter(mProductReviewsAdapter);

        // The shop option picks the URL version; only the value v2 changes the path.
        String url = getReviewsUrl(mShopOptionsV2.getReviewPageDisplayType(), reviewType);
        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String json, String url) throws IOException, JSONException {
                try {

                    // Keeps only the text from the first opening brace to the last closing brace,
                    // so xx{...}yy becomes {...}; with no brace, indexOf returns -1 and substring
                    // throws, which the catch below logs.
                    json = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);
                    JSONObject respObject = new JSONObject(json);
                    JSONArray reviews = respObject.getJSONArray("product_reviews");
                    // Each array element is re-serialized and mapped onto ProductReview with the
                    // object mapper, then appended after any reviews already in the list.
                    for (int i = 0; i < reviews.length(); ++i) {
                        JSONObject reviewObject = reviews.getJSONObject(i);
                        ProductReview productReview = mObjectMapper.readValue(reviewObject.toString(), ProductReview.class);
                        mProductReviews.add(productReview);
                    }
                    // Passes the same list the adapter was built with, then refreshes all rows.
                    mProductReviewsAdapter.setProductReviews(mProductReviews);
                    mProductReviewsAdapter.notifyDataSetChanged();
                    Log.d(TAG, mProductReviews.toString());
                } catch (StringIndexOutOfBoundsException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }

            @Override
            public void onOffline(String url) {

            }

            @Override
            public void onError(VolleyError error, String url) {

            }
        }, TAG);
    }

    /**
     * Builds base/{slug}/{id}/reviews[/v2]?locale={lang} from the shop base URL. For example, POST
     * with id 42, version v2 and language en gives base/posts/42/reviews/v2?locale=en, while
     * PRODUCT with any other version gives base/products/42/reviews?locale=en. A null type appends
     * no slug segment.
     */
    public String getReviewsUrl(String version, REVIEW_TYPE reviewType) {
        Uri.Builder builder = HttpUrlBuilder.getSyvetorUrlBuilder();

        if (reviewType == REVIEW_TYPE.PRODUCT) {
            builder.appendPath(REVIEW_TYPE.PRODUCT.slug);
        } else if (reviewType == REVIEW_TYPE.POST) {
            builder.appendPath(REVIEW_TYPE.POST.slug);
        }
        builder.appendPath(String.valueOf(mProductId));
        builder.appendPath("reviews");
        if (version != null && version.equals("v2"))
            builder.appendPath(version);
        String url =
                builder
                        .appendQueryParameter("locale", mDefaultLang)
                        .build().toString();
        Log.d("URL", url);
        return url;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkForLogin();
    }

    /**
     * Inflates the comment form, applies the Persian typefaces when the language is fa, and shows
     * the name and email fields only to guests. The send handler reads the fields at click time,
     * so its checks follow what is typed, not what was there when the dialog opened.
     */
    private void openAddCommentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        final View convertView = inflater.inflate(R.layout.dialog_new_comment, null);
        builder.setView(convertView);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setBackgroundColor(getResources().getColor(R.color.main_color));
        if (mDefaultLang.equals("fa")) {
            title.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        if (mDefaultLang.equals("fa")) {
            ((TextInputLayout) convertView.findViewById(R.id.nameInputLayout)).setTypeface(mAppContainer.getIranSansRegularTypeFace());
            ((TextInputLayout) convertView.findViewById(R.id.emailInputLayout)).setTypeface(mAppContainer.getIranSansRegularTypeFace());
            ((EditText) convertView.findViewById(R.id.commentText)).setTypeface(mAppContainer.getIranSansRegularTypeFace());
            ((EditText) convertView.findViewById(R.id.author)).setTypeface(mAppContainer.getIranSansRegularTypeFace());
            ((AppCompatButton) convertView.findViewById(R.id.addComment)).setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }

        if (((AppContainer) getApplication()).getUserSession().userIsLoggedIn()) {
            convertView.findViewById(R.id.email).setVisibility(View.GONE);
            convertView.findViewById(R.id.author).setVisibility(View.GONE);
            convertView.findViewById(R.id.commentText).requestFocus();
        } else {
            convertView.findViewById(R.id.email).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.author).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.commentText).requestFocus();
        }
        // The dialog is shown before the send listener is attached; that listener captures
        // convertView to reach the fields, the overlay and the progress view.
        dialog = builder.create();
        dialog.show();

        convertView.findViewById(R.id.addComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swallow clicks on the overlay while the comment is being sent
                convertView.findViewById(R.id.overLay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                // A logged-in user passes with any non-empty comment; a guest passes when both the
                // comment and the author name are non-empty.
                boolean passed = (((AppContainer) getApplication()).getUserSession().userIsLoggedIn() && ((EditText) convertView.findViewById(R.id.commentText)).getText().length() > 0)
                        || (((EditText) convertView.findViewById(R.id.commentText)).getText().length() > 0 && (!((AppContainer) getApplication()).getUserSession()
                        .userIsLoggedIn() || ((EditText) convertView.findViewById(R.id.email)).getText().length() > 5) && ((EditText) convertView.findViewById(R.id.author)).getText().length() > 0);

                if (passed) {

                    // Raises the overlay above the form and fades it in over 800 ms, then starts
                    // and raises the spinner so it stays on top of the overlay.
                    convertView.findViewById(R.id.overLay).bringToFront();
                    ViewAnimator.animate(convertView.findViewById(R.id.overLay))
                            .alpha(0, 1)
                            .duration(800)
                            .start();

                    ((ProgressView) convertView.findViewById(R.id.progress)).start();
                    convertView.findViewById(R.id.progress).bringToFront();

                    // Logged-in users send only the text and the customer id; guests send the
                    // trimmed author and email with a null id, and postComment leaves out each
                    // null field.
                    if (((AppContainer) getApplication()).getUserSession().userIsLoggedIn())
                        postComment(((EditText) convertView.findViewById(R.id.commentText)).getText().toString().trim(), null, null, ((AppContainer) getApplication()).getCustomer().getId(), ((ProgressView) convertView.findViewById(R.id.progress)), convertView.findViewById(R.id.overLay), dialog);
                    else
                        postComment(((EditText) convertView.findViewById(R.id.commentText)).getText().toString().trim(), ((EditText) convertView.findViewById(R.id.author)).getText().toString().trim(), ((EditText) convertView.findViewById(R.id.email)).getText().toString().trim(), null, ((ProgressView) convertView.findViewById(R.id.progress)), convertView.findViewById(R.id.overLay), dialog);

                } else {
                    Toast.makeText(mActivity, getString(R.string.check_your_inputs), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts a form to the post_comment endpoint with post_id, comment_content and whichever of
     * user_id, comment_author and comment_author_email are non-null. Results arrive through the
     * listener below, and progress and overLay are only touched on failure.
     */
    private void postComment(String text, String name, String email, Integer user_id, final ProgressView progress, final View overLay, final AlertDialog dialog) {


        Map<String, String> params = new HashMap<>();
        params.put("post_id", String.valueOf(mProductId));
        params.put("comment_content", text);
        if (user_id != null)
            params.put("user_id", String.valueOf(user_id));
        if (name != null)
            params.put("comment_author", name);
        if (email != null)
            params.put("comment_author_email", email);


        Log.d(TAG, "RequestBody: " + params);
        String url =
                HttpUrlBuilder.getSyvetorUrlBuilder()
                        .appendPath("post_comment")
                        .appendQueryParameter("locale", mDefaultLang)
                        .build().toString();
        NetworkRequests.postRequest(mActivity, url, params, true, new NetworkListeners() {
            @Override
            public void onResponse(String json, String url) throws IOException, JSONException {
                // The dialog is dismissed before parsing, so it closes even when the response body
                // cannot be parsed and the new comment is never added to the list.
                commentPosted(dialog);

                try {
                    json = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);
                    JSONObject respObject = new JSONObject(json);
                    // Builds a local review from the response instead of refetching: id 0, the
                    // current time, rating 0 and no children. comment_content must be present or
                    // getString throws, while a missing author or email becomes an empty string
                    // through optString.
                    ProductReview review = new ProductReview();
                    review.setmChildren(new ArrayList<ProductReview>());
                    review.setId(0);
                    review.setCreatedAt(new Date());
                    review.setReview(respObject.getString("comment_content"));
                    review.setRating(0);
                    review.setReviewerName(respObject.optString("comment_author"));
                    review.setReviewerEmail(respObject.optString("comment_author_email"));
                    // Head insertion shifts every fetched review down by one position.
                    mProductReviews.add(0, review);
                    mProductReviewsAdapter.notifyDataSetChanged();
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    Log.e("ReviewsActivity", e.getMessage(), e);
                }
            }

            @Override
            public void onOffline(String url) {
                commentPostError(progress, overLay);
                Toast.makeText(mActivity, getString(R.string.comment_send_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(VolleyError error, String url) {
                commentPostError(progress, overLay);
                Toast.makeText(mActivity, getString(R.string.comment_send_failed), Toast.LENGTH_SHORT).show();
            }
        }, TAG);
    }

    /**
     * Undoes the sending state set in openAddCommentDialog: it removes the click-swallowing
     * listener, fades the overlay from 1 to 0 over 400 ms and stops the spinner. The dialog stays
     * open with its fields intact, so the user can press send again.
     */
    private void commentPostError(ProgressView progress, View overLay) {
        overLay.setOnClickListener(null);
        overLay.bringToFront();
        ViewAnimator.animate(overLay)
                .alpha(1, 0)
                .duration(400)
                .start();

        progress.stop();
    }

    /**
     * Closes the comment dialog and confirms with a short snackbar on the activity root view.
     */
    private void commentPosted(AlertDialog dialog) {
        dialog.dismiss();
        Snackbar.make(findViewById(R.id.root), getString(R.string.comment_successfully_sent), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button shows the close icon set in onCreate and finishes the activity.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Each constant carries the path segment that getReviewsUrl puts before the item id; the
     * constant itself travels as a serializable intent extra.
     */
    enum REVIEW_TYPE {
        PRODUCT("products"), POST("posts");
        private final String slug;

        REVIEW_TYPE(String slug) {
            this.slug = slug;
        }
    }
}
