/*
 * Shows a blog screen that either lists posts at once or lets the user step down a category tree
 * until a category with no children, whose posts then replace the list. Launch extras choose the
 * mode and the starting category. In category mode every step only sets categoryIdLiveData, and
 * one observer turns each id into a sub-category list or a posts fragment.
 */
package com.syvetor.store.wooozvg.activity.BlogActivityNew

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvetor.store.wooozvg.R
import com.syvetor.store.wooozvg.apiModels.BlogCategoriesResponse
import com.syvetor.store.wooozvg.fragment.PostsFragment.BlogPostsFragment
import com.syvetor.store.wooozvg.utils.Saied.CustomSnackbar
import com.syvetor.store.wooozvg.utils.Saied.Outcome

import org.koin.android.architecture.ext.viewModel

private const val BLOG_CATEGORY_EXTRA = "BLOG_CATEGORY_EXTRA"
private const val BLOG_TYPE_EXTRA = "BLOG_TYPE_EXTRA"

class BlogActivityNew : AppCompatActivity() {

	var blogPostsFragment: BlogPostsFragment? = null

	// Fields
	val viewModel by viewModel<BlogViewModel>()
	val loadingView by lazy { findViewById<FrameLayout>(R.id.progressbarFrame) }

	// Adapters
	val categoriesAdapter: CategoriesAdapter = CategoriesAdapter { category -> viewModel.categoryIdLiveData.value = category.catID }
	/**
	 * Cast without a null check, so the activity needs a BlogType extra, which launchBlogActivity
	 * always sets.
	 */
	val blogType: BlogType by lazy { intent.getSerializableExtra(BLOG_TYPE_EXTRA) as BlogType }
	/**
	 * Falls back to 0 when the extra is missing; 0 then lists the categories whose parent is 0.
	 */
	val initCategoryId by lazy { intent.getIntExtra(BLOG_CATEGORY_EXTRA, 0) }

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Initialize view components
		setContentView(R.layout.activity_blog_new)
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
		supportActionBar!!.apply {
			setDisplayHomeAsUpEnabled(true)
			setDisplayShowTitleEnabled(false)
		}

		// Setup categories list
		findViewById<RecyclerView>(R.id.recyclerView).apply {
			layoutManager = LinearLayoutManager(this@BlogActivityNew)
			adapter = categoriesAdapter
		}

		viewModel.categoriesOutcome.observe(this@BlogActivityNew, Observer {
			when (it) {
				is Outcome.Progress -> renderLoading(it.loading)
				is Outcome.Failure -> renderError(it.e)
				is Outcome.Success -> {
					// Store the list before setting the id, because the id observer filters this
					// lateinit list.
					viewModel.categories = it.data.data.categories
					viewModel.categoryIdLiveData.value = initCategoryId
					renderLoading(false)
				}
			}
		})

		// Show the sub-categories of the selected category, or its posts when it has none
		viewModel.categoryIdLiveData.observe(this@BlogActivityNew, Observer {
			// Example: with id 5, categories whose categoryParent is 5 are listed, and if there
			// are none the posts of 5 are shown. A null id matches nothing, so posts are shown
			// with null.
			viewModel.categories.filter { cat: BlogCategoriesResponse.Data.Category
				-> it != null && cat.categoryParent == it }.also { subCategories ->
					if (subCategories.isNotEmpty()) {
						clearAndHidePosts()
						categoriesAdapter.setData(subCategories)
					} else {
						showCategoryPosts(it)
					}
				}
		})


		// POSTS mode skips the category request and shows posts with a null category id.
		if (blogType == BlogType.POSTS) showCategoryPosts(null)
		else viewModel.loadCategories()
	}

	/**
	 * Used when stepping back to a category that has children: drops any posts fragment and shows
	 * the list again.
	 */
	private fun clearAndHidePosts() {
		blogPostsFragment?.also {
			supportFragmentManager.beginTransaction()
				.remove(it)
				.commit()
			findViewById<FrameLayout>(R.id.postsFragContainer).apply {
				visibility = View.GONE
			}
		}
		blogPostsFragment = null
		findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
	}

	/**
	 * Each call builds a new fragment for catId and puts the posts container in place of the list.
	 */
	private fun showCategoryPosts(catId: Int?){
		blogPostsFragment = BlogPostsFragment.newInstance(catId)
		findViewById<FrameLayout>(R.id.postsFragContainer).apply {
			visibility = View.VISIBLE
		}
		findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
		supportFragmentManager.beginTransaction()
			.replace(R.id.postsFragContainer, blogPostsFragment!!)
			.commit()
	}


	private fun renderLoading(loading: Boolean) {
		loadingView.visibility = if (loading) View.VISIBLE else View.GONE
	}

	private fun renderError(err: String) {
		CustomSnackbar.make(findViewById<LinearLayout>(R.id.rootView), err).show()
	}

	override fun onOptionsItemSelected(item: MenuItem?): Boolean {
		when (item?.itemId) {
			// The up arrow goes through onBackPressed, so it climbs the category tree one level at
			// a time.
			android.R.id.home -> {
				onBackPressed()
				return true
			}
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onBackPressed() {
		// Id 0 or null closes the screen; any other id selects its parent, which runs the id
		// observer again.
		if (viewModel.categoryIdLiveData.value == 0 || viewModel.categoryIdLiveData.value == null) super.onBackPressed()
		else
			viewModel.categoryIdLiveData.value = viewModel.currentCategory.categoryParent
	}

	companion object {
		/**
		 * Defaults open posts mode with category 0.
		 */
		fun launchBlogActivity(contex: Context,
							   blogType: BlogType = BlogType.POSTS,
							   categoryId: Int = 0) {
			contex.startActivity(
				Intent(contex, BlogActivityNew::class.java).apply {
					putExtra(BLOG_CATEGORY_EXTRA, categoryId)
					putExtra(BLOG_TYPE_EXTRA, blogType)
				}
			)
		}
	}
}
