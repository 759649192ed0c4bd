/*
 * A content-type lambda that ignores its item and always returns null.
 */
package com.syvefen.readersscanner.ui

private object SearchGridNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
