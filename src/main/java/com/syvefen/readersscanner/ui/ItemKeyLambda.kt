package com.syvefen.readersscanner.ui

// Maps an item index to the key of the item at that index.
class ItemKeyLambda(

    private val key: (Any?) -> Any?,

    private val items: List<Any?>,

) : Function1<Int, Any?> {

    /**
     * The index must be within items, or this throws.
     */
    override fun invoke(index: Int): Any? =
        key.invoke(items[index])
}
