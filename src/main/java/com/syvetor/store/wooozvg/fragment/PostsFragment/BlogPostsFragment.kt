/*
 * Shows a paged list of blog posts, optionally filtered by a category id taken from the fragment
 * arguments. onCreate subscribes to the view model's outcome LiveData and requests the first page.
 * Each non-empty page is appended to the adapter and advances its tillPage, while an empty page
 * sets hasMore to false. The adapter's load-more callback asks the same view model for tillPage +
 * 1, so every page arrives through the one observer.
 */
package com.syvetor.store.wooozvg.fragment.PostsFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.syvetor.store.wooozvg.R
import com.syvetor.store.wooozvg.apiModels.BlogPostsResponse
import com.syvetor.store.wooozvg.utils.Saied.CustomSnackbar
import com.syvetor.store.wooozvg.utils.Saied.Outcome
import kotlinx.android.synthetic.main.fragment_blog_posts.*
import org.koin.android.architecture.ext.viewModel

private const val CAT_ID_ARG_KEY = "CAT_ID_ARG_KEY"

class BlogPostsFragment : Fragment() {

    /**
     * This is lazy, so arguments are read on first use. When newInstance got null, no Bundle
     * exists and catId stays null for every request.
     */
    val catId: Int? by lazy {
        arguments?.getInt(CAT_ID_ARG_KEY)
    }

    val viewModel: BlogPostsViewModel by viewModel()

    // Loads the page after the last one already shown
    val pageAdapterListener: () -> Unit = {
        viewModel.getBlogPosts(catId, postsAdapter.tillPage + 1)
    }

    /**
     * This is lazy, so the adapter is built on first read. The listener field above is already
     * initialized by then.
     */
    val postsAdapter: BlogPostsAdapter by lazy {
        BlogPostsAdapter(pageAdapterListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observer is registered in onCreate with the fragment as lifecycle owner, so it is
        // added once per fragment instance rather than once per view.
        viewModel.blogPostsOutcome.observe(this, object : Observer<Outcome<BlogPostsResponse>> {
            override fun onChanged(outcome: Outcome<BlogPostsResponse>?) {
                if (outcome is Outcome.Progress) {
                    renderLoading(outcome.loading)
                } else if (outcome is Outcome.Failure) {
                    renderError(outcome.e)
                } else if (outcome is Outcome.Success) {
                    // tillPage moves only on a non-empty page. For example, if it is 2 it becomes
                    // 3, and the next load-more request asks for page 4.
                    if (outcome.data.data.isNotEmpty()) {
                        postsAdapter.addData(outcome.data.data)
                        postsAdapter.tillPage++
                    } else {
                        // An empty page ends paging: nothing is appended and tillPage stays
                        // unchanged.
                        postsAdapter.hasMore = false
                    }
                    // The progress frame is hidden on success as well as on failure.
                    renderLoading(false)
                }
            }
        })

        // This runs before the view exists, so it relies on LiveData holding the value until the
        // fragment is started before any view is touched.
        viewModel.getBlogPosts(catId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blog_posts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.apply {
            adapter = postsAdapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    /**
     * rootView and progressbarFrame are synthetic view lookups, so these render methods must only
     * run while the view exists.
     */
    private fun renderError(err: String) {
        renderLoading(false)
        CustomSnackbar.make(rootView, err).show()
    }

    private fun renderLoading(loading: Boolean) {
        progressbarFrame.visibility = if (loading) View.VISIBLE else View.GONE
    }

    companion object {
        fun newInstance(catId: Int?): BlogPostsFragment {
            // A null catId leaves arguments null instead of storing a placeholder, so catId reads
            // back as null.
            val args = if (catId == null) {
                null
            } else {
                Bundle().apply { putInt(CAT_ID_ARG_KEY, catId) }
            }
            return BlogPostsFragment().apply { arguments = args }
        }
    }

}
