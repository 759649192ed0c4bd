/*
 * A content-type lambda that ignores its item and always returns null.
 */
package com.syvefen.readersscanner.ui

private object HomeGridNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
