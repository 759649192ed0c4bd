/*
 * Turns a list index into a key by applying key to the item at that index.
 */
package com.syvefen.readersscanner.ui

internal class FolderItemsKeyLambda(
    private val key: Function1<Any?, Any>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? =
        key(items[index])
}
