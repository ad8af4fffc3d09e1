/*
 * A dialog that walks a shopper through choosing what one product adds to the cart: variation
 * attributes, weight, custom text fields and quantity. It then hands a CartLineItem to the hosting
 * BaseCartActivity and closes. viewModel.stateLiveData drives every screen: rendering each
 * BuyDialogState shows one container and hides the rest, and buttons move on by posting the next
 * state, in the order SelectionState, WeightSelectState, CustomFieldsState, QtySelectState.
 * Variable products first load their variations through viewModel.getVariations, and the outcome
 * observer seeds an empty SelectionState. Steps that don't apply forward straight to the next
 * state, so newInstance must be used to supply the product.
 */
package com.syvetor.store.wooozvg.fragment.BuyBtnDialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.syvetor.store.wooozvg.AppContainer
import com.syvetor.store.wooozvg.R
import com.syvetor.store.wooozvg.activity.BaseCartActivity
import com.syvetor.store.wooozvg.activity.ProductActivity
import com.syvetor.store.wooozvg.apiModels.VariationsResponse
import com.syvetor.store.wooozvg.model.CartLineItem
import com.syvetor.store.wooozvg.model.Product
import com.syvetor.store.wooozvg.model.ProductCustomField
import com.syvetor.store.wooozvg.utils.ProductHelper
import com.syvetor.store.wooozvg.utils.Saied.Outcome
import com.google.android.material.textfield.TextInputLayout
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlinx.android.synthetic.main.dialog_select_product_qty.*
import kotlinx.android.synthetic.main.dialog_select_product_qty.view.*
import kotlinx.android.synthetic.main.layout_product_custom_fields_text.view.*
import kotlinx.android.synthetic.main.variation_select_attribute_spinner.view.*
import org.koin.android.architecture.ext.viewModel

/**
 * Bundle key that newInstance writes the serialized Product under and that the product property
 * reads it back from.
 */
const val PRODUCT_ARG = "PRODUCT_ARG"

class BuyBtnDialog : DialogFragment() {
	/**
	 * Set only when a QtySelectState renders in keyboard mode; until then it is null, so maxQty
	 * and cart lookups use the product-level rules.
	 */
	var variation: VariationsResponse.Data.Variation? = null
	/**
	 * Filled in the variations Success branch; SelectionState rendering checks isInitialized
	 * because that state can be posted before variations arrive.
	 */
	lateinit var variationsAll: List<VariationsResponse.Data.Variation>
	lateinit var attributesAll: List<VariationsResponse.Data.Attribute>
	/**
	 * Throws on first access unless arguments were set, as newInstance does.
	 */
	val product: Product by lazy {arguments!!.getSerializable("PRODUCT_ARG") as Product}
	val appContainer: AppContainer by lazy {activity!!.application as AppContainer}
	/**
	 * Quantity seek bars are divided by this, so it is kept at least 1; a stepCount of 0 gives 1.
	 */
	val stepQty : Int by lazy { max(product.stepCount, 1) }
	/**
	 * Formats with no fraction digits in the app's default language, falling back to "fa" when
	 * none is set.
	 */
	val numberFormat: NumberFormat by lazy {
		NumberFormat.getNumberInstance(Locale(appContainer.defaultLang ?: "fa")).apply {
			maximumFractionDigits = 0
		}
	}

	val viewModel by viewModel<BuyBtnDialogViewModel>()

	companion object {
		fun newInstance(product: Product): BuyBtnDialog {
			val frag = BuyBtnDialog()
			val bundle = Bundle()
			bundle.putSerializable("PRODUCT_ARG",product)
			frag.arguments = bundle
			return frag
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.dialog_select_product_qty, container, false)
	}


	/**
	 * On every resume, stretches the window to full screen width while its height still follows
	 * the content.
	 */
	override fun onResume() {
		super.onResume()
		dialog.window!!.attributes = dialog.window!!.attributes.apply {
			width = ViewGroup.LayoutParams.MATCH_PARENT
			height = ViewGroup.LayoutParams.WRAP_CONTENT
		}
	}
	override fun onCancel(dialog: DialogInterface) {
		super.onCancel(dialog)
		// Nothing was added: the product page disabled its buy button when it opened this dialog.
		(activity as? ProductActivity)?.onBuyDialogCancelled()
	}

	/**
	 * requestFeature must run before the dialog gets content, so the title bar is removed as soon
	 * as the dialog is built.
	 */
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = super.onCreateDialog(savedInstanceState)
		dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
		return dialog
	}

	@SuppressLint("SetTextI18n")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The bar counts steps, not units: maxQty 10 with stepQty 3 gives max 3, and a cart
		// quantity of 7 gives progress 2, with remainders dropped.
		val quickBuySeekBar: AppCompatSeekBar = requireView().findViewById(R.id.seekBar)
		// variation is still null on first creation, so this looks up the quantity with a null
		// variation id.
		val currentQty = getCartQuantity(variation?.variationId)

		quickBuySeekBar.max = maxQty / stepQty
		quickBuySeekBar.progress = currentQty / stepQty

		// Wires the quantity controls once; their handlers read whatever QtySelectState is current
		// when clicked.
		initQtySelect(qtySelectContainer)
		prodNameTV.text = product.title

		viewModel.variationsOutcome.observe(this, object : Observer<Outcome<VariationsResponse>> {
			override fun onChanged(it: Outcome<VariationsResponse>?) {
				when (it) {
					is Outcome.Progress -> {
						if (it.loading) requireView().progressBar.visibility = View.VISIBLE else requireView().progressBar.visibility = View.GONE
					}

					is Outcome.Failure -> {
						Toast.makeText(context, it.e, Toast.LENGTH_SHORT).show()
					}

					is Outcome.Success -> {
						// Swaps the success for a not-loading Progress, which this observer then
						// receives and uses to hide the progress bar.
						viewModel.variationsOutcome.value = Outcome.loading(false)
						// Variations are ordered by the value of their first attribute, and each
						// attribute's options by display name.
						variationsAll = it.data.data.variations.sortedBy {  it.attributes.values.elementAt(0)  }
						attributesAll = it.data.data.attributes.map {
							VariationsResponse.Data.Attribute(
								it.slug,
								it.name,
								it.options.sortedBy { it.name })
						}

						initSpinners(attributesAll)
						// An empty selection with an empty last slug makes the first render fill
						// every spinner.
						viewModel.stateLiveData.value = BuyDialogState.SelectionState(emptyMap(), "")
					}
					null -> {}
				}
			}
		})

		viewModel.stateLiveData.observe(this, object : Observer<BuyDialogState> {
			override fun onChanged(state: BuyDialogState?) {
				when (state) {
					is BuyDialogState.SelectionState -> {
						requireView().backorderTV.visibility = View.GONE
						requireView().variationContainerView.visibility = View.VISIBLE
						requireView().customFieldsContainer.visibility = View.GONE
						requireView().qtySelectContainer.visibility = View.GONE
						requireView().weightSelectContainer.visibility = View.GONE

						if (::variationsAll.isInitialized && ::attributesAll.isInitialized) {
							// update prices in real time
							if (!state.selection.any { it.value.isEmpty() } && state.selection.isNotEmpty()) {
								// Once the selection is non-empty and none of its values is blank,
								// the first matching variation is used for price, stock and the
								// select button.
								val v = VariationsSelectionManager.filterVariations(variationsAll, state.selection)[0]
								// Keeps the chosen values on the variation so getVariation can
								// fill in attribute values the variation leaves blank.
								v.selection = VariationsSelectionManager.fixSelections(state.selection)
								requireView().selectVariationBtn.isEnabled = true
								requireView().priceTV.text = appContainer.getPrice(v.price.toDouble())
								requireView().priceTV.visibility = View.VISIBLE

								// Stock-managed variation at zero or below whose backorder mode is
								// "notify": a backorder note is shown.
								if(v.managingStock != null && v.managingStock == true && v.stockQuantity != null && v.stockQuantity!!<=0){
									if (v.backorder != null && v.backorder == "notify") {
										requireView().backorderTV.visibility = View.VISIBLE
										requireView().backorderTV.text = getString(R.string.can_backorder)
									}

								}

								// Recreated on each render so the click uses this render's
								// variation and selection.
								requireView().selectVariationBtn.setOnClickListener {
									val currentQty = getCartQuantity(v.variationId)
									viewModel.stateLiveData.value = BuyDialogState.WeightSelectState(currentQty, variation = v, selection = state.selection)
								}
							} else {
								requireView().selectVariationBtn.isEnabled = false
								requireView().priceTV.visibility = View.GONE
							}

							// The spinner the user just changed is left alone; each other spinner
							// is narrowed to the options allowed by the other selections. With
							// color red and size M chosen after changing color, the size list
							// comes from variations matching red alone.
							for (attribute in attributesAll.filter { it.slug != state.lastSelectionSlug }) {
								val spinnerView = requireView().variationsSelectView.findViewWithTag<View>(attribute.slug)
								val selectionsCopy = HashMap<String, String>(state.selection)
								selectionsCopy.remove(attribute.slug)
								val possibleVariations = VariationsSelectionManager.filterVariations(variationsAll, selectionsCopy)
								val relevantOptions = VariationsSelectionManager.getRelevantOptions(possibleVariations, attribute)

								// Replaced on every render so a position maps onto the same
								// relevantOptions list that this render displays.
								spinnerView.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
									override fun onNothingSelected(parent: AdapterView<*>?) {}

									override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
										val newSelection = HashMap<String, String>((state as BuyDialogState.SelectionState).selection)
										newSelection[attribute.slug] = relevantOptions.toList()[position]
										viewModel.stateLiveData.value = BuyDialogState.SelectionState(newSelection, attribute.slug)
									}
								}

								// Option slugs are shown by their display names, and an empty slug
								// is shown as the choose_one prompt.
								@Suppress("UNCHECKED_CAST")
								(spinnerView.spinner.adapter as ArrayAdapter<String>).clear()
								(spinnerView.spinner.adapter as ArrayAdapter<String>).addAll(relevantOptions.toList()
									.map {
										if (it.isNotEmpty()) attribute.options.find { opt -> opt.slug == it }!!.name
										else getString(R.string.choose_one)})
								// Moves to the index of the current selection without animation.
								spinnerView.spinner.setSelection(relevantOptions.indexOf(state.selection[attribute.slug]), false)
							}
						}
					}
					is BuyDialogState.WeightSelectState -> {
						requireView().weightSelectContainer.visibility = View.VISIBLE
						requireView().variationContainerView.visibility = View.GONE
						requireView().customFieldsContainer.visibility = View.GONE
						requireView().qtySelectContainer.visibility = View.GONE

						initWeightSelect()
					}

					is BuyDialogState.CustomFieldsState -> {
						// The custom field screen appears only when the shop has the custom
						// product addon and the product has fields. Otherwise it skips to
						// quantity, starting from the larger of qtyInCart and the cart's quantity:
						// qtyInCart 2 with 5 in the cart gives 5.
						if (appContainer.shopOptions.hasCustomProductAddon() && product.customFields != null && product.customFields.isNotEmpty()) {
							requireView().variationContainerView.visibility = View.GONE
							requireView().customFieldsContainer.visibility = View.VISIBLE
							requireView().qtySelectContainer.visibility = View.GONE
							requireView().weightSelectContainer.visibility = View.GONE
							initCustomFields(product.customFields, state.variation)
						} else {
							val currentQty = getCartQuantity(state.variation?.variationId)
							viewModel.stateLiveData.value = BuyDialogState.QtySelectState(qty = product.qtyInCart.takeIf { it > currentQty } ?: currentQty, variation = state.variation)
						}
					}

					is BuyDialogState.QtySelectState -> {
						// Keyboard mode shows the quantity controls and stores the variation
						// first, so maxQty below reflects that variation's stock.
						if (appContainer.shopOptions.cartButtonType == "keyboard") {
							this@BuyBtnDialog.variation = state.variation
							requireView().variationContainerView.visibility = View.GONE
							requireView().customFieldsContainer.visibility = View.GONE
							requireView().qtySelectContainer.visibility = View.VISIBLE
							requireView().weightSelectContainer.visibility = View.GONE
							requireView().quickBuyQtyText.text = state.qty.toString()
							requireView().maxQtyTextView.text = maxQty.toString()
							requireView().seekBar.max = maxQty / stepQty
							requireView().seekBar.progress = state.qty / stepQty
						} else {
							// Without keyboard mode, one step of the product is added at once,
							// with no quantity screen.
							val variation = getVariation(state.variation)
							val stepValue = max(product.stepCount,1)
							submitBuy(stepValue, state.variation?.variationId, variation, state.customFieldValues)
						}
					}
					null -> {}
				}
			}
		})

		// Opening route: variable products fetch variations, weight-based products start at
		// weight, products with custom fields at those fields, and all others at quantity.
		val cartQty = getCartQuantity(variation?.variationId)
		if (product.type == "variable") {
			viewModel.getVariations(product.id)
		}else {
			if(ProductHelper.IsWeightBaseProduct(product,appContainer)){
				viewModel.stateLiveData.value = BuyDialogState.WeightSelectState(cartQty)
			}else if(product.customFields != null && product.customFields.size > 0){
				viewModel.stateLiveData.value = BuyDialogState.CustomFieldsState(product.customFields)
			}else{
				viewModel.stateLiveData.value = BuyDialogState.QtySelectState(cartQty)
			}
		}
	}

	/**
	 * Quantity of this product, and of the given variation, already in the cart.
	 */
	private fun getCartQuantity(variationId: Int?) = appContainer.shoppingCart.getProductQuantity(product.id, variationId)

	/**
	 * Builds the attribute map for the cart line with keys passed through decodeUTF8. Blank values
	 * are taken from the variation's stored selection, looked up by the decoded key: {"pa_size":
	 * ""} with selection {"pa_size": "m"} gives "m". Null variation gives null.
	 */
	private fun getVariation(it: VariationsResponse.Data.Variation?): Map<String, String>? {
		val variation = it?.attributes?.mapKeys { entry -> entry.key.decodeUTF8() }?.mapValues { entry ->
			if (entry.value == "") {
				if (it.selection?.containsKey(entry.key)!!) it.selection?.getValue(entry.key)!! else entry.value
			} else entry.value
		}
		return variation
	}

	/**
	 * Products that aren't weight-based forward to CustomFieldsState, carrying the selection and
	 * variation. Otherwise the free-form slider and the limited-choice spinner each write into
	 * quickBuyQtyText, which the OK button reads.
	 */
	private fun initWeightSelect() {
		val state = viewModel.stateLiveData.value as BuyDialogState.WeightSelectState
		if(!ProductHelper.IsWeightBaseProduct(product, appContainer))
		{
			viewModel.stateLiveData.value = BuyDialogState.CustomFieldsState(product.customFields,state.selection,state.variation)
			return
		}
		if (product.isFreeFormType) {
			createQuantityBasedView()
			requireView().quantity_based_weight_container.visibility = View.VISIBLE
		}
		else
			requireView().quantity_based_weight_container.visibility = View.GONE

		if (product.isLimitedFormType) {
			createUserDefinedView()
			requireView().user_defined_weight_container.visibility = View.VISIBLE
		}
		else
			requireView().user_defined_weight_container.visibility = View.GONE

		// Parses the text as a float and stores it back in float form, so "2" becomes "2.0", on
		// product.weight; submitBuy copies that onto the cart line.
		requireView().dialog_select_weight_ok_btn.setOnClickListener {
			var selectedWeight = requireView().weightSelectContainer.quickBuyQtyText.text.toString()
			val pureWeight = selectedWeight.toFloat()
			selectedWeight = "$pureWeight"
			product.weight = selectedWeight
			viewModel.stateLiveData.value = BuyDialogState.CustomFieldsState(product.customFields,state.selection,state.variation)
		}
	}


	/**
	 * Shows the weight for a seek bar step in the weight screen's value text.
	 */
	private fun setQuantityBasedValue(currentStep: Int) {
		val selectedQty = getSeekValueByStep(currentStep,product.minValue,product.maxValue,product.stepValue)
		requireView().weightSelectContainer.quickBuyQtyText.text = "$selectedQty"
	}

	/**
	 * Returns min plus currentStep steps, capped at max: min 0.5, step 0.25, max 2 and currentStep
	 * 7 give 2.25, capped to 2.0. All three bounds must be non-null.
	 */
	private fun getSeekValueByStep(currentStep: Int,min: Float?,max: Float?,step: Float?):Float {
		return min(min!!+currentStep.toFloat()*step!!,max!!)
	}

	private fun createQuantityBasedView() {
		// Rounds up so a partial last step still reaches max through the cap: (2 - 0.5) / 0.4 =
		// 3.75 becomes 4 steps, and step 4 yields 2.1, shown as 2.0.
		val stepCount = ceil((product.maxValue!! - product.minValue!!) / product.stepValue!!)
		requireView().quantity_based_seekBar.max = stepCount.toInt()

		requireView().maxWeightTextView.text = "${product.maxValue}"
		requireView().minWeightTextView.text = "${product.minValue}"
		requireView().quantity_based_seekBar.jumpDrawablesToCurrentState()
		// The value shown starts at the minimum weight.
		setQuantityBasedValue(0)

		requireView().quantity_based_seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			var pval = 0

			override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
				pval = progress
				setQuantityBasedValue(pval)
			}

			override fun onStartTrackingTouch(seekBar: SeekBar?) {}
			override fun onStopTrackingTouch(seekBar: SeekBar?) {}
		})

		// The buttons move the bar by one step; SeekBar clamps to 0..max, and the change fires
		// onProgressChanged, which updates the text.
		requireView().weightSelectContainer.quickBuyDecBtn.setOnClickListener {
			requireView().quantity_based_seekBar.progress = requireView().quantity_based_seekBar.progress-1
		}
		requireView().weightSelectContainer.quickBuyIncBtn.setOnClickListener {
			requireView().quantity_based_seekBar.progress = requireView().quantity_based_seekBar.progress+1
		}
	}

	/**
	 * Offers the product's fixed weight choices in a spinner; with no choices the spinner is left
	 * unset. Picking an item copies its text into the weight value.
	 */
	private fun createUserDefinedView() {
		val options = product.limitedFormNumbers
		if (options.isEmpty()) {
			return
		}
		val adapter = ArrayAdapter(context!!, android.R.layout.simple_spinner_item, options)
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
		requireView().user_defined_weight_spinner.adapter = adapter
		requireView().user_defined_weight_spinner.setSelection(0)

		requireView().user_defined_weight_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
				val selectedWeight = parent.selectedItem.toString()
				requireView().weightSelectContainer.quickBuyQtyText.text = selectedWeight
			}

			override fun onNothingSelected(parent: AdapterView<*>) {

			}
		}
	}

	/**
	 * Inflates one text input per "text" or "textarea" field, tagged with the field name so the
	 * apply handler can find it again; other field types are not shown.
	 */
	private fun initCustomFields(customFields: List<ProductCustomField>, variation: VariationsResponse.Data.Variation?) {
		val state = viewModel.stateLiveData.value as BuyDialogState.CustomFieldsState
		val customFieldsText = customFields.filter { it.type in listOf("text", "textarea") }
		for (field in customFieldsText) {
			val layout = LayoutInflater.from(context).inflate(R.layout.layout_product_custom_fields_text, customFieldsView, false)
			when (field.type) {
				"text" -> {
					layout.customFieldET.maxLines = 1
				}
				"textarea" -> {
					layout.customFieldET.minLines = 3
				}
			}
			// The hint appends a required or optional marker chosen by field.required.
			layout.customFieldTIL.hint = "${field.label} ${if (field.required) "(الزامی)" else "(اختیاری)"}"
			layout.tag = field.name
			requireView().customFieldsView.addView(layout)
		}

		// Collects the values in field order; the first required blank throws, and the catch shows
		// its error and stays on this screen. On success it moves to quantity, starting from
		// qtyInCart.
		requireView().customFieldsApplyBtn.setOnClickListener {
			try {
				val customFieldValues = customFields.filter { it.type in listOf("text", "textarea") }.map {
					val customFieldView = customFieldsView.findViewWithTag<View>(it.name)
					val value = customFieldView.customFieldET.text.toString()
					if (it.required && value.isEmpty()) throw FieldException(customFieldView, "فیلد ${it.label} الزامی است.")
					it.name to value
				}.toMap()
				viewModel.stateLiveData.value = BuyDialogState.QtySelectState(product.qtyInCart, variation, state.selection, customFieldValues)
			} catch (ex: FieldException) {
				(ex.view as TextInputLayout).error = ex.msg
			}
		}
	}

	/**
	 * Upper bound for quantity. A variation out of stock with backorder "notify", or one with a
	 * blank maxQty, gets 1000; otherwise its parsed maxQty. A product gets 1000 for
	 * notify-backorder while out of managed stock, its stockQuantity when it manages stock (stock
	 * 4 gives 4), and 1000 otherwise.
	 */
	private fun calculateMaxQty(product: Product, variation: VariationsResponse.Data.Variation?): Int {
		return if (variation != null) {
			if (variation.managingStock != null && variation.managingStock == true && variation.stockQuantity != null && variation.stockQuantity!! <= 0 && variation.backorder != null && variation.backorder == "notify") {
				1000
			} else if (variation.maxQty.isEmpty()) 1000 else variation.maxQty.toInt()
		}else {
			if (product.backorder != null && product.backorder == "notify" && product.stockQuantity!! <= 0 && product.isManagingStock) {
				1000
			}else if (product.isManagingStock) {
				product.stockQuantity.toInt()
			}
			else 1000
		}
	}
	/**
	 * Recomputed on every read because variation changes as the dialog advances.
	 */
	val maxQty get() = calculateMaxQty(product, variation)
	/**
	 * Adds one spinner row per attribute, tagged with its slug for findViewWithTag, with an empty
	 * adapter that SelectionState rendering fills.
	 */
	private fun initSpinners(attributes: List<VariationsResponse.Data.Attribute>) {
		for (attribute in attributes) {
			val ly : View = LayoutInflater.from(this@BuyBtnDialog.context).inflate(R.layout.variation_select_attribute_spinner, variationsSelectView, false)
			ly.tag = attribute.slug
			ly.title.text = attribute.name
			requireView().variationsSelectView.addView(ly)
			ly.spinner.adapter = ArrayAdapter(ly.context, R.layout.support_simple_spinner_dropdown_item, ArrayList<String>())
		}
	}

	/**
	 * Carries the field view whose error the apply handler sets.
	 */
	class FieldException(val view: View, val msg: String) : Throwable(msg)

	/**
	 * Every handler copies the current QtySelectState and posts it, so the display updates through
	 * the state observer instead of directly.
	 */
	private fun initQtySelect(qtySelectView: View) {
		val currentQty = getCartQuantity(variation?.variationId)

		qtySelectView.quickBuyQtyText.text = currentQty.toString()

		requireView().maxQtyTextView.text = maxQty.toString()
		requireView().seekBar.progress = currentQty / stepQty
		requireView().seekBar.max = maxQty / stepQty
		requireView().seekBar.jumpDrawablesToCurrentState()

		requireView().seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
			override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
				if (fromUser) {
					// Only user drags are posted; the renderer sets progress programmatically with
					// fromUser false, which avoids a loop. Progress 4 with stepQty 3 gives
					// quantity 12.
					viewModel.stateLiveData.value = (viewModel.stateLiveData.value as BuyDialogState.QtySelectState).copy(qty = progress*stepQty)
				}
			}

			override fun onStartTrackingTouch(seekBar: SeekBar?) {}
			override fun onStopTrackingTouch(seekBar: SeekBar?) {}

		})

		qtySelectView.quickBuyDecBtn.setOnClickListener {
			val st = viewModel.stateLiveData.value as BuyDialogState.QtySelectState
			// Decreasing below 0 is ignored; increasing past maxQty is ignored too: quantity 8,
			// step 3, max 10 rejects 11.
			val newQty = st.qty - product.stepCount
			if (newQty >= 0) viewModel.stateLiveData.value = st.copy(qty = newQty)
		}

		qtySelectView.quickBuyIncBtn.setOnClickListener {
			val st = viewModel.stateLiveData.value as BuyDialogState.QtySelectState
			val newQty = st.qty + product.stepCount
			if (newQty <= maxQty) viewModel.stateLiveData.value = st.copy(qty = newQty)
		}

		requireView().buyBtn.setOnClickListener {
			val st = viewModel.stateLiveData.value as BuyDialogState.QtySelectState
			// The attribute map is sent only for a positive variation id; otherwise the line
			// carries none.
			val variation = if(st.variation?.variationId !== null && st.variation?.variationId!! > 0) getVariation(st.variation) else null
			val qtyStepValue = st.qty

			submitBuy(qtyStepValue, st.variation?.variationId, variation, st.customFieldValues)
		}
	}

	/**
	 * Builds the cart line with the product's weight, possibly set by the weight screen, and its
	 * unit, using 0 as the variation id when there is none. The host must be a BaseCartActivity;
	 * the dialog closes after handing the line over.
	 */
	private fun submitBuy(it: Int, variationId: Int?, variation: Map<String, String>?, customFields: Map<String, String>?) {
		val t = CartLineItem()
		t.productId = product.id
		t.quantity = it
		t.variation = variation
		t.customFields = customFields
		t.weight = product.weight
		t.measurementUnit = product.measurementUnit
		t.variationId = variationId ?: 0

		(activity as BaseCartActivity).submitAddProductToCart(t)
		dismiss()
	}
}
