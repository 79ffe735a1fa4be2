/*
 * Exports all journal entries as a shareable JSON file, imports entries from a picked file in one
 * of four text formats, and marks near-identical entries as deleted. Export reads entries, tag
 * links and tags from the injected RecordingDao, turns each entry into an ExportedDream and hands
 * a FileProvider URI to a share chooser. Import opens a picker with request code 999.
 * onActivityResult then reads the chosen file, tries each parser in turn and passes the first
 * result that parses to importDreams, which reuses or creates tags before inserting entries. DAO
 * reads block with blockingFirst or blockingGet inside the click and result callbacks.
 */
package com.solvino.luci.ui.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import butterknife.BindView
import butterknife.OnClick
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.solvino.luci.R
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.model.entity.tags.Tagged
import com.solvino.luci.model.helpers.ModelHelper
import com.solvino.luci.ui.base.PlayStoreActivity
import com.solvino.luci.utils.App
import com.solvino.luci.utils.UiUtils
import luci.di.AppModule
import de.siegmar.fastcsv.reader.CsvReader
import app.ui.util.AppPreferences
import app.dao.RecordingDao
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlin.math.abs

class ImportActivity : PlayStoreActivity() {

    @Inject lateinit var data: RecordingDao
    @Inject lateinit var gson: Gson

    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.importButton) lateinit var importButton: TextView
    @BindView(R.id.appBar) lateinit var appBar: AppBarLayout
    @BindView(R.id.exportButton) lateinit var exportButton: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run before setContentView and the click handlers, because every handler
        // reads the lateinit data and gson fields.
        App.appComponent.componentBuilder()
            .setModule(AppModule(this))
            .build()
            .injectImportActivity(this)
        setContentView(R.layout.activity_import)

        setupToolbar()
        UiUtils.makeBouncy(importButton)
        UiUtils.makeBouncy(exportButton)

    }

    private fun setupToolbar() {
        toolbar.apply {

            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            setNavigationOnClickListener { finish() }
            inflateMenu(R.menu.transfer)

            // Returning true marks every menu item as handled, including ids other than
            // duplicates.
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.duplicates -> removeDuplicates()
                }
                true
            }

        }
    }

    @OnClick(R.id.exportButton) fun exportClick() {
        val intent = Intent(Intent.ACTION_SEND)
        val entries = data.getEntries().blockingFirst()
        val tags = data.getTagged().blockingFirst().filter { !it.deleted }
        val tagNames = data.getTags().blockingFirst()

        // One Tagged object is reused and mutated for every entry–tag pair, so the check needs no
        // new object per pair. The match rests on how Tagged defines equality, since it uses
        // contains against the non-deleted links.
        val probe = Tagged()
        val output = entries.map { entry ->
            probe.entryId = entry.id
            val entryTags = tagNames.filter { tag ->
                probe.tagId = tag.id
                tags.contains(probe)
            }
            // Export shifts the stored values for the JSON: time goes from milliseconds to
            // seconds, and lucidity and remembered are raised by one. For example, lucidity 0 is
            // written as lucidity5 1. importDreams reverses both steps.
            ExportedDream(
                title = entry.title,
                text = entry.text,
                tags = entryTags.map { it.name },
                timestamp = entry.time / 1000,
                trigger = entry.trigger,
                lucidity5 = entry.lucidity + 1,
                remember5 = entry.remembered + 1
            )
        }

        val json = gson.toJson(output)
        val format = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT)
        // The locale's short date-time text has slashes, spaces and colons removed or replaced so
        // it can be used in a file name.
        val time = format
            .format(Date())
            .replace("/", "")
            .replace(" ", "_")
            .replace(":", "")
        val file = "luci_export_$time.json"

        val uri = writeShareFile(this, file, json)

        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "application/json"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, resources.getString(R.string.share)))
    }

    @OnClick(R.id.importButton) fun importClick() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        try {
            // The 999 request code is the value onActivityResult checks to recognise the picker's
            // result.
            startActivityForResult(
                Intent.createChooser(intent, "Select File"),
                999
            )
        } catch (e: android.content.ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun writeShareFile(context: Context, fileName: String, content: String): Uri? {
        try {
            // The file goes into an external_files folder under the cache directory. The authority
            // string has to match a FileProvider declared for the app, or getUriForFile throws.
            // The method returns null only when writing fails with an IOException.
            val dir = File(context.cacheDir, "external_files")
            dir.mkdirs()
            FileOutputStream("$dir/$fileName").use { it.write(content.toByteArray()) }
            val fileLocation = File(dir, fileName)
            return FileProvider.getUriForFile(
                context,
                "com.solvino.luci.provider",
                fileLocation
            )
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results with other request codes, and cancelled picks, are ignored apart from the super
        // call.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            val uri = data!!.data
            try {
                val stream = contentResolver.openInputStream(uri!!)!!
                stream.bufferedReader().use {
                    val formatted = it.readText()
                    // Each supported format is tried in turn until one parses
                    runCatching {
                        // Gson returns null for empty input, so the explicit throw moves the chain
                        // on to the next parser. Each recoverCatching runs only if every earlier
                        // step failed. Any exception from a parser, such as a missing column or a
                        // bad number, counts as that format not matching.
                        gson.fromJson<List<ExportedDream>>(formatted, object : TypeToken<List<ExportedDream>>() {}.type)
                            ?: throw IllegalArgumentException()
                    }.recoverCatching {
                        parseTaggedRecords(formatted)
                    }.recoverCatching {
                        parseDreamJournal(formatted)
                    }.recoverCatching {
                        parseLucidDreamer_CSV(formatted)
                    }.onSuccess {
                        importDreams(it)
                    }.onFailure {
                        it.printStackTrace()
                        Toast.makeText(
                            this,
                            R.string.unsupported_format,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    // Parses the CSV structure of LucidDreamer
    private fun parseLucidDreamer_CSV(text: String): List<ExportedDream> {
        // Rows are split on every comma, then put back together into cells. A marker of "", "",
        // "_" following a part ends the current cell. The index then jumps past the three marker
        // parts and the two parts after them, so scanning resumes six parts later. A cell
        // therefore holds a list of pieces that the callers rejoin with commas.
        class CsvRow(val cells: List<List<String>>)

        // A part followed by "", "" and "_" closes a cell made of the parts gathered so far
        val rawRows = text.lines().drop(1).map { row ->
            val parts = row.split(",")
            val cellParts = mutableListOf<String>()
            val cells = mutableListOf<List<String>>()
            var i = 0
            while (i < parts.size) {
                cellParts += parts[i]
                if (parts.getOrNull(i + 1) == "" && parts.getOrNull(i + 2) == "" && parts.getOrNull(i + 3) == "_") {
                    cells.add(cellParts.toList())
                    cellParts.clear()
                    i += 5
                }
                i++
            }

            /**
             * The parts left after the last marker form the final cell of the row.
             */
            cells.add(cellParts.toList())
            CsvRow(cells)
        }

        // The first row holds the column names
        fun getHeaderIndex(name: String): Int =
            rawRows.first().cells.indexOfFirst { it.firstOrNull() == name }

        // Row 0 is skipped because it is the header that getHeaderIndex reads. A missing header
        // gives index -1, which makes the row lookup throw and rejects the format.
        val rows = rawRows.mapIndexedNotNull { i, row ->
            if (i == 0) {
                null
            } else {
                val timestamp = row.cells[getHeaderIndex("entry_date")].first().toLong()
                val title = row.cells[getHeaderIndex("entry_title")].joinToString(",")
                val body = row.cells[getHeaderIndex("entry_body")].joinToString(",")
                val type = row.cells[getHeaderIndex("entry_type")].first().toInt()
                // Tag pieces equal to "EMPTY_CONTENT" are dropped, so a row with no tags yields an
                // empty list.
                val tags = row.cells[getHeaderIndex("entry_tags")].filter { it != "EMPTY_CONTENT" }
                ExportedDream(
                    title = title,
                    text = body,
                    tags = tags,
                    timestamp = timestamp,
                    lucidity5 = type.coerceIn(1, 5)
                )
            }
        }
        // An empty result counts as a failed parse, so the onFailure toast is shown instead of
        // importing nothing.
        if (rows.isEmpty()) throw IllegalArgumentException()
        return rows
    }

    // Parses records with Date, Tags, Title and Body fields
    private fun parseTaggedRecords(text: String): List<ExportedDream> {
        // With the header enabled, the fields are read by column name, so the column order in the
        // file does not matter.
        val reader = CsvReader().apply { setContainsHeader(true) }
        val parser = reader.parse(text.reader())

        val dreams = mutableListOf<ExportedDream>()

        while (true) {
            val row = parser.nextRow() ?: break
            val date = row.getField("Date")
            val tags = row.getField("Tags")
            val title = row.getField("Title")
            val body = row.getField("Body")

            val entryTags = mutableListOf<String>()

            if (tags.isNotBlank()) {
                // A value like "(Flying, x, Water)" loses its parentheses, is split and trimmed,
                // and then drops pieces shorter than two characters, giving Flying and Water.
                entryTags += tags.removePrefix("(").removeSuffix(")").split(",")
                    .map { it.trim() }
                    .filter { it.length >= 2 }
            }

            // Dots are removed before the text goes to the legacy Date(String) parser. A value
            // that parser cannot read throws, which rejects the format.
            val parsedDate = Date(date.replace(".", "")).time

            dreams += ExportedDream(title, body, entryTags, parsedDate)
        }

        if (dreams.isEmpty()) throw IllegalArgumentException()

        return dreams
    }

    // Parses entries separated by "\n----\n",
    // each with a date, a lucidity flag and the dream body
    private fun parseDreamJournal(text: String): List<ExportedDream> {
        // drop(1) throws away the text before the first separator. Only the blocks after it become
        // entries.
        return text.split("\n----\n").drop(1).map {
            val date = Regex("Date: ([a-zA-Z0-9 ]*)").find(it)?.groups?.get(1)?.value
            val lucidity = Regex("Lucidity: ([a-zA-Z0-9 ]*)").find(it)?.groups?.get(1)?.value
            // Only the exact value Yes counts as lucid and maps to lucidity5 5. Any other value,
            // or a missing one, maps to 1.
            val wasLucid = lucidity == "Yes"
            ExportedDream(
                timestamp = Date(date).time,
                text = it.substringAfter("Dream:\n").trim(),
                lucidity5 = if (wasLucid) 5 else 1,
                tags = mutableListOf()
            )
        }.also {
            if (it.isEmpty()) throw IllegalArgumentException()
        }
    }

    private fun importDreams(dreams: List<ExportedDream>) {
        // Tag names are deduplicated case-insensitively, and the first spelling seen wins. newTags
        // maps each lower-cased name to a tag id, so entries link to the same tag whatever case
        // they use.
        val tagNames = dreams.flatMap { it.tags.orEmpty() }.distinctBy { tag ->
            tag.lowercase(Locale.getDefault())
        }
        val currentTags = data.getAllTags().blockingFirst()
        val newTags = mutableMapOf<String, String>()

        for (tagName in tagNames) {

            var tag: Tag? = null

            // Existing tags match ignoring case, including tags marked deleted, which are given a
            // new modified time and passed back to the DAO.
            for (t in currentTags) {
                if (t.name.lowercase(Locale.getDefault()) == tagName.lowercase(Locale.getDefault())) {
                    tag = t
                    break
                }
            }

            if (tag == null) {
                val newTag = Tag()
                newTag.id = ModelHelper.generateUniqueId(data)
                newTag.name = tagName
                newTag.created = System.currentTimeMillis()
                data.insertTag(newTag)
                newTags[tagName.lowercase(Locale.getDefault())] = newTag.id
            } else if (tag.deleted) {
                tag.deleted = false
                tag.modified = System.currentTimeMillis()
                data.deleteTag(tag)
                newTags[tagName.lowercase(Locale.getDefault())] = tag.id
            } else {
                newTags[tagName.lowercase(Locale.getDefault())] = tag.id
            }
        }

        for (dream in dreams) {
            val entry = Entry()
            entry.id = ModelHelper.generateUniqueId(data)
            // A null lucidity5 or remember5 becomes 0. Otherwise the value is lowered by one, so
            // lucidity5 5 is stored as 4.
            entry.lucidity = dream.lucidity5?.minus(1) ?: 0
            entry.remembered = dream.remember5?.minus(1) ?: 0
            entry.text = dream.text.orEmpty()
            entry.title = dream.title.orEmpty()
            entry.trigger = dream.trigger.orEmpty()
            // Timestamps given in seconds are converted to milliseconds
            entry.time = if (dream.timestamp < System.currentTimeMillis() / 1000) {
                dream.timestamp * 1000
            } else {
                dream.timestamp
            }
            entry.modified = entry.time
            data.insertEntry(entry)

            // Every tag name was put into newTags above, so each of the dream's tags gets a link
            // row to the new entry.
            dream.tags?.forEach {
                newTags[it.lowercase(Locale.getDefault())]?.let { tagId ->
                    data.insertTagged(Tagged(entry.id, tagId))
                }
            }
        }

        Toast.makeText(
            this,
            resources.getString(R.string.imported_dreams, dreams.size),
            Toast.LENGTH_SHORT
        ).show()

        // Recording the edit time under lastEdited happens after all inserts, once per import.
        AppPreferences.setLong(this@ImportActivity, AppPreferences.lastEdited, System.currentTimeMillis())
    }

    private fun removeDuplicates() {
        val entries = data.getEntries().firstOrError().blockingGet()
        val attachments = data.getAllAttachments().firstOrError().blockingGet()

        fun hasAttachments(entry: Entry): Boolean = attachments.any { it.entryId == entry.id }

        var count = 0

        // Every ordered pair is compared. A compare entry is marked deleted when its data matches,
        // its time is within one second, and it has no attachments. Entries are mutated in place,
        // so a deleted entry is skipped as the outer entry later. Of two duplicates, the one
        // reached first as the outer entry is kept.
        for ((i, entry) in entries.withIndex()) {
            for ((ix, compare) in entries.withIndex()) {
                if (i == ix) continue
                if (entry.deleted) continue
                val timeDiff = abs(entry.time - compare.time) <= 1000L
                if (!entry.hasDataChanged(compare) && timeDiff && !hasAttachments(compare)) {
                    compare.deleted = true
                    data.updateEntry(compare)
                    count++
                }
            }
        }
        Toast.makeText(
            this,
            resources.getString(R.string.number_dreams_removed, count),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * The SerializedName keys fix the JSON field names used by both export and import. Gson can
     * build instances without running this constructor, so missing keys may leave fields null
     * despite the defaults. importDreams handles those nulls with orEmpty and elvis fallbacks.
     */
    data class ExportedDream(
        @SerializedName("title") val title: String? = "",
        @SerializedName("text") val text: String,
        @SerializedName("tags") val tags: List<String>? = null,
        @SerializedName("timestamp") val timestamp: Long,
        @SerializedName("trigger") val trigger: String? = "",
        @SerializedName("lucidity5") val lucidity5: Int? = 1,
        @SerializedName("remember5") val remember5: Int? = 1
    )
}
