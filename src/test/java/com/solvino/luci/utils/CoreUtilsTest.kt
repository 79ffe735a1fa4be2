/*
 * Robolectric tests for four utilities, each with its own objects and sharing only the application
 * context. LucidLogger is checked for trimming a long log file and appending messages.
 * Share.shareEntry is checked for the chooser and text it builds for an entry. MovingLinkedList is
 * checked for dropping its oldest item at capacity, and AnimatorCallback for letting a listener
 * override just the one event it needs.
 */
package com.solvino.luci.utils

import android.app.Application
import android.content.Context
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import app.ui.util.AnimatorCallback
import app.ui.util.LucidLogger
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.utils.recording.MovingLinkedList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoreUtilsTest {
  private val context: Context = RuntimeEnvironment.getApplication()

  @Test
  fun loggerKeepsTheLast300LinesOnceOver600AndLogsMessages() {
    // Writing 650 lines puts the file over the 600-line limit named in the test, so the logger has
    // to trim it to 300.
    context.openFileOutput("lucid_log.txt", 0).use { out -> out.write((0 until 650).joinToString("\n") { "line $it" }.toByteArray()) }

    val logger = LucidLogger(context, "lucid_log.txt")
    val lines = logger.readTrimmedContent().split("\n")
    assertEquals(300, lines.size)
    assertEquals("line 350" to "line 649", lines.first() to lines.last())

    logger.logMessage("sync started")
    // Only the tail is fixed: each logged line ends with " - " and the message, and whatever comes
    // before the dash isn't checked.
    assertTrue(logger.readTrimmedContent().endsWith(" - sync started"))
  }

  @Test
  fun shareEntryTextHasStarsTagsAndFooterButNoBlankTrigger() {
    val entry = Entry(id = "e1", text = "Flying over the sea", time = 1_600_000_000_000, lucidity = 2, remembered = 0)

    val chooser = Share.shareEntry(context, entry, listOf(Tag(name = "Sea"), Tag(name = "Flying")))

    val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
    val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
    // The stored ratings show one star higher: lucidity 2 prints as 3 of 5, and remembered 0
    // prints as clarity 1 of 5.
    assertTrue(text, text.contains("Lucidity: ⭐⭐⭐ (3/5)\nClarity: ⭐ (1/5)"))
    assertTrue(text, text.contains("\nFlying over the sea\n") && text.contains("Tags: Sea, Flying\n"))
    // No trigger is passed, so the shared text must leave out the Trigger line instead of printing
    // an empty one.
    assertFalse(text, text.contains("Trigger"))
    assertTrue(text, text.endsWith("Shared from Luci"))
  }

  @Test
  fun movingListDropsTheOldestAtCapacity() {
    val list = MovingLinkedList<String>(3)
    listOf("a", "b", "c", "d").forEach { list.add(it) }
    // add and addLast both append. After a, b and c fill capacity 3, d evicts a and e evicts b,
    // which leaves c, d, e.
    list.addLast("e")
    assertEquals(listOf("c", "d", "e"), list.toList())
  }

  @Test
  fun callbackNeedsOnlyTheEventItUses() {
    var ended = 0
    val callback = object : AnimatorCallback {
      override fun onAnimationEnd(animation: android.animation.Animator) { ended++ }
    }
    // end() jumps to the end and fires onAnimationEnd once. The listener compiles with only that
    // override, so the callback's other methods need none.
    val animator = android.animation.ValueAnimator.ofFloat(0f, 1f).apply { duration = 10; addListener(callback) }
    animator.start()
    animator.end()
    assertEquals(1, ended)
  }
}
