/*
 * Models the dialog's stages as a sealed hierarchy, so a when over a state can cover every case
 * without an else branch. Later states carry the selection map forward, adding the chosen
 * variation, custom field values, quantity and weight.
 */
package com.syvetor.store.wooozvg.fragment.BuyBtnDialog

import com.syvetor.store.wooozvg.apiModels.VariationsResponse
import com.syvetor.store.wooozvg.model.ProductCustomField

sealed class BuyDialogState {
    class SelectionState(val selection: Map<String, String>, val lastSelectionSlug: String) :
        BuyDialogState()

    class CustomFieldsState(
        val customFields: List<ProductCustomField>?,
        val selection: Map<String, String> = emptyMap(),
        val variation: VariationsResponse.Data.Variation? = null,
    ) : BuyDialogState()

    /**
     * Only this state is a data class, so two instances with equal fields compare equal and it can
     * be copied; the other states compare by identity.
     */
    data class QtySelectState(
        val qty: Int = 0,
        val variation: VariationsResponse.Data.Variation? = null,
        val selection: Map<String, String> = emptyMap(),
        val customFieldValues: Map<String, String> = emptyMap(),
    ) : BuyDialogState()

    class WeightSelectState(
        val qty: Int = 0,
        val weight: Int = 0,
        val variation: VariationsResponse.Data.Variation? = null,
        val selection: Map<String, String> = emptyMap(),
        val customFieldValues: Map<String, String> = emptyMap(),
    ) : BuyDialogState()
}
