/*
 * Exercises the blog screens against the stub shop. The new blog opens at the top of its category
 * tree, steps down to a leaf that lists posts and pages further, climbs back out with back
 * presses, and shows a network error. The old blog lists every post; opening one sends its intent
 * through a Parcel. Post pages are checked for plain and builder content and for a post that fails
 * to load. The tall screen makes each RecyclerView lay out all its rows, so child counts and row
 * texts match the data.
 */
package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.BlogActivityNew.BlogActivityNew;
import com.syvetor.store.wooozvg.activity.BlogActivityNew.BlogType;
import com.syvetor.store.wooozvg.fragment.PostsFragment.BlogPostsAdapter;
import com.syvetor.store.wooozvg.model.BlogPost;
import com.syvetor.stub.ShopServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The blog (new, by categories, and old), a post's page and its comments. A tall screen shows every row. */
@Config(qualifiers = "h2000dp")
public class BlogTest extends AppTestBase {

    /**
     * Every test needs the shop options before any screen starts.
     */
    @Before
    public void options() {
        loadOptions();
    }

    /** The first text of each row. */
    private static List<String> rows(RecyclerView list) {
        // Reads only the rows that are laid out, which is why the class asks for a tall screen.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(texts(list.getChildAt(i)).get(0));
        }
        return out;
    }

    /** Opens the new blog at the top of its category tree, as the shop's blog_type "categories" does. */
    private BlogActivityNew openNewBlog() {
        // Category 0 stands for the root of the tree, so the first list holds the top categories.
        return start(BlogActivityNew.class, new Intent(app, BlogActivityNew.class)
                .putExtra("BLOG_TYPE_EXTRA", BlogType.CATEGORIES).putExtra("BLOG_CATEGORY_EXTRA", 0));
    }

    /** Steps down the new blog's tree to the leaf 603 (under 602). */
    private BlogActivityNew openCoffeeCategory() {
        // The root has two categories. Tapping the second shows its single child, and tapping that
        // leaf shows its posts.
        BlogActivityNew blog = openNewBlog();
        RecyclerView categories = blog.findViewById(R.id.recyclerView);
        waitFor(() -> categories.getChildCount() == 2);
        assertEquals(Arrays.asList("اخبار فروشگاه", "آموزش"), rows(categories));
        categories.getChildAt(1).performClick();
        waitFor(() -> rows(categories).equals(Arrays.asList("دم‌آوری قهوه")));
        categories.getChildAt(0).performClick();
        return blog;
    }

    @Test
    public void theNewBlogListsALeafCategorysPostsAndAsksForTheSecondPage() {
        BlogActivityNew blog = openCoffeeCategory();

        View container = blog.findViewById(R.id.postsFragContainer);
        waitFor(() -> container.findViewById(R.id.recyclerView) != null);
        RecyclerView posts = container.findViewById(R.id.recyclerView);
        BlogPostsAdapter adapter = (BlogPostsAdapter) posts.getAdapter();
        // Showing the last row asks for the next page; the shop's empty answer ends the list.
        waitFor(() -> !adapter.getHasMore());
        // The leaf holds one post, whose row shows a title and a date.
        assertEquals(Arrays.asList("دم‌آوری قهوه با فرنچ‌پرس", "2024-03-20"), texts(posts));
        // Page 2 must have been requested, and because it came back empty, tillPage stays at 1.
        assertTrue(ShopServer.requests().contains("GET /syvetor/posts?category_id=603&page=2"));
        assertEquals(1, adapter.getTillPage());
    }

    @Test
    public void backClimbsTheCategoryTreeAndClosesAtTheTop() {
        BlogActivityNew blog = openCoffeeCategory();
        RecyclerView categories = blog.findViewById(R.id.recyclerView);
        waitFor(() -> blog.findViewById(R.id.postsFragContainer).getVisibility() == View.VISIBLE);

        // Each back press climbs one level. From the posts it returns to the single child and
        // hides the posts container, then goes back to the root. Only at the root does back finish
        // the activity.
        blog.onBackPressed();
        waitFor(() -> rows(categories).equals(Arrays.asList("دم‌آوری قهوه")));
        assertEquals(View.GONE, blog.findViewById(R.id.postsFragContainer).getVisibility());
        blog.onBackPressed();
        waitFor(() -> rows(categories).equals(Arrays.asList("اخبار فروشگاه", "آموزش")));
        assertFalse(blog.isFinishing());
        blog.onBackPressed();
        assertTrue(blog.isFinishing());
    }

    @Test
    public void theNewBlogShowsWhyItCouldNotLoad() {
        // With the server stopped, the first request fails and the screen is expected to show its
        // no-network text.
        ShopServer.stop();
        BlogActivityNew blog = openNewBlog();
        waitFor(() -> texts(blog.getWindow().getDecorView()).contains("دسترسی به شبکه وجود ندارد. لطفا ارتباط اینترنت خود را بررسی کنید"));
    }

    /** Opens the (old) blog, which lists every post, newest first, and taps the post at the given row. */
    private PostDetailActivity openPostFromTheBlog(int row) {
        BlogActivity blog = start(BlogActivity.class, new Intent(app, BlogActivity.class));
        RecyclerView list = blog.findViewById(R.id.recyclerView);
        // The old blog lists three posts, newest first.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("حراج تابستانه آغاز شد", "چگونه سایز لباس را انتخاب کنیم", "دم‌آوری قهوه با فرنچ‌پرس"), rows(list));

        list.getChildAt(row).performClick();
        // Android parcels the intent (and the post in it) on its way to the next screen.
        Parcel parcel = Parcel.obtain();
        // Writing the intent out and reading it back checks that the post in the extras survives
        // parcelling before the detail screen starts from the rebuilt intent.
        shadowOf(blog).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return start(PostDetailActivity.class, Intent.CREATOR.createFromParcel(parcel));
    }

    @Test
    public void aPostOpensFromTheBlogWithItsContentAndComments() {
        // Row 0 is a plain post. Its body goes to the WebView through loadDataWithBaseURL, its
        // title appears in the root, and it has no video button.
        PostDetailActivity post = openPostFromTheBlog(0);
        WebView body = post.findViewById(R.id.bodyWebView);
        waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("تا پایان هفته روی تی‌شرت‌ها تخفیف داریم."));
        assertTrue(texts(post.findViewById(R.id.root)).contains("حراج تابستانه آغاز شد"));
        assertEquals(View.GONE, post.findViewById(R.id.playVideoBtn).getVisibility());

        post.findViewById(R.id.btnReviews).performClick();
        // The reviews screen is started from the intent the post page emitted and must show the
        // post's comment.
        ProductReviewsActivity comments = start(ProductReviewsActivity.class, shadowOf(post).getNextStartedActivity());
        waitFor(() -> texts(comments.getWindow().getDecorView()).contains("تخفیف تا کی ادامه دارد؟"));
    }

    @Test
    public void aBuilderPostShowsItsElementsInsteadOfThePageAndOffersItsVideo() {
        // Row 2 is a builder post. Its elements replace the details container, and the play button
        // starts the video player with a url extra that ends in the post's file path.
        PostDetailActivity post = openPostFromTheBlog(2);
        View elements = post.findViewById(R.id.elementsContainer);
        waitFor(() -> elements.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, post.findViewById(R.id.detailsContainer).getVisibility());
        String text = texts(elements).get(0);
        assertTrue(text, text.startsWith("مراحل دم‌آوری:") && text.contains("چهار دقیقه صبر کنید."));
        post.findViewById(R.id.playVideoBtn).performClick();
        Intent video = shadowOf(post).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("url").endsWith("/files/frenchpress.mp4"));
    }

    @Test
    public void aPostThatCannotBeLoadedOffersARetry() {
        // A post with only id 299 set, which the stub does not serve, must show the fetch error
        // with a retry and keep the details hidden.
        BlogPost missing = new BlogPost();
        missing.setId(299);
        PostDetailActivity post = start(PostDetailActivity.class, PostDetailActivity.newIntent(app, missing));
        waitFor(() -> texts(post.getWindow().getDecorView()).contains(app.getString(R.string.fetch_data_error)));
        assertTrue(texts(post.getWindow().getDecorView()).contains(app.getString(R.string.retry)));
        assertEquals(View.GONE, post.findViewById(R.id.detailsContainer).getVisibility());
    }
}
