package com.syvefen.readersscanner.ui

// Maps an item index to the content type of the item at that index.
class ItemContentTypeLambda(

    private val contentType: (Any?) -> Any?,

    private val items: List<Any?>,

) : Function1<Int, Any?> {

    /**
     * Same index rule as the key lambda: an index outside items throws.
     */
    override fun invoke(index: Int): Any? =
        contentType.invoke(items[index])
}
