/*
 * Turns an Entry and its tags into a plain-text share Intent, and shares audio or image content by
 * copying it into a cache file served through a FileProvider. shareEntry assembles the text and
 * hands it to createShareIntent, which wraps a text/plain ACTION_SEND in a chooser. shareAudio and
 * shareImage subscribe to shareFileSingle and, once it emits the content URI, start a chooser for
 * it; failures are only printed.
 */
package com.solvino.luci.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.camera.ImageHelper
import com.solvino.luci.R
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.tags.Tag
import java.io.File
import java.io.FileOutputStream
import io.reactivex.Single

/**
 * Utility for building and launching share Intents
 */
object Share {

    // Copies the content behind the uri into the cache and exposes it through the FileProvider
    private fun shareFileSingle(context: Context, uri: Uri, shareName: String): Single<Uri> =
            Single.fromCallable {
                // The copy runs only when the Single is subscribed; creating the directory first
                // lets the output stream open on first use, and mkdirs does nothing when the
                // directory already exists.
                val externalDir = File(context.cacheDir, "external_files")
                externalDir.mkdirs()
                // Both streams are closed by use, and a later share with the same shareName
                // overwrites the earlier file.
                FileOutputStream(externalDir.toString() + "/" + shareName).use { outputStream ->
                    ImageHelper.openInputStream(context, uri).use { it.copyTo(outputStream) }
                }
                // The authority must match the app's declared FileProvider and the cache directory
                // must be among its configured paths, or getUriForFile throws and the error
                // reaches the subscriber.
                FileProvider.getUriForFile(context, "com.solvino.luci.provider", File(externalDir, shareName))
            }

    fun shareEntry(context: Context, entry: Entry, tags: List<Tag>): Intent {
        val builder = StringBuilder()

        // Title
        builder.append(formatDate(entry.time, includeYear = false))
        builder.append("\n")

        // Lucidity
        builder.append(context.resources.getString(R.string.lucidity))
        builder.append(": ")
        // The inclusive range 0..lucidity writes lucidity + 1 stars, so a stored lucidity of 2
        // prints three stars and "(3/5)"; remembered below uses the same 0-based scheme.
        for (i in 0..entry.lucidity) {
            builder.append("⭐")
        }
        builder.append(" (" + (entry.lucidity + 1) + "/5)\n")

        // Remembered
        builder.append(context.resources.getString(R.string.clear))
        builder.append(": ")
        for (i in 0..entry.remembered) {
            builder.append("⭐")
        }
        builder.append(" (" + (entry.remembered + 1) + "/5)")
        // Sections are separated by a row of U+23AF horizontal line characters, with a newline
        // before and after it.
        builder.append("\n\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\n")

        // Text
        builder.append(entry.text)
        builder.append("\n\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\n")

        // The trigger section, like the tags section below, is left out entirely when the trigger
        // is blank or the tag list is empty.
        if (!entry.trigger.isBlank()) {
            // Trigger
            builder.append(context.resources.getString(R.string.trigger) + ": " + entry.trigger)
            builder.append("\n\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\n")
        }

        // Tags
        if (tags.isNotEmpty()) {
            builder.append(context.resources.getString(R.string.tags) + ": " + tags.map {
                it.name
            }.joinToString(", "))
            builder.append("\n\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\u23af\n")
        }

        // Footer
        builder.append(context.resources.getString(R.string.share_footer))

        return createShareIntent(builder.toString())
    }

    fun createShareIntent(text: String): Intent {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, text)
        shareIntent.type = "text/plain"
        // A null title leaves the chooser with the system's default heading.
        return Intent.createChooser(shareIntent, null)
    }

    fun shareAudio(context: Context, uri: Uri) {
        // Works like shareImage except for the file name and MIME type; the chooser starts only
        // after the copy emits its URI, and any failure is printed, not shown to the user.
        shareFileSingle(context, uri, "share.wav")
                .bindUi()
                .subscribe({ result ->
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_STREAM, result)
                    intent.type = "audio/wav"
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // new task
                    // Without this grant the receiving app could not read the provider URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // read permission
                    context.startActivity(Intent.createChooser(intent, context.resources.getString(R.string.share)))
                }, { it.printStackTrace() })
    }

    fun shareImage(context: Context, uri: Uri) {
        shareFileSingle(context, uri, "share.png")
                .bindUi()
                .subscribe({ result ->
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_STREAM, result)
                    intent.type = "image/*"
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // new task
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) // read permission
                    context.startActivity(Intent.createChooser(intent, context.resources.getString(R.string.share)))
                }, { it.printStackTrace() })
    }
}
