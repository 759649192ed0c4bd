/*
 * Key function that returns null for every item passed in.
 */
package com.syvefen.readersscanner.ui

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
