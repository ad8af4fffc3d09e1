package com.syvetor.store.wooozvg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.AppTestBase;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.BlogActivityNew.BlogActivityNew;
import com.syvetor.store.wooozvg.activity.BlogActivityNew.BlogType;
import com.syvetor.store.wooozvg.fragment.PostsFragment.BlogPostsAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class BlogTest extends AppTestBase {

    @Before
    public void options() {
        ShadowLog.stream = System.out;
        loadOptions();
    }

    private static Intent newBlog(AppTestBase t, BlogType type, int categoryId) {
        return null;
    }

    @Test
    public void theNewBlogWalksTheCategoriesAndListsALeafCategorysPosts() {
        Intent intent = new Intent(app, BlogActivityNew.class)
                .putExtra("BLOG_TYPE_EXTRA", BlogType.CATEGORIES).putExtra("BLOG_CATEGORY_EXTRA", 0);
        BlogActivityNew blog = start(BlogActivityNew.class, intent);
        RecyclerView categories = blog.findViewById(R.id.recyclerView);
        waitFor(() -> categories.getChildCount() == 2);
        assertEquals(Arrays.asList("اخبار فروشگاه", "آموزش"), Arrays.asList(texts(categories.getChildAt(0)).get(0), texts(categories.getChildAt(1)).get(0)));
        categories.getChildAt(1).performClick();
        waitFor(() -> categories.getChildCount() == 1);
        assertEquals(Arrays.asList("دم‌آوری قهوه"), texts(categories.getChildAt(0)));
        categories.getChildAt(0).performClick();
        waitFor(() -> blog.blogPostsFragment != null && blog.blogPostsFragment.getView() != null);
        RecyclerView posts = blog.blogPostsFragment.getView().findViewById(R.id.recyclerView);
        BlogPostsAdapter adapter = blog.blogPostsFragment.getPostsAdapter();
        waitFor(() -> !adapter.getHasMore());
        System.out.println("ROWS " + posts.getChildCount() + " " + texts(posts));
        assertEquals(1, adapter.getTillPage());
    }
}
