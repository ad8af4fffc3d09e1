/*
 * Shows a paged list of products for one category that is passed in through the fragment
 * arguments. onCreate reads the category and builds an empty adapter. onViewCreated wires up the
 * RecyclerView and then Paginate, whose onLoadMore callback runs loadProducts. Each response
 * appends its products, then either moves the page counter forward or marks the end when the page
 * comes back empty. It then copies cart quantities from the shared AppContainer cart into the new
 * rows. Paginate polls isLoading and hasLoadedAllProducts to decide whether to ask for more.
 */
package com.syvetor.store.wooozvg.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.syvetor.store.wooozvg.AppContainer
import com.syvetor.store.wooozvg.R
import com.syvetor.store.wooozvg.activity.CategoriesTabBarLayoutActivity
import com.syvetor.store.wooozvg.adapter.ProductCardAdapter
import com.syvetor.store.wooozvg.interfaces.NetworkListeners
import com.syvetor.store.wooozvg.model.Product
import com.syvetor.store.wooozvg.model.Products
import com.syvetor.store.wooozvg.model.otherModels.ProductCategory
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder
import com.syvetor.store.wooozvg.utils.NetworkRequests
import com.syvetor.store.wooozvg.utils.VerticalLayoutManagerItemDecoration
import com.paginate.Paginate

class SubCategoryFragment : Fragment() {
    private lateinit var category: ProductCategory
    private lateinit var paginate: Paginate
    /**
     * Number of pages already loaded; requests ask for page + 1, so the first request is for page
     * 1.
     */
    private var page = 0
    private var isLoading = false
    private var hasLoadedAllProducts = false
    private lateinit var adapter: ProductCardAdapter
    private lateinit var appContainer: AppContainer
    /**
     * Becomes true only after category, appContainer and adapter have all been assigned.
     */
    var onCreateCalled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            category = it.getSerializable(SUB_CATEGORY_ARG_PARAM) as ProductCategory
        }
        // These casts throw ClassCastException unless the application is an AppContainer and the
        // host activity is a CategoriesTabBarLayoutActivity.
        appContainer = activity?.application as AppContainer
        val productListener = (activity as CategoriesTabBarLayoutActivity).productsListOnAddToCartListener
        // The adapter starts with no products; loadProducts appends rows page by page.
        adapter = ProductCardAdapter(context, activity, listOf(), true, productListener, childFragmentManager)
        onCreateCalled = true
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sub_category, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                VerticalLayoutManagerItemDecoration(
                        resources.getDimensionPixelSize(R.dimen.pad_8dp)
                )
        )
        // Runs after the layout manager and adapter are set, on the same RecyclerView that
        // Paginate attaches to.
        initPaginate()
    }

    fun initPaginate() {
        val callbacks: Paginate.Callbacks = object : Paginate.Callbacks {
            override fun onLoadMore() {
                loadProducts()
            }

            override fun isLoading(): Boolean {
                return this@SubCategoryFragment.isLoading
            }

            override fun hasLoadedAllItems(): Boolean {
                return hasLoadedAllProducts
            }
        }
        paginate = Paginate.with(requireView().findViewById<RecyclerView>(R.id.recyclerView), callbacks)
                .setLoadingTriggerThreshold(2)
                .addLoadingListItem(true)
                .build()
    }

    private fun loadProducts() {
        // Stops requests once an empty page has been seen.
        if (hasLoadedAllProducts) {
            return
        }
        isLoading = true

        val builder = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products")
        builder.appendQueryParameter("category_id", category.id.toString())
        // For example, after two pages have loaded, page is 2 and this asks for page 3.
        builder.appendQueryParameter("page", (page + 1).toString())

        val listener = object : NetworkListeners {
            override fun onResponse(response: String?, tag: String?) {
                val products: List<Product> = appContainer.objectMapper.readValue(
                        response, Products::class.java
                ).products
                adapter.addProducts(products)
                // addProducts has already grown productsSize, so the range starts at the old size.
                // If 10 rows held and 5 arrived, the size is now 15 and insertion starts at 10 for
                // 5 items.
                adapter.notifyItemRangeInserted(
                        adapter.productsSize - products.size,
                        products.size
                )
                // An empty page ends paging. The page counter is left unchanged.
                if (products.size == 0) {
                    hasLoadedAllProducts = true
                    paginate.setHasMoreDataToLoad(false)
                } else {
                    page++
                }
                // Every callback clears isLoading so Paginate can trigger again. On error or
                // offline, page is not advanced, so the next trigger asks for the same page again.
                isLoading = false
                for (product in products) {
                    syncProductListsQty(product)
                }
            }

            override fun onError(error: VolleyError?, tag: String?) {
                Toast.makeText(context, "خطای شبکه", Toast.LENGTH_SHORT).show()
                Log.d(CategoriesTabBarLayoutActivity.TAG, error?.message)
                isLoading = false
            }

            override fun onOffline(tag: String?) {
                isLoading = false
            }
        }
        NetworkRequests.getRequest(context, builder.build().toString(), true, listener, "SubcategoryProductsRequest")
    }

    /**
     * Adds up the quantities of every cart line item with this product id, so lines of 2 and 3
     * give 5. Writes that total into each adapter row with the same id and redraws it. The total
     * stays 0 when the cart or its line items are null or empty.
     */
    fun syncProductListsQty(product: Product) {
        // Total quantity of this product across all cart line items
        var qtyInCart = 0
        if (appContainer.shoppingCart != null && appContainer.shoppingCart.lineItems != null && appContainer.shoppingCart.lineItems.size > 0) {
            for (lineItem in appContainer.shoppingCart.lineItems) {
                if (lineItem.productId == product.id) {
                    qtyInCart = qtyInCart + lineItem.quantity
                }
            }
        }
        for (i in 0 until adapter.productsSize) {
            if (adapter.getProduct(i).id == product.id) {
                adapter.getProduct(i).qtyInCart = qtyInCart
                adapter.notifyItemChanged(i)
            }
        }
    }
    companion object {
        private const val SUB_CATEGORY_ARG_PARAM = "SUB_CATEGORY_ARG_PARAM"
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment SubCategoryFragment.
         */
        fun newInstance(param1: ProductCategory): SubCategoryFragment {
            // The category goes into the arguments Bundle, which onCreate reads back, so it is
            // still there when Android recreates the fragment.
            val fragment = SubCategoryFragment()
            val args = Bundle()
            args.putSerializable(SUB_CATEGORY_ARG_PARAM, param1)
            fragment.arguments = args
            return fragment
        }
    }
}
