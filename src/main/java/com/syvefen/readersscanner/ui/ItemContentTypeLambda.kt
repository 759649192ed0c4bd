package com.syvefen.readersscanner.ui

// Maps an item index to the content type of the item at that index.
class ItemContentTypeLambda(

    private val contentType: kotlin.Function1<kotlin.Any?, kotlin.Any?>,

    private val items: kotlin.collections.List<kotlin.Any?>,

) : Function1<Int, Any?> {

    /**
     * Same index rule as the key lambda: an index outside items throws.
     */
    override fun invoke(it: Int): Any? =
        contentType.invoke(items[it])
}
