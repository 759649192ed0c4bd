/*
 * Turns an item-based key lambda into one taking an index into items.
 */
package com.syvefen.readersscanner.ui

private class SearchGridKey(
    private val key: (Any?) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
