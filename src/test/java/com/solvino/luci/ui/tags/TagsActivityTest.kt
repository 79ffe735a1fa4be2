/*
 * Tests for the tags screen under Robolectric. Each test seeds the journal through the analysis
 * test's companion helpers, starts TagsActivity and reads every laid-out row as a title and number
 * pair through rows. The tests cover each tag's statistics, the orders the four sort tabs give,
 * the letter marks under A–Z order, opening a tag's screen, and the placeholder row shown when
 * there are no tags.
 */
package com.solvino.luci.ui.tags

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvino.luci.R
import com.solvino.luci.ui.analysis.AnalysisActivityTest.Companion.journal
import com.solvino.luci.ui.analysis.AnalysisActivityTest.Companion.opened
import com.solvino.luci.ui.analysis.AnalysisActivityTest.Companion.start
import com.solvino.luci.ui.tag.TagActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TagsActivityTest {

  /**
   * Clears any RxJava scheduler hooks set during a test so they don't carry into the next one.
   */
  @After
  fun resetRx() = RxJavaPlugins.reset()

  /**
   * A RecyclerView only creates child views once it has been measured and laid out. Rows past the
   * 2000 px height are never attached, so they are missing from the result.
   */
  private fun rows(list: RecyclerView): List<Pair<String, String>> {
    list.measure(0, 0)
    list.layout(0, 0, 720, 2000)
    return (0 until list.childCount).map { list.getChildAt(it) }
        .map { it.findViewById<TextView>(R.id.title).text.toString() to it.findViewById<TextView>(R.id.number).text.toString() }
  }

  @Test
  fun listsEveryTagInEachSortAndOpensIt() {
    // Apple: 1 recent lucid dream; Cat: 2 recent dreams, 1 lucid; Boat: 3 dreams 70 days old.
    val old = 70L * 24 * 60
    journal(listOf(Triple("r1", 1, 3), Triple("r2", 2, 0), Triple("o1", old, 0), Triple("o2", old, 0), Triple("o3", old, 0)),
        mapOf("a" to "Apple", "b" to "Boat", "c" to "Cat"),
        listOf("r1" to "a", "r1" to "c", "r2" to "c", "o1" to "b", "o2" to "b", "o3" to "b"))
    val activity = start(TagsActivity::class.java)
    val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
    // Under the default A–Z order, each row's number slot holds its initial letter.
    assertEquals(listOf("Apple" to "A", "Boat" to "B", "Cat" to "C"), rows(list))
    val cat = list.getChildAt(2).findViewById<ViewGroup>(R.id.subtitles)
    // Cat is tagged on r1 and r2. Both of the two recent dreams carry it, giving 100%. One of its
    // two dreams has a non-zero third value, giving 50% lucid. Its 2 dreams out of 5 in the
    // journal give 40%.
    assertEquals(listOf("100% of recent dreams", "50% of dreams are lucid", "2 dreams with this tag", "40% of dreams"),
        (0 until cat.childCount).map { (cat.getChildAt(it) as TextView).text.toString() })

    val tabs = activity.findViewById<ViewGroup>(R.id.container)
    // Clicks tabs 1 to 3 in turn and records the title order after each one. Tab 0 is the A–Z
    // order already checked.
    val sorted = (1..3).map { tabs.getChildAt(it).performClick(); rows(list).map { it.first } }
    // These orders match the data sorted by dream count (3, 2, 1), by recent dreams (2, 1, 0), and
    // by lucid share (100%, 50%, 0%).
    assertEquals(listOf(listOf("Boat", "Cat", "Apple"), listOf("Cat", "Apple", "Boat"), listOf("Apple", "Cat", "Boat")), sorted)
    assertEquals("", rows(list)[0].second) // letters only in A–Z order

    // After the third tab, row 1 is Cat, so the started screen must carry tag id "c".
    list.getChildAt(1).performClick()
    assertEquals(TagActivity::class.java.name to "c", opened(activity).let { it.component!!.className to it.getStringExtra("tagId") })
  }

  @Test
  fun aToZMarksOnlyTheFirstTagOfEachLetter() {
    // There are no dreams here, only names. The two F names show that only the first tag in a run
    // of one letter gets its mark. The empty name sorts ahead of every other name.
    journal(emptyList(), mapOf("f1" to "Falling", "g" to "Ghost", "f2" to "Flying", "e" to ""), emptyList())
    val list = start(TagsActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
    assertEquals(listOf("" to "", "Falling" to "F", "Flying" to "", "Ghost" to "G"), rows(list)) // a renamed-empty tag gets no letter
  }

  @Test
  fun noTagsShowsTheEmptyState() {
    // No journal is seeded, so the list holds a single placeholder row that carries the
    // empty-state text in its title view.
    val list = start(TagsActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
    list.measure(0, 0)
    list.layout(0, 0, 720, 2000)
    assertEquals("No matching dreams found", list.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())
  }
}
