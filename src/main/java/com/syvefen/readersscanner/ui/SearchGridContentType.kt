/*
 * Turns an item-based content-type lambda into one taking an index into items.
 */
package com.syvefen.readersscanner.ui

private class SearchGridContentType(
    private val contentType: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
