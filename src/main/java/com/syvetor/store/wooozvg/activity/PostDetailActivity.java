/*
 * Shows one blog post on screen, starting from the BlogPost passed in the intent and then
 * replacing it with the copy fetched from the server. onCreate wires the views and calls setupView
 * to show the intent's title, date and thumbnail right away, then getPost loads the full post and
 * calls setupView again. The body is shown one of two ways: as HTML in the WebView, or as native
 * views built by renderPostBuilder from the post builder's elements. Taps on element views all go
 * through performClick, which chooses a screen or external link by link type. Auto-rotating
 * sliders are kept in mSliderLayouts so onStart and onStop can resume and pause them.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.PicassoImageGetter;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.BlogPost;
import com.syvetor.store.wooozvg.model.Category;
import com.syvetor.store.wooozvg.model.HomePageElement;
import com.syvetor.store.wooozvg.model.HomePageLinkableImageItem;
import com.syvetor.store.wooozvg.model.Lottery;
import com.syvetor.store.wooozvg.model.PostBuilder;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.utils.CustomTabsHelper;
import com.syvetor.store.wooozvg.utils.HtmlHelper;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.MyTagHandler;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PostDetailActivity extends BaseActivity {

    /**
     * Also the tag passed to NetworkRequests.getRequest in getPost, and the log tag in
     * getVideoView.
     */
    private static final String TAG = PostDetailActivity.class.getSimpleName();
    /**
     * Screen width in pixels, set in onCreate before any element view is built. getSliderView
     * sizes each slider from it.
     */
    private int mDeviceWidth;

    Toolbar mToolbar;
    TextView mToolbarTitleTextView;

    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    NestedScrollView mMainView;
    ImageView mThumbnailImageView;
    TextView mTitleTextView;
    TextView mPublishDateTextView;
    WebView mBodyWebView;
    FrameLayout mFullVideoView;
    View mPlayVideoBtn;
    Button btnReviews;


    View mDetailsContainer;

    LinearLayout mElementsContainer;
    /**
     * Holds only sliders that auto-rotate; static sliders are never added.
     */
    List<SliderLayout> mSliderLayouts = new ArrayList<>();
    /**
     * Full-screen video state shared with MyChromeClient. mTempView is non-null only while a
     * custom view is attached to mFullVideoView.
     */
    MyChromeClient mClient;
    WebChromeClient.CustomViewCallback mCustomViewCallback;
    View mTempView;
    /**
     * Starts as the intent's copy and is replaced in getPost. Click handlers read this field when
     * clicked, so after a successful fetch they use the fetched post.
     */
    BlogPost mBlogPost;

    /**
     * The "post" extra key must match the one read in onCreate.
     */
    public static Intent newIntent(Context context, BlogPost item) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("post", item);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);


        // The width must be known before getPost's response builds slider views.
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mDeviceWidth = displaymetrics.widthPixels;

        // Must be set before setupView and getPost, because both read it straight away.
        mBlogPost = (BlogPost) getIntent().getSerializableExtra("post");

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The navigation icon finishes the activity directly. The options-menu home item instead
        // goes through onBackPressed.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mAppBarLayout = findViewById(R.id.appBarLayout);
        mCollapsingToolbarLayout = findViewById(R.id.collapsingToolbarLayout);
        mMainView = findViewById(R.id.mainView);
        mThumbnailImageView = findViewById(R.id.thumbnailImageView);
        mTitleTextView = findViewById(R.id.titleTextView);
        mToolbarTitleTextView = findViewById(R.id.toolbarTitleTextView);
        mPublishDateTextView = findViewById(R.id.publishDateTextView);

        btnReviews = findViewById(R.id.btnReviews);

        btnReviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the id and title of mBlogPost at click time, which is the fetched copy once
                // the response has arrived.
                Intent intent = ProductReviewsActivity.newIntent(mActivity, mBlogPost.getId(), mBlogPost.getTitle(), ProductReviewsActivity.REVIEW_TYPE.POST);
                mActivity.startActivity(intent);
            }
        });
        mBodyWebView = findViewById(R.id.bodyWebView);
        mBodyWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
            }

            // Any URL containing "http", which also matches https, is handed to CustomTabsHelper,
            // and returning true keeps the WebView where it is. If opening throws, or the URL has
            // no "http", it returns false and the WebView loads the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("http")) {
                    try {
                        CustomTabsHelper.openUrl(mActivity, url);
                        return true;
                    } catch (Exception e) {
                        Log.e("HtmlHelper", e.getMessage(), e);
                        return false;
                    }
                }
                return false;
            }
        });
        mFullVideoView = findViewById(R.id.fullVideoView);
        mPlayVideoBtn = findViewById(R.id.playVideoBtn);
        mDetailsContainer = findViewById(R.id.detailsContainer);
        mElementsContainer = findViewById(R.id.elementsContainer);

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The collapsing layout's visible height is its height plus the offset, which is
                // zero or negative. The toolbar title fades in over 150 ms once that height drops
                // below twice the minimum height. For example, height 600 and minimum 112 give a
                // threshold of 224; an offset of -400 leaves 200, so the title fades in. Otherwise
                // it fades out over 300 ms.
                if (mCollapsingToolbarLayout.getHeight() + verticalOffset < 2 * ViewCompat.getMinimumHeight(mCollapsingToolbarLayout)) {
                    mToolbarTitleTextView.animate().alpha(1).setDuration(150);
                } else {
                    mToolbarTitleTextView.animate().alpha(0).setDuration(300);
                }
            }
        });

        // Fills the header from the intent's post while the full post is still loading.
        setupView();

        // Both body containers stay hidden and the progress container stays shown until a response
        // arrives. getPost's success path makes the right container visible.
        mDetailsContainer.setVisibility(View.GONE);
        mElementsContainer.setVisibility(View.GONE);
        findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);
        getPost();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes only the sliders tracked as auto-rotating. onStop pauses them again.
        for (SliderLayout sliderLayout : mSliderLayouts) {
            sliderLayout.startAutoCycle();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every auto-rotating slider is tracked here so that all of their auto-cycling stops when
        // the activity is no longer visible and starts again when it is visible.
        for (SliderLayout sliderLayout : mSliderLayouts) {
            sliderLayout.stopAutoCycle();
        }
    }


    /**
     * Called twice: once with the intent's post and once with the fetched post. It hides the play
     * button each time, so only the response handler in getPost can show it.
     */
    private void setupView() {
        mTitleTextView.setText(mBlogPost.getTitle());
        mToolbarTitleTextView.setText(mBlogPost.getTitle());
        mPublishDateTextView.setText(mBlogPost.getDate());

        // A null or empty thumbnail hides the image instead of loading nothing.
        if (mBlogPost.getThumbnail() != null && !mBlogPost.getThumbnail().isEmpty()) {
            mThumbnailImageView.setVisibility(View.VISIBLE);
            Picasso.with(mActivity).load(mBlogPost.getThumbnail()).into(mThumbnailImageView);
        } else {
            mThumbnailImageView.setVisibility(View.GONE);
        }
        mPlayVideoBtn.setVisibility(View.GONE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item is routed to onBackPressed. Other items fall through to the
            // superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the request URL by appending the path segments "posts" and the post id, plus a locale
     * query parameter. For example, id 42 with locale "fa" gives …/posts/42?locale=fa. The retry
     * action in displayGetDataErrorSnackBar calls this method again.
     */
    private void getPost() {
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("posts")
                .appendPath(String.valueOf(mBlogPost.getId()))
                .appendQueryParameter("locale", mDefaultLang).build().toString();

        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException {
                // The response is a JSON object whose "post" member is read with getString and
                // then mapped by mObjectMapper. If that member is a nested object, getString
                // returns its JSON text.
                JSONObject jsonBlogPost = new JSONObject(response);
                mBlogPost = mObjectMapper.readValue(jsonBlogPost.getString("post"), BlogPost.class);
                setupView();

                // Falls back to HTML content when the post builder is null, its element list is
                // null, or the list is empty. Otherwise the builder's elements are rendered as
                // native views.
                if (mBlogPost.getPostBuilder() == null || mBlogPost.getPostBuilder().getElements() == null || mBlogPost.getPostBuilder().getElements().size() <= 0) {
                    mDetailsContainer.setVisibility(View.VISIBLE);

                    // The content is parsed with Jsoup, and every dl element is removed from the
                    // document before the HTML is serialized.
                    Document doc = Jsoup.parse(mBlogPost.getContent());

                    org.jsoup.select.Elements elements = doc.select("dl");
                    elements.remove();

                    String htmlString = doc.toString();

                    // Turning off the wide viewport together with overview mode lays the page out
                    // at the WebView's own width.
                    WebSettings settings = mBodyWebView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setUseWideViewPort(false);

                    // Full-screen requests from the page go to MyChromeClient, which swaps the
                    // scroll view for mFullVideoView.
                    mClient = new MyChromeClient();
                    mBodyWebView.setWebChromeClient(mClient);

                    // Wraps the body in a page that loads a font from the app assets, sets
                    // right-to-left justified text, and scales images to at most the page width.
                    mBodyWebView.loadDataWithBaseURL("http://",
                            "<html><head><style type=\"text/css\">"
                                    + "@font-face {font-family: MyFont;src: url(\"file:///android_asset/font/irsans_regular.ttf\")}"
                                    + "body {font-family: MyFont;font-size: medium;text-align: justify; direction:rtl;}"
                                    + "img{display: inline;height: auto;max-width: 100%;}"
                                    + "</style></head>"
                                    + "<body>"
                                    + htmlString
                                    + "</body></html>", "text/html", "UTF-8", null);

                } else {
                    renderPostBuilder(mBlogPost.getPostBuilder(), mElementsContainer);
                }
                // Reached in both rendering branches. On the error and offline paths the progress
                // container stays visible and the snackbar offers a retry.
                findViewById(R.id.progressBarContainer).setVisibility(View.GONE);

                // The play button appears only when getSyvetorVideoPost is non-null and non-blank
                // after trimming.
                if (mBlogPost.getSyvetorVideoPost() != null && !mBlogPost.getSyvetorVideoPost().trim().isEmpty()) {
                    mPlayVideoBtn.setVisibility(View.VISIBLE);
                    mPlayVideoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(VideoPlayerActivity.newIntent(mActivity, mBlogPost.getTitle(), mBlogPost.getSyvetorVideoPost()));
                        }
                    });
                }
            }

            @Override
            public void onError(VolleyError error, String tag) {
                displayGetDataErrorSnackBar(getString(R.string.fetch_data_error));
            }

            @Override
            public void onOffline(String tag) {
                displayGetDataErrorSnackBar(getString(R.string.make_sure_your_internet_connection));
            }
        }, TAG);
    }

    /**
     * Appends one view per element in list order. A type not in the switch is skipped without
     * adding anything. Each helper inflates into mElementsContainer without attaching, so the
     * order of the addView calls is the order on screen.
     */
    private void renderPostBuilder(PostBuilder pageBuilder, ViewGroup elementsContainer) {
        elementsContainer.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (HomePageElement item : pageBuilder.getElements()) {
            switch (item.getType()) {
                case "text":
                    elementsContainer.addView(getTextView(inflater, item));
                    break;
                case "slider":
                    elementsContainer.addView(getSliderView(inflater, item));
                    break;
                case "video":
                    elementsContainer.addView(getVideoView(inflater, item));
                    break;
                case "button":
                    elementsContainer.addView(getButtonView(inflater, item));
                    break;
                case "grid":
                    elementsContainer.addView(getGridViewView(inflater, item));
                    break;
                case "banner":
                    elementsContainer.addView(getBannerView(inflater, item));
                    break;
            }
        }
    }

    /**
     * The snackbar stays until dismissed, and its retry action calls getPost again. Both errors
     * and offline use this, differing only in the message.
     */
    private void displayGetDataErrorSnackBar(String message) {
        View.OnClickListener onRetryClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPost();
            }
        };
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.root), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, onRetryClick);

        View snackbarView = snackbar.getView();

        // Both snackbar text views are recoloured after creation and before show().
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.text_white));


        TextView actionView = (TextView) snackbarView.findViewById(R.id.snackbar_action);
        actionView.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color_dk));

        snackbar.show();
    }


    @NonNull
    private View getSliderView(LayoutInflater inflater, HomePageElement pageElement) {
        // indexOf matches with equals and returns the first match, so only an element found at
        // index 0 gets the extra padding.
        int position = mBlogPost.getPostBuilder().getElements().indexOf(pageElement);
        View layout = inflater.inflate(R.layout.home_element_slider, mElementsContainer, false);
        LinearLayout root = layout.findViewById(R.id.root);
        LinearLayout.LayoutParams rootParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // The slider height is half the device width, for example 1080 px gives 540 px.
        rootParams.height = (int) Math.round(mDeviceWidth * 0.50);
        root.setLayoutParams(rootParams);
        // Extra bottom padding is added only when this element is first in the post builder
        // element list.
        if (position == 0) {
            root.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.pad_8dp));
        }

        SliderLayout sliderLayout = (SliderLayout) layout.findViewById(R.id.slider);
        // Adds one slide per item. Each slide keeps its own item for its click handler.
        for (final HomePageLinkableImageItem imageElement : pageElement.getItems()) {
            TextSliderView textSliderView = new TextSliderView(mActivity);
            textSliderView
                    .image(imageElement.getImage())
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // Slides whose link type is null ignore taps.
                            if (null != imageElement.getLinkType()) {
                                performClick(imageElement.getLinkType(), imageElement.getLink(), imageElement.getCategory(), imageElement.getProduct(), imageElement.getPost(), imageElement.getLottery());
                            }
                        }
                    });
            sliderLayout.addSlider(textSliderView);
        }
        // Auto-rotation needs isRotate and a rotate time of at least 500. For example, a time of
        // 300 leaves the slider static and untracked. Tracked sliders are paused and resumed by
        // onStop and onStart.
        if (pageElement.isRotate() && pageElement.getRotateTime() >= 500) {
            mSliderLayouts.add(sliderLayout);
            sliderLayout.setDuration(pageElement.getRotateTime());
            sliderLayout.startAutoCycle();
        }
        return layout;
    }

    @NonNull
    private View getGridViewView(LayoutInflater layoutInflater, HomePageElement pageElement) {
        LinearLayout layout = (LinearLayout) layoutInflater.inflate(R.layout.home_elemet_grid, mElementsContainer, false);
        for (final HomePageLinkableImageItem imageElement : pageElement.getItems()) {
            View gridItemView = layoutInflater.inflate(R.layout.home_element_grid_item, layout, false);
            ImageView imageView = gridItemView.findViewById(R.id.image);
            Picasso.with(mActivity).load(imageElement.getImage()).into(imageView);
            gridItemView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performClick(imageElement.getLinkType(), imageElement.getLink(), imageElement.getCategory(), imageElement.getProduct(), imageElement.getPost(), imageElement.getLottery());
                }
            });
            layout.addView(gridItemView);
        }
        return layout;
    }

    @NonNull
    private View getBannerView(LayoutInflater layoutInflater, HomePageElement pageElement) {
        View imageLayout = layoutInflater.inflate(R.layout.home_element_banner, mElementsContainer, false);
        ImageView imageView = imageLayout.findViewById(R.id.image);
        Picasso.with(mActivity).load(pageElement.getImage()).into(imageView);
        if (null != pageElement.getLinkType()) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    performClick(pageElement.getLinkType(), pageElement.getLink(), pageElement.getCategory(), pageElement.getProduct(), pageElement.getPost(), pageElement.getLottery());
                }
            });
        } else {
            imageView.setClickable(false);
            imageView.setOnClickListener(null);
        }
        return imageLayout;
    }

    @NonNull
    private View getTextView(LayoutInflater inflater, HomePageElement pageElement) {
        View layout = inflater.inflate(R.layout.home_element_text, mElementsContainer, false);
        TextView textView = layout.findViewById(R.id.textView);
        CharSequence result = HtmlHelper.trimTrailingWhitespace(Html.fromHtml(pageElement.getTextArea().trim(),
                new PicassoImageGetter(textView, getResources(), Picasso.with(mActivity)), new MyTagHandler()));
        SpannableStringBuilder spannable = new SpannableStringBuilder(result);
        // Each URLSpan is passed to HtmlHelper.makeLinkClickable with the editable copy.
        // LinkMovementMethod is needed for taps on the spans to register at all.
        URLSpan[] urlSpans = spannable.getSpans(0, result.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            HtmlHelper.makeLinkClickable(mActivity, spannable, span);
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return layout;
    }

    @NonNull
    private View getVideoView(LayoutInflater inflater, HomePageElement pageElement) {

        View layout = inflater.inflate(R.layout.home_element_video, mElementsContainer, false);

        ImageView thumbnailImageView = layout.findViewById(R.id.thumbnailImageView);

        if (pageElement.getThumbnail() != null && !pageElement.getThumbnail().isEmpty()) {
            Picasso.with(this).load(pageElement.getThumbnail()).into(thumbnailImageView);
        }

        CardView cv = layout.findViewById(R.id.cv);
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pageElement.getVideoUrl() != null && !pageElement.getVideoUrl().isEmpty()) {
                    startActivity(VideoPlayerActivity.newIntent(mActivity, mBlogPost.getTitle(), pageElement.getVideoUrl()));
                } else if (pageElement.getAparatUrl() != null && !pageElement.getAparatUrl().isEmpty()) {
                    try {
                        CustomTabsHelper.openUrl(mActivity, pageElement.getAparatUrl());
                    } catch (Exception e) {
                        // A failure to open the URL is only logged, and the tap has no visible
                        // effect.
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
        });

        return layout;
    }

    @NonNull
    private View getButtonView(LayoutInflater inflater, HomePageElement pageElement) {
        View buttonLayout = inflater.inflate(R.layout.home_elemnt_button, mElementsContainer, false);

        AppCompatButton simpleButton = buttonLayout.findViewById(R.id.button);
        if (mDefaultLang.equals("fa")) {
            simpleButton.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        simpleButton.setText(pageElement.getText());

        if (null != pageElement.getLinkType()) {
            switch (pageElement.getLinkType()) {
                case "categories_page":
                    Drawable iconCat = ContextCompat.getDrawable(mActivity, R.drawable.ic_view_list_white_24dp);
                    // setCompoundDrawables uses the drawable's bounds as they are, so the bounds
                    // are set to the intrinsic size first. The icon goes on the right for "fa" and
                    // on the left otherwise.
                    iconCat.setBounds(0, 0, iconCat.getIntrinsicWidth(), iconCat.getIntrinsicHeight());
                    if (mDefaultLang.equals("fa")) {
                        simpleButton.setCompoundDrawables(null, null, iconCat, null);
                    } else {
                        simpleButton.setCompoundDrawables(iconCat, null, null, null);
                    }
                    break;
                case "search":
                    Drawable searchIcon = ContextCompat.getDrawable(mActivity, R.drawable.ic_search_white_24dp);
                    searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
                    if (mDefaultLang.equals("fa")) {
                        simpleButton.setCompoundDrawables(null, null, searchIcon, null);
                    } else {
                        simpleButton.setCompoundDrawables(searchIcon, null, null, null);
                    }
                    break;
            }
        }

        // A null value or the literal "default" keeps the theme background. Any other value must
        // be a colour string that Color.parseColor accepts, for example "#FF5722".
        if (pageElement.getBackgroundColor() != null && !pageElement.getBackgroundColor().equals("default")) {
            simpleButton.setSupportBackgroundTintList(
                    new ColorStateList(
                            new int[][]{
                                    new int[0]
                            },
                            new int[]{
                                    Color.parseColor(pageElement.getBackgroundColor())
                            }
                    )
            );
        }
        simpleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons without a link type render normally but do nothing when clicked.
                if (null != pageElement.getLinkType()) {
                    performClick(pageElement.getLinkType(), pageElement.getLink(), pageElement.getCategory(), pageElement.getProduct(), pageElement.getPost(), pageElement.getLottery());
                }
            }
        });

        return buttonLayout;
    }

    /**
     * Dispatches on linkType, and a type not listed does nothing. "telegram" and "instagram" need
     * a non-empty link, which is appended to a fixed base address. "product", "post",
     * "single_category" and "lottery" need their object to be non-null. "post" opens another
     * instance of this activity. "categories_page" picks its screen from the configured display
     * type: "v2" opens the sticky screen, and any other value opens Categories2Activity.
     */
    private void performClick(final String linkType, String link, Category category, Product product, BlogPost post, Lottery lottery) {
        Log.d(TAG, "performClick: linkType: " + linkType);
        switch (linkType) {
            case "link":
                try {
                    // A failure to open the URL is only logged.
                    CustomTabsHelper.openUrl(mActivity, link);
                } catch (Exception e) {
                    Log.e("HtmlHelper", e.getMessage(), e);
                }
                break;

            case "telegram":
                if (null != link && link.length() > 0) {
                    Intent telegramIntent = new Intent(Intent.ACTION_VIEW);
                    telegramIntent.setData(Uri.parse("http://telegram.me/" + link));
                    startActivity(telegramIntent);
                }
                break;

            case "instagram":
                if (null != link && link.length() > 0) {
                    Intent instaIntent = new Intent(Intent.ACTION_VIEW);
                    instaIntent.setData(Uri.parse("https://www.instagram.com/" + link));
                    startActivity(instaIntent);
                }
                break;

            case "product":
                if (null != product) {
                    startActivity(ProductActivity.newIntent(mActivity, product.getId()
                            , product.getTitle(), product.getThumbnailImageUrl(mActivity)));
                }
                break;

            case "post":
                if (null != post) {
                    startActivity(newIntent(mActivity, post));
                }
                break;
            case "single_category":
                if (null != category) {
                    startActivity(ShopActivity.newIntent(mActivity, category.getId(), category.getName(),
                            category.getSlug(), null, null,null));
                }
                break;

            case "categories_page":
                switch (mAppContainer.getCategoriesPageDisplayType()) {
                    case "v2":
                        startActivity(new Intent(mActivity, CategoriesStickyActivity.class));
                        break;
                    case "v1":
                    default:
                        startActivity(Categories2Activity.newIntent(mActivity, 0, null, getString(R.string.categories)));
                        break;
                }
                break;

            case "lottery":
                if (null != lottery) {
                    startActivity(LotteryDetailsActivity.newIntent(PostDetailActivity.this, lottery.getName(), lottery.getId()));
                }
                break;

        }
    }

    /**
     * Shows the page's full-screen view in mFullVideoView and hides mMainView, then reverses this
     * when the page leaves full screen. mTempView tracks whether a view is currently shown.
     */
    private class MyChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            mCustomViewCallback = callback;
            mFullVideoView.addView(view);
            mTempView = view;
            mMainView.setVisibility(View.GONE);
            mFullVideoView.setVisibility(View.VISIBLE);
            mFullVideoView.bringToFront();
        }

        @Override
        public void onHideCustomView() {
            // With nothing shown, hiding is a no-op, so the callback is never called without a
            // matching show.
            if (mTempView == null) {
                return;
            }
            mTempView.setVisibility(View.GONE);
            mFullVideoView.removeView(mTempView);
            mTempView = null;
            mFullVideoView.setVisibility(View.GONE);
            // The WebView is told the view is hidden only after the view has been removed and the
            // container hidden.
            mCustomViewCallback.onCustomViewHidden();
            mMainView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Pager adapter over a fixed list of linkable images. Each page is an inflated ImageView that
     * is added to the container and returned as its own key, which is why isViewFromObject
     * compares identity.
     */
    private class SliderPagerAdapter extends PagerAdapter {
        List<HomePageLinkableImageItem> mItems;

        SliderPagerAdapter(List<HomePageLinkableImageItem> items) {
            mItems = items;
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final HomePageLinkableImageItem item = mItems.get(position);
            ImageView itemView = (ImageView) getLayoutInflater().inflate(R.layout.home_elemet_slider_item, null);
            // Uri.encode leaves the listed characters as they are and percent-encodes everything
            // else, so the URL's structure survives while characters such as spaces become %20.
            Picasso.with(mActivity).load(Uri.encode(item.getImage(), "@#&=*+-_.,:!?()/~'%")).into(itemView);

            // Pages without a link type are made non-clickable. Pages with one forward their link
            // data to performClick.
            if (null != item.getLinkType()) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performClick(item.getLinkType(), item.getLink(), item.getCategory(), item.getProduct(), item.getPost(), item.getLottery());
                    }
                });
            } else {
                itemView.setClickable(false);
                itemView.setOnClickListener(null);
            }
            container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {

        }
    }

}
