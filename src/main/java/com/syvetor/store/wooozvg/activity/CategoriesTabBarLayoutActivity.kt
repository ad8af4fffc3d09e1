/*
 * Shows a parent category's subcategories as swipeable pages under a tab strip. onCreate links the
 * tab strip to the pager, then fetchSubCategories requests the children of the category passed in
 * the intent. The parsed list goes to loadSubCategories, which builds one SubCategoryFragment per
 * child, installs the adapter and gives each tab a custom name-and-icon view. The subFragmentList
 * array is shared state: the adapter serves pages from it, and the add-to-cart listener walks it
 * to sync quantities after a successful add.
 */
package com.syvetor.store.wooozvg.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.android.volley.VolleyError
import com.syvetor.store.wooozvg.R
import com.syvetor.store.wooozvg.adapter.ProductAdapterInterface
import com.syvetor.store.wooozvg.fragment.SlideUpCartFragment
import com.syvetor.store.wooozvg.fragment.SubCategoryFragment
import com.syvetor.store.wooozvg.interfaces.NetworkListeners
import com.syvetor.store.wooozvg.interfaces.ProductsListOnAddToCartListener
import com.syvetor.store.wooozvg.model.Category
import com.syvetor.store.wooozvg.model.Product
import com.syvetor.store.wooozvg.model.ShoppingCart
import com.syvetor.store.wooozvg.model.otherModels.ProductCategory
import com.syvetor.store.wooozvg.model.otherModels.SubCategories
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder
import com.syvetor.store.wooozvg.utils.NetworkRequests
import com.syvetor.store.wooozvg.utils.Saied.CustomSnackbar
import com.duolingo.open.rtlviewpager.RtlViewPager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso

class CategoriesTabBarLayoutActivity : BaseCartActivity() {

    companion object {
        val TAG = "CategoriesV3Activity"
        val CATEGORY_EXTRA_TAG = "CATEGORY_EXTRA_TAG"

        /**
         * Builds the Intent that opens this screen. The category travels as a Serializable extra
         * under CATEGORY_EXTRA_TAG, which the category getter reads back.
         */
        fun showCategoriesTabBarLayoutActivity(category: Category, context: Context): Intent {
            return Intent(context, CategoriesTabBarLayoutActivity::class.java)
                .putExtra(CATEGORY_EXTRA_TAG, category)
        }
    }

    /**
     * Replaced wholesale by loadSubCategories. Until then it is empty, so the adapter reports zero
     * pages and the cart listener has nothing to sync.
     */
    var subFragmentList = arrayOf<SubCategoryFragment>()
    /**
     * Re-read from the intent on every access. The non-null cast throws if the extra is absent, so
     * the activity must be started with the Intent from showCategoriesTabBarLayoutActivity.
     */
    private val category: Category
        get() {
            return intent.extras?.getSerializable(CATEGORY_EXTRA_TAG) as Category
        }

    /**
     * Looked up by id on each access, so it only works once the layout holding slidingUpFragment
     * has been set.
     */
    private val cartFragment: SlideUpCartFragment
        get() = supportFragmentManager.findFragmentById(R.id.slidingUpFragment) as SlideUpCartFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories_tab_bar_layout)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        setupActionBar()
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // Linked before any adapter exists. When loadSubCategories later sets the adapter, the
        // TabLayout rebuilds its tabs from it, one per page.
        tabLayout.setupWithViewPager(findViewById<RtlViewPager>(R.id.pager))
        fetchSubCategories()
    }

    fun fetchSubCategories() {
        // Yields products/categories/v2 with locale and parent query parameters. Uri.Builder keeps
        // path segments and the query apart, so v2 still lands in the path even though it is
        // appended after a query parameter. For a category with id 12, parent is 12.
        val url =
            HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("products").appendPath("categories")
                .appendQueryParameter("locale", mDefaultLang)
                .appendPath("v2").appendQueryParameter("parent", category.id.toString()).build().toString()
        Log.e("CATE TOOLBAR ", url)
        val listeners = object : NetworkListeners {
            override fun onOffline(tag: String?) {
            }

            override fun onError(error: VolleyError?, tag: String?) {
                Toast.makeText(this@CategoriesTabBarLayoutActivity, "خطای شبکه", Toast.LENGTH_SHORT).show()
                if (error != null) {
                    Log.d(TAG, error.message ?: "")
                }
            }

            override fun onResponse(response: String?, tag: String?) {
                // Parses the body into SubCategories; only its productCategories list is used.
                val pCategories = mObjectMapper.readValue(response, SubCategories::class.java)
                loadSubCategories(pCategories.productCategories)

            }
        }
        NetworkRequests.getRequest(this, url, true, listeners, TAG)
    }

    fun loadSubCategories(subCategories: List<ProductCategory>) {
        // One fragment per subcategory in list order, so index i here matches subCategories[i]. An
        // empty list yields no pages and no tabs.
        subFragmentList = Array(subCategories.size) { i -> SubCategoryFragment.newInstance(subCategories[i]) }
        val pagerAdapter = ScreenPagerAdapter(supportFragmentManager, subCategories)

        val viewPager = findViewById<RtlViewPager>(R.id.pager)
        viewPager.adapter = pagerAdapter
        // Deferred with post so it runs after the TabLayout has rebuilt its tabs for the new
        // adapter. The selection listener below is registered before this runs, so selecting tab 0
        // fires its selected or reselected callback and colors that tab as selected.
        findViewById<TabLayout>(R.id.tabLayout).post {
            val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
            for (i in 0 until tabLayout.tabCount) {
                val tab: TabLayout.Tab? = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
                if (tab != null) {
                    // Each custom view starts gray; only the selection callbacks switch it to the
                    // primary color.
                    tab.customView = pagerAdapter.getTabView(i)
                    if (i == 0)
                        tab.select()
                }
            }
        }

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(p0: TabLayout.Tab) {
                pagerAdapter.setTabView(p0, true)
            }

            override fun onTabReselected(p0: TabLayout.Tab) {
                pagerAdapter.setTabView(p0, true)
            }

            override fun onTabUnselected(p0: TabLayout.Tab) {
                pagerAdapter.setTabView(p0, false)
            }
        })
    }

    override fun getLoadingView(): View? = null

    override fun getAdapterList(): List<ProductAdapterInterface>? = null

    // This screen has no toolbar cart icon: the slide-up cart shows what was added.
    override fun onAddedToCartSuccess(shoppingCart: ShoppingCart?) {
        cartFragment.loadCart(null)
    }

    val productsListOnAddToCartListener: ProductsListOnAddToCartListener =
        object : ProductsListOnAddToCartListener {
            override fun onListAddToCartClick(product: Product?) {}

            override fun onListAddToCartFail(error: String?, product: Product?) {
                // Falls back to the localized add-to-cart error when no message is given.
                CustomSnackbar.make(
                    findViewById<LinearLayout>(R.id.rootView),
                    if (error != null) error else applicationContext.getString(R.string.error_to_add_to_cart),
                    Snackbar.LENGTH_SHORT
                ).show()
            }

            // After a successful add, the slide-up cart is reloaded. Then only fragments whose
            // onCreateCalled flag is set sync that product's quantity; the others are skipped.
            override fun onListAddToCartSuccess(message: String?, product: Product) {
                cartFragment.loadCart(null)
                subFragmentList.filter { it.onCreateCalled }
                    .forEach {
                        it.syncProductListsQty(product)
                    }
            }
        }

    inner class ScreenPagerAdapter(
        fm: FragmentManager,
        val subCategories: List<ProductCategory>
    ) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            // Equals subCategories.size, since both are built from the same list in
            // loadSubCategories.
            return subFragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return subFragmentList[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position)
            if (fragment is SubCategoryFragment) subFragmentList[position] = fragment
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // No titles are given, so tabs created from the adapter are blank until getTabView
            // supplies custom views.
            return null
        }

        fun getTabView(position: Int): View? {
            val v = LayoutInflater.from(applicationContext)
                .inflate(R.layout.custom_tab_layout, null)
            // The !! throws if mAppContainer is null.
            val iranSansRegularTypeFace: Typeface = mAppContainer!!.iranSansRegularTypeFace
            Log.e(TAG, "onTabSelected ${subCategories[position].name}")
            val tv = v.findViewById<View>(R.id.textView) as TextView

            tv.text = subCategories[position].name
            tv.typeface = iranSansRegularTypeFace
            tv.setTextColor(resources.getColor(R.color.gray))

            val img = v.findViewById<View>(R.id.img) as ImageView
            // The icon is shown only when the show_sliding_tab_icon resource reads exactly "true"
            // and the subcategory has a non-empty image. Otherwise the ImageView keeps the
            // visibility set in custom_tab_layout.
            if (resources.getString(R.string.show_sliding_tab_icon) == "true" && subCategories[position].image.isNotEmpty()) {
                Picasso.with(applicationContext).load(subCategories[position].image).into(img)
                img.visibility = View.VISIBLE
            }
            return v
        }

        /**
         * Recolors an existing tab's custom view, using the primary text color when selected and
         * gray otherwise, and resets its text from subCategories at the tab's position. Returns
         * null and changes nothing if the tab has no custom view.
         */
        fun setTabView(position: TabLayout.Tab, selected: Boolean): View? {
            val v = position.customView
            if (v != null) {
                val tv = v.findViewById<TextView>(R.id.textView)
                tv.text = subCategories[position.position].name
                Log.e(TAG, "onTabUnselected ${tv.text} , $selected")
                if (selected)
                    tv.setTextColor(resources.getColor(R.color.textPrimary))
                else
                    tv.setTextColor(resources.getColor(R.color.gray))
            }
            return v
        }
    }
}
