/*
 * A no-argument action that pushes the document view for doc onto nav.
 */
package com.syvefen.readersscanner.ui

import com.syvefen.readersscanner.data.Doc

private class OpenDocAction(
    private val nav: Nav,
    private val doc: Doc,
) : () -> Unit {
    override fun invoke() {
        nav.push(Screen.DocView(doc.id))
    }
}
