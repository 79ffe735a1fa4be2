/*
 * Robolectric tests of the analysis screen. They seed the app's database through the DAO and then
 * start the activity. They read its score text, its two line graphs and its tag and pair lists,
 * and check which screen each click opens. start must run after journal so that the activity's
 * first load finds the seeded rows. start changes global state, namely the Rx IO scheduler handler
 * and Butter Knife's static click switch, and resetRx puts both back after each test.
 */
package com.solvino.luci.ui.analysis

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.MotionEvent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dao.RecordingDao
import app.di2.DatabaseModule
import com.solvino.luci.R
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.model.entity.tags.Tagged
import com.solvino.luci.ui.search.SearchActivity
import com.solvino.luci.ui.settings.GuideActivity
import com.solvino.luci.ui.tag.TagActivity
import com.solvino.luci.ui.tags.TagsActivity
import com.solvino.luci.ui.views.graphs.LineGraph
import butterknife.internal.DebouncingOnClickListener
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class AnalysisActivityTest {

  companion object {
    /**
     * Each call builds a new DatabaseModule on the Robolectric application and asks it for the
     * DAO.
     */
    fun dao(): RecordingDao = DatabaseModule().provideDao(RuntimeEnvironment.getApplication())

    /** Entries (id, minutes ago, lucidity) and their tags, as the writer saves them. */
    fun journal(entries: List<Triple<String, Long, Int>>, tags: Map<String, String>, links: List<Pair<String, String>>) {
      // The clock is read once, so every entry is placed against the same instant; an entry 3
      // minutes ago gets now − 180000 ms.
      val now = System.currentTimeMillis()
      val dao = dao()
      // Every entry is saved with remembered = 2, the value the first test expects at the end of
      // the remember graph.
      entries.forEach { (id, ago, lucidity) -> dao.insertEntry(Entry(id = id, time = now - ago * 60_000, lucidity = lucidity, remembered = 2)) }
      tags.forEach { (id, name) -> dao.insertTag(Tag(id = id, name = name)) }
      // Links go in last, after the entries and tags whose ids they name.
      links.forEach { (e, t) -> dao.insertTagged(Tagged(entryId = e, tagId = t)) }
    }

    /** Starts a screen's own activity with the extras the app passes; the clock stays short of the install check. */
    fun <T : Activity> start(cls: Class<T>, extras: Bundle = Bundle()): T {
      // IO work runs inline on the calling thread instead of on a pool, so the activity's queries
      // complete inside setup and the looper idles below.
      RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
      // With the choreographer paused, frames only run when the main looper's clock is advanced,
      // as the idle after setup does.
      ShadowChoreographer.setPaused(true)
      debounced()
      val activity = Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras)).setup().get()
      // 100 ms of main-looper time lets the results and frames posted during setup run before the
      // test reads any view.
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
      return activity
    }

    /** Butter Knife's click debounce is static: an earlier test's last click may have left it shut. */
    fun debounced() = ReflectionHelpers.setStaticField(DebouncingOnClickListener::class.java, "enabled", true)

    /**
     * Each call removes one intent from the shadow's queue, so successive calls return the screens
     * a test opened in the order they were opened.
     */
    fun opened(activity: Activity): Intent = shadowOf(activity).nextStartedActivity
  }

  @After
  fun resetRx() {
    // Restores the default Rx schedulers so the trampoline handler does not leak into the next
    // test class.
    RxJavaPlugins.reset()
    debounced()
  }

  @Test
  fun showsScoreGraphsTagsAndPairsAndOpensThem() {
    // Three entries 1, 2 and 3 minutes ago have lucidity 4, 3 and 0. Flying is on all three
    // entries and Sea is on e1 and e2, so the pair Flying & Sea shares two entries.
    journal(listOf(Triple("e1", 1, 4), Triple("e2", 2, 3), Triple("e3", 3, 0)), mapOf("a" to "Flying", "b" to "Sea"),
        listOf("e1" to "a", "e1" to "b", "e2" to "a", "e2" to "b", "e3" to "a"))
    val activity = start(AnalysisActivity::class.java)

    assertEquals("You have been extremely lucid lately", activity.findViewById<TextView>(R.id.recentDescription).text.toString())
    val points = activity.findViewById<LineGraph>(R.id.lucidityGraph).inner.lines[0].linePoints
    assertEquals(90, points.size)
    // The last point reads 4, the highest of the three lucidities, not their mean of about 2.33.
    assertEquals(4.0, points.last().value, 0.0)
    assertEquals(2.0, activity.findViewById<LineGraph>(R.id.rememberGraph).inner.lines[0].linePoints.last().value, 0.0)
    val tags = activity.findViewById<ViewGroup>(R.id.tagList)
    assertEquals(listOf("Flying", "Sea"), (0 until tags.childCount).map { tags.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() })
    val pairs = activity.findViewById<ViewGroup>(R.id.pairList)
    assertEquals("Flying & Sea", pairs.getChildAt(0).findViewById<TextView>(R.id.title).text.toString())

    tags.getChildAt(0).performClick()
    assertEquals(TagActivity::class.java.name to "a", opened(activity).let { it.component!!.className to it.getStringExtra("tagId") })
    pairs.getChildAt(0).findViewById<android.view.View>(R.id.openTag).performClick()
    // The pair row's openTag button sends both tag ids as a string array. They are compared as a
    // set, so their order in the array does not matter.
    assertEquals(setOf("a", "b"), opened(activity).let { assertEquals(SearchActivity::class.java.name, it.component!!.className); it.getStringArrayExtra("tags")!!.toSet() })
    activity.findViewById<android.view.View>(R.id.learnMore).performClick()
    assertEquals(GuideActivity::class.java.name, opened(activity).component!!.className)
    ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS) // a frame, then Butter Knife lets the next click through
    activity.findViewById<android.view.View>(R.id.expandTags).performClick()
    assertEquals(TagsActivity::class.java.name, opened(activity).component!!.className)
  }

  @Test
  fun emptyJournalReadsNotLucidWithNoTags() {
    // Nothing is seeded here, so the score text, the tag list and the pair list all come from no
    // entries.
    val activity = start(AnalysisActivity::class.java)
    assertEquals("You haven't been lucid lately", activity.findViewById<TextView>(R.id.recentDescription).text.toString())
    assertEquals(0, activity.findViewById<ViewGroup>(R.id.tagList).childCount)
    assertEquals(0, activity.findViewById<ViewGroup>(R.id.pairList).childCount)
  }

  @Test
  fun touchingAGraphMarksTheTouchedDay() {
    journal(listOf(Triple("e1", 1, 2)), emptyMap(), emptyList())
    val graph = start(AnalysisActivity::class.java).findViewById<LineGraph>(R.id.lucidityGraph)
    val points = graph.inner.lines[0].linePoints
    // Horizontal distance between neighbouring points. For example, a width of 891 with 90 points
    // gives 10.0, so point 88 sits at x = 880.
    val step = graph.inner.width / (points.size - 1.0)
    // A single ACTION_DOWN at point 88's x, the second-to-last point, with an arbitrary y of 10.
    graph.inner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (step * 88).toFloat(), 10f, 0))
    // The view is drawn once into an offscreen bitmap of its own size before lineTime is read.
    graph.inner.draw(Canvas(Bitmap.createBitmap(graph.inner.width, graph.inner.height, Bitmap.Config.ARGB_8888)))
    assertEquals(points[88].time, graph.inner.lineTime) // yesterday, the touched point
  }

  @Test
  fun aGraphGivenPointsAfterNoneShowsItsTimeLabels() {
    val graph = start(AnalysisActivity::class.java).findViewById<LineGraph>(R.id.lucidityGraph)
    // First an empty line, which leaves the time label hidden.
    graph.updateLines(arrayListOf(LineGraph.Line(Color.WHITE, ArrayList(), true)), 0.0, 6.0)
    assertEquals(View.GONE, graph.time1.visibility)
    // Then a line with one point at 1000 ms, after which the same label is shown.
    graph.updateLines(arrayListOf(LineGraph.Line(Color.WHITE, arrayListOf(LineGraph.Line.LinePoint(1_000L, 2.0)), true)), 0.0, 6.0)
    assertEquals(View.VISIBLE, graph.time1.visibility)
  }
}
