/*
 * Maps a list index to the content type of that item.
 */
package com.syvefen.readersscanner.ui

class ItemContentTypeLookup(val contentType: (Any?) -> Any?, val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
