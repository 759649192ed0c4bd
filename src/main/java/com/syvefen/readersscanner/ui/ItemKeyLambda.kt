package com.syvefen.readersscanner.ui

// Maps an item index to the key of the item at that index.
class ItemKeyLambda(

    private val key: kotlin.Function1<kotlin.Any?, kotlin.Any?>,

    private val items: kotlin.collections.List<kotlin.Any?>,

) : Function1<Int, Any?> {

    /**
     * it must be a valid index into items, or this throws.
     */
    override fun invoke(it: Int): Any? =
        key.invoke(items[it])
}
