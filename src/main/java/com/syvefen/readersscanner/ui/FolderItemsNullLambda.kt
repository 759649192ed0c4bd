/*
 * Maps any item to null and ignores its argument.
 */
package com.syvefen.readersscanner.ui

internal object FolderItemsNullLambda : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
