/*
 * Robolectric tests of the tag screen: counts and graphs per period, and rename and delete through
 * the toolbar menu. Before each test a small journal is seeded through AnalysisActivityTest's
 * journal helper; each test then opens TagActivity on tag "a" with TagFragment's arguments via the
 * shared start. menu answers a dialog with its positive button and runs a few 16 ms frames so the
 * resulting work has run before asserts. RxJavaPlugins is reset after each test so no RxJava hook
 * set during one carries into the next.
 */
package com.solvino.luci.ui.tag

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.solvino.luci.R
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.ui.analysis.AnalysisActivityTest.Companion.dao
import com.solvino.luci.ui.analysis.AnalysisActivityTest.Companion.journal
import com.solvino.luci.ui.analysis.AnalysisActivityTest.Companion.start
import com.solvino.luci.ui.views.graphs.LineGraph
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class TagActivityTest {

  @Before
  fun data() {
    // Flying: two of today's three dreams (one lucid) and one 100 days old; Sea pairs with it twice.
    journal(listOf(Triple("e1", 1, 3), Triple("e2", 2, 0), Triple("e4", 3, 0), Triple("e3", 100L * 24 * 60, 0)),
        mapOf("a" to "Flying", "b" to "Sea"), listOf("e1" to "a", "e2" to "a", "e3" to "a", "e1" to "b", "e2" to "b"))
  }

  @After
  fun resetRx() = RxJavaPlugins.reset()

  private fun text(activity: TagActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

  /** Picks a menu item and answers its dialog with the positive button, after typing the name if one is asked. */
  private fun menu(activity: TagActivity, item: Int, name: String? = null) {
    activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(item, 0)
    val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    // Only rename asks for a name; delete passes null, so nothing is typed.
    name?.let { dialog.findViewById<EditText>(R.id.editText).setText(it) }
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    repeat(4) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) } // frames lift the layout barriers before the button's and the query's messages
  }

  /** The tag is live and holds the three dreams that Flying held. */
  private fun assertHoldsFlyingsDreams(tagId: String) {
    // The tag must be live and hold exactly e1, e2 and e3, no more and no fewer.
    assertFalse(dao().findTag(tagId).blockingGet().deleted)
    assertEquals(setOf("e1", "e2", "e3"), dao().getEntriesFor(tagId).blockingGet().map { it.id }.toSet())
  }

  @Test
  fun showsTheTagsDreamsPerPeriodSharesAndPairs() {
    val activity = start(TagActivity::class.java, TagFragment.createArguments(Tag(id = "a")))
    assertEquals("Flying", text(activity, R.id.title))
    // Flying holds two of today's three dreams: 2 of 3 is 66.7%, shown as 67%.
    assertEquals("2 dreams with this tag", text(activity, R.id.dreamCount))
    assertEquals("67% of dreams", text(activity, R.id.dreamPercentage))
    // The default period draws 30 points.
    assertEquals(30, activity.findViewById<LineGraph>(R.id.graph).inner.lines[0].linePoints.size)
    assertEquals("33% lucid", text(activity, R.id.percentLucid))
    assertEquals("67% not lucid", text(activity, R.id.percentNotLucid))
    assertEquals("Flying & Sea", activity.findViewById<ViewGroup>(R.id.pairList).getChildAt(0).findViewById<TextView>(R.id.title).text.toString())

    // The second period button reaches back far enough to take in e3: 3 of 4 dreams is 75%, and
    // the graph grows to 180 points.
    activity.findViewById<ViewGroup>(R.id.container).getChildAt(1).performClick()
    ShadowLooper.idleMainLooper()
    assertEquals("3 dreams with this tag", text(activity, R.id.dreamCount))
    assertEquals("75% of dreams", text(activity, R.id.dreamPercentage))
    assertEquals(180, activity.findViewById<LineGraph>(R.id.graph).inner.lines[0].linePoints.size)
  }

  @Test
  fun renameToANewNameKeepsTheTag() {
    val activity = start(TagActivity::class.java, TagFragment.createArguments(Tag(id = "a")))
    menu(activity, R.id.rename, "Soaring")
    assertEquals("Soaring", dao().findTag("a").blockingGet().name)
    assertEquals("Soaring", text(activity, R.id.title))
  }

  @Test
  fun renameToAnExistingNameMergesIntoThatTag() {
    val activity = start(TagActivity::class.java, TagFragment.createArguments(Tag(id = "a")))
    menu(activity, R.id.rename, "Sea")
    // Merging leaves tag a deleted, so its screen finishes.
    assertTrue(activity.isFinishing)
    assertTrue(dao().findTag("a").blockingGet().deleted)
    assertHoldsFlyingsDreams("b")
    // Every link moved to Sea, leaving a with no dreams.
    assertEquals(emptyList<String>(), dao().getEntriesFor("a").blockingGet().map { it.id })
  }

  @Test
  fun renameToItsOwnNameKeepsTheTagAndItsDreams() {
    val activity = start(TagActivity::class.java, TagFragment.createArguments(Tag(id = "a")))
    menu(activity, R.id.rename, "Flying")
    // Renaming to its own name must not merge the tag into itself.
    assertHoldsFlyingsDreams("a")
  }

  @Test
  fun renameToADeletedTagsNameRestoresThatTag() {
    // A deleted tag whose name the rename will take; it comes back live holding Flying's dreams.
    dao().insertTag(Tag("c", "Ocean", 0, true, 0))
    val activity = start(TagActivity::class.java, TagFragment.createArguments(Tag(id = "a")))
    menu(activity, R.id.rename, "Ocean")
    assertHoldsFlyingsDreams("c")
  }

  @Test
  fun deleteAfterItsDialogRemovesTheTagFromEveryDream() {
    val activity = start(TagActivity::class.java, TagFragment.createArguments(Tag(id = "a")))
    // No name is typed; the positive button confirms the delete.
    menu(activity, R.id.delete)
    assertTrue(activity.isFinishing)
    assertTrue(dao().findTag("a").blockingGet().deleted)
    assertEquals(emptyList<String>(), dao().getEntriesFor("a").blockingGet().map { it.id })
  }
}
