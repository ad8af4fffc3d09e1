/*
 * Checks ProductReviewsActivity against the stub shop: the same product's reviews in the threaded
 * v2 shape and the flat v1 shape, posting a review through the dialog, and the form's refusals for
 * a guest and for empty input. open waits until the adapter has items and rows are laid out.
 * Posted reviews are confirmed by opening the screen again.
 */
package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The reviews of a product: the list in both answer shapes, and posting one. */
public class ProductReviewsTest extends AppTestBase {

    /**
     * Waits for both the adapter's count and laid-out children, since texts reads only rows that
     * exist as views.
     */
    private ProductReviewsActivity open(int productId) {
        ProductReviewsActivity reviews = start(ProductReviewsActivity.class, ProductReviewsActivity.newIntent(app, productId, "..."));
        RecyclerView list = reviews.findViewById(R.id.reviews_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return reviews;
    }

    private static List<String> shown(ProductReviewsActivity reviews) {
        return texts(reviews.findViewById(R.id.reviews_recycler_view));
    }

    private static int count(ProductReviewsActivity reviews) {
        return ((RecyclerView) reviews.findViewById(R.id.reviews_recycler_view)).getAdapter().getItemCount();
    }

    /**
     * Marks customer 7 as logged in with a customer JSON holding only the id, which is enough for
     * the screen to accept a review.
     */
    private void logInAsAli() throws JSONException {
        app.getUserSession().setUserId(7);
        app.getUserSession().setCustomerJson(new JSONObject().put("id", 7));
    }

    @Test
    public void reviewsAreListedWithRepliesNestedInV2AndFlatInV1() {
        loadOptions();

        ProductReviewsActivity threaded = open(101);
        // In v2, the reply is nested under its review, so product 101 counts 2 items while all
        // three texts are still shown.
        assertEquals(2, count(threaded));
        assertTrue(shown(threaded).containsAll(Arrays.asList("جنسش خیلی خوب است.", "ممنون از نظر شما.", "سایزش کمی کوچک است.")));

        // Switching to v1 makes each reply its own row: the same three texts now count 3 items.
        app.getShopOptions().setReviewPageDisplayType("v1");
        ProductReviewsActivity flat = open(101);
        assertEquals(3, count(flat));
        assertTrue(shown(flat).contains("ممنون از نظر شما."));
    }

    @Test
    public void postedReviewAppearsInTheList() throws JSONException {
        loadOptions();
        logInAsAli();
        ProductReviewsActivity reviews = open(102);

        reviews.findViewById(R.id.addComment).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.commentText)).setText("رنگ آبی‌اش عالی است.");
        form.findViewById(R.id.addComment).performClick();
        // The dialog closes after a successful post, and the new text then appears in the open
        // list without reopening.
        waitFor(() -> !form.isShowing());
        waitFor(() -> shown(reviews).contains("رنگ آبی‌اش عالی است."));

        // A fresh screen for product 102 counts 2, its first review plus the posted one, so the
        // shop stored it.
        ProductReviewsActivity reopened = open(102);
        assertEquals(2, count(reopened));
        assertTrue(shown(reopened).contains("رنگ آبی‌اش عالی است."));
    }

    @Test
    public void reviewFormMistakesAreCaught() throws JSONException {
        loadOptions();
        ProductReviewsActivity asGuest = open(102);
        asGuest.findViewById(R.id.addComment).performClick();
        // A guest gets the should_be_logged_in text and no dialog is created.
        waitFor(() -> texts(asGuest.getWindow().getDecorView()).contains(asGuest.getString(R.string.should_be_logged_in)));
        assertNull(ShadowDialog.getLatestDialog());

        logInAsAli();
        ProductReviewsActivity reviews = open(102);
        reviews.findViewById(R.id.addComment).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        // Submits with an empty comment; the dialog must stay open and only a check_your_inputs
        // toast appears.
        form.findViewById(R.id.addComment).performClick();
        waitFor(() -> true);
        assertEquals(reviews.getString(R.string.check_your_inputs), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());
        // Product 102 still holds its single review, so the empty comment was not posted.
        assertEquals(1, count(open(102)));
    }
}
