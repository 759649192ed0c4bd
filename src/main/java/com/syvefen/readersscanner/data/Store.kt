package com.syvefen.readersscanner.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.compose.runtime.mutableIntStateOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** How far a document's text has been read. */
enum class OcrState { WAITING, DONE, FAILED }

data class Folder(val id: String, val name: String)

/** One page of a document: its image file and its recognised text. */
data class Page(val id: String, val file: File, val text: String)

data class Doc(
    val id: String,
    val folderId: String?,
    val name: String?,
    val created: Long,
    val pages: List<Page>,
    val lang: String,
    val readBy: String?,
    val ocr: OcrState,
    val remote: Boolean,
)

/**
 * The folders, documents and pages, in an SQLite database on the device; page images are files
 * under `files/pages`. Every read goes through [revision], a snapshot state that every write
 * bumps, so composables that read the store recompose after a change.
 */
object Store {
    private const val SCHEMA_VERSION = 1
    private val SCHEMA = listOf(
        "CREATE TABLE folders (id TEXT PRIMARY KEY, name TEXT NOT NULL, created INTEGER NOT NULL)",
        "CREATE TABLE docs (id TEXT PRIMARY KEY, folder_id TEXT, name TEXT, created INTEGER NOT NULL, " +
            "lang TEXT NOT NULL, read_by TEXT, ocr TEXT NOT NULL, remote INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE pages (id TEXT PRIMARY KEY, doc_id TEXT NOT NULL, idx INTEGER NOT NULL, " +
            "file TEXT NOT NULL, text TEXT NOT NULL DEFAULT '')",
    )

    private lateinit var db: SQLiteDatabase
    lateinit var pagesDir: File
        private set
    private val revision = mutableIntStateOf(0)

    fun init(context: Context) {
        pagesDir = File(context.filesDir, "pages").apply { mkdirs() }
        db = object : SQLiteOpenHelper(context, "store.db", null, SCHEMA_VERSION) {
            override fun onCreate(db: SQLiteDatabase) = SCHEMA.forEach(db::execSQL)
            override fun onUpgrade(db: SQLiteDatabase, old: Int, new: Int) {}
        }.writableDatabase
    }

    private fun <T> read(block: () -> T): T {
        revision.intValue
        return block()
    }

    private fun write(block: () -> Unit) {
        db.beginTransaction()
        try { block(); db.setTransactionSuccessful() } finally { db.endTransaction() }
        revision.intValue++
    }

    private fun newId() = UUID.randomUUID().toString()

    private fun <T> Cursor.all(row: Cursor.() -> T): List<T> = use { c -> buildList { while (c.moveToNext()) add(c.row()) } }

    // ── folders ──────────────────────────────────────────────────────────────────────────────

    fun folders(): List<Folder> = read {
        db.rawQuery("SELECT id, name FROM folders ORDER BY created", null).all { Folder(getString(0), getString(1)) }
    }

    fun folder(id: String): Folder? = folders().firstOrNull { it.id == id }

    fun createFolder(name: String): Folder {
        val folder = Folder(newId(), name)
        write {
            db.insert("folders", null, ContentValues().apply {
                put("id", folder.id); put("name", name); put("created", System.currentTimeMillis())
            })
        }
        return folder
    }

    fun renameFolder(id: String, name: String) = write {
        db.update("folders", ContentValues().apply { put("name", name) }, "id = ?", arrayOf(id))
    }

    /** Deletes the folder; its scans stay, in all scans. */
    fun deleteFolder(id: String) = write {
        db.update("docs", ContentValues().apply { putNull("folder_id") }, "folder_id = ?", arrayOf(id))
        db.delete("folders", "id = ?", arrayOf(id))
    }

    // ── documents ────────────────────────────────────────────────────────────────────────────

    private fun docs(where: String, args: Array<String>): List<Doc> {
        val rows = db.rawQuery(
            "SELECT id, folder_id, name, created, lang, read_by, ocr, remote FROM docs $where ORDER BY created DESC",
            args,
        ).all { arrayOf(getString(0), getString(1), getString(2), getLong(3), getString(4), getString(5), getString(6), getInt(7)) }
        return rows.map { r ->
            val id = r[0] as String
            val pages = db.rawQuery("SELECT id, file, text FROM pages WHERE doc_id = ? ORDER BY idx", arrayOf(id))
                .all { Page(getString(0), File(pagesDir, getString(1)), getString(2)) }
            Doc(id, r[1] as String?, r[2] as String?, r[3] as Long, pages, r[4] as String, r[5] as String?,
                OcrState.valueOf(r[6] as String), r[7] == 1)
        }
    }

    /** The folder's documents, newest first; null is all scans. */
    fun docs(folderId: String?): List<Doc> = read {
        if (folderId == null) docs("", emptyArray()) else docs("WHERE folder_id = ?", arrayOf(folderId))
    }

    fun doc(id: String): Doc? = read { docs("WHERE id = ?", arrayOf(id)).firstOrNull() }

    /** How many scans the folder holds; null counts all scans. */
    fun count(folderId: String?): Int = read {
        val c = if (folderId == null) db.rawQuery("SELECT COUNT(*) FROM docs", null)
        else db.rawQuery("SELECT COUNT(*) FROM docs WHERE folder_id = ?", arrayOf(folderId))
        c.all { getInt(0) }.first()
    }

    fun pageCount(doc: Doc): Int = doc.pages.size

    /** The document's name, or its date and time when it has none. */
    fun title(doc: Doc): String =
        doc.name ?: SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(doc.created))

    /**
     * Adds a document with [files] as its pages (moved into the store), in [folderId] (null: no
     * folder, only all scans).
     */
    fun addDoc(folderId: String?, name: String?, files: List<File>, lang: String, remote: Boolean = false): Doc {
        val id = newId()
        write {
            db.insert("docs", null, ContentValues().apply {
                put("id", id); put("folder_id", folderId); put("name", name?.takeIf { it.isNotBlank() })
                put("created", System.currentTimeMillis()); put("lang", lang)
                put("ocr", OcrState.WAITING.name); put("remote", if (remote) 1 else 0)
            })
            insertPages(id, 0, files)
        }
        return doc(id)!!
    }

    /** Adds [files] as pages at the end of the document; its text is to be read again. */
    fun addPages(docId: String, files: List<File>) = write {
        val start = db.rawQuery("SELECT COUNT(*) FROM pages WHERE doc_id = ?", arrayOf(docId)).all { getInt(0) }.first()
        insertPages(docId, start, files)
        db.update("docs", ContentValues().apply { put("ocr", OcrState.WAITING.name) }, "id = ?", arrayOf(docId))
    }

    private fun insertPages(docId: String, start: Int, files: List<File>) {
        files.forEachIndexed { i, f ->
            val pageId = newId()
            val target = File(pagesDir, "$pageId.jpg")
            if (!f.renameTo(target)) { f.copyTo(target, overwrite = true); f.delete() }
            db.insert("pages", null, ContentValues().apply {
                put("id", pageId); put("doc_id", docId); put("idx", start + i); put("file", target.name)
            })
        }
    }

    fun rename(docId: String, name: String) = write {
        db.update("docs", ContentValues().apply { put("name", name) }, "id = ?", arrayOf(docId))
    }

    /** Moves the documents into [folderId] (null: out of every folder). */
    fun move(docIds: Collection<String>, folderId: String?) = write {
        docIds.forEach { db.update("docs", ContentValues().apply { put("folder_id", folderId) }, "id = ?", arrayOf(it)) }
    }

    /** Deletes the documents, their pages and the pages' files. */
    fun delete(docIds: Collection<String>) {
        val files = docIds.flatMap { id -> doc(id)?.pages.orEmpty().map { it.file } }
        write {
            docIds.forEach {
                db.delete("pages", "doc_id = ?", arrayOf(it))
                db.delete("docs", "id = ?", arrayOf(it))
            }
        }
        files.forEach { it.delete() }
    }

    fun setOcr(docId: String, state: OcrState) = write {
        db.update("docs", ContentValues().apply { put("ocr", state.name) }, "id = ?", arrayOf(docId))
    }

    /** Stores the text read from each page, the language and the reader, and marks it read. */
    fun setText(docId: String, texts: List<String>, lang: String, readBy: String) = write {
        val ids = db.rawQuery("SELECT id FROM pages WHERE doc_id = ? ORDER BY idx", arrayOf(docId)).all { getString(0) }
        ids.zip(texts).forEach { (pageId, text) ->
            db.update("pages", ContentValues().apply { put("text", text) }, "id = ?", arrayOf(pageId))
        }
        db.update("docs", ContentValues().apply {
            put("lang", lang); put("read_by", readBy); put("ocr", OcrState.DONE.name)
        }, "id = ?", arrayOf(docId))
    }

    // ── search ───────────────────────────────────────────────────────────────────────────────

    /**
     * Documents whose name or recognised text holds [query], newest first, each with the snippet
     * of text around the first match (null when only the name matches).
     */
    suspend fun search(query: String): List<Pair<Doc, String?>> = withContext(Dispatchers.IO) {
        val q = query.trim()
        if (q.isEmpty()) return@withContext emptyList()
        val like = "%" + q.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%"
        val ids = db.rawQuery(
            "SELECT DISTINCT d.id FROM docs d LEFT JOIN pages p ON p.doc_id = d.id " +
                "WHERE d.name LIKE ? ESCAPE '\\' OR p.text LIKE ? ESCAPE '\\'",
            arrayOf(like, like),
        ).all { getString(0) }.toSet()
        docs("", emptyArray()).filter { it.id in ids }.map { doc ->
            doc to doc.pages.firstNotNullOfOrNull { snippet(it.text, q) }
        }
    }

    /** The words around the first place [text] holds [query], or null. */
    internal fun snippet(text: String, query: String, around: Int = 40): String? {
        val at = text.indexOf(query, ignoreCase = true)
        if (at < 0) return null
        val from = (at - around).coerceAtLeast(0)
        val to = (at + query.length + around).coerceAtMost(text.length)
        val body = text.substring(from, to).replace(Regex("\\s+"), " ").trim()
        return (if (from > 0) "…" else "") + body + (if (to < text.length) "…" else "")
    }
}
