/*
 * Checks the Store's bookkeeping and search under Robolectric. One test follows document counts
 * through folder creation, moves, folder deletion, document deletion and added pages. The other
 * checks that search matches document names and page text, and gives a text hit a trimmed snippet.
 */
package com.syvefen.readersscanner

import com.syvefen.readersscanner.data.Store
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    @Test
    fun countsFollowFoldersMovesAndDeletes() {
        val a = Store.createFolder("A")
        val b = Store.createFolder("B")
        val d1 = Store.addDoc(a.id, null, listOf(TestDocs.page()), "eng")
        val d2 = Store.addDoc(null, null, listOf(TestDocs.page(), TestDocs.page()), "eng")
        // count(null) is 2 while only d2 is outside a folder, so a null folder counts documents in
        // every folder.
        assertEquals(listOf(2, 1, 0), listOf(Store.count(null), Store.count(a.id), Store.count(b.id)))
        assertEquals(2, Store.pageCount(d2))
        Store.move(listOf(d1.id, d2.id), b.id)
        assertEquals(listOf(0, 2), listOf(Store.count(a.id), Store.count(b.id)))
        // Deleting a folder keeps its documents: both stay in the total, and d1 loses its folder.
        Store.deleteFolder(b.id)
        assertEquals(2, Store.count(null))
        assertNull(Store.doc(d1.id)!!.folderId)
        Store.delete(listOf(d1.id))
        assertEquals(1, Store.count(null))
        Store.addPages(d2.id, listOf(TestDocs.page()))
        assertEquals(3, Store.pageCount(Store.doc(d2.id)!!))
    }

    @Test
    fun searchMatchesNamesAndTextWithSnippets() = runBlocking {
        val named = Store.addDoc(null, "Water bill", listOf(TestDocs.page()), "eng")
        val read = Store.addDoc(null, null, listOf(TestDocs.page(), TestDocs.page()), "eng")
        // The second page puts the match 60 characters from each end, with three spaces inside the
        // phrase.
        Store.setText(read.id, listOf("nothing here", "x".repeat(60) + " the Water   meter " + "y".repeat(60)), "eng", "fast")
        val hits = Store.search("water").associate { (doc, snippet) -> doc.id to snippet }
        assertEquals(setOf(named.id, read.id), hits.keys)
        // A match on the name alone gives no snippet.
        assertNull(hits[named.id])
        // The snippet keeps 35 characters before the phrase and 31 after, with ellipses where it
        // was cut, and the run of spaces comes down to one.
        assertEquals("…" + "x".repeat(35) + " the Water meter " + "y".repeat(31) + "…", hits[read.id])
        assertEquals(emptyList<Any>(), Store.search("100%"))
        // A blank query returns nothing rather than every document.
        assertEquals(emptyList<Any>(), Store.search("  "))
    }
}
