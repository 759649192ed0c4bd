/*
 * Turns a list index into a content type by applying contentType to the item at that index.
 */
package com.syvefen.readersscanner.ui

internal class FolderItemsContentTypeLambda(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
