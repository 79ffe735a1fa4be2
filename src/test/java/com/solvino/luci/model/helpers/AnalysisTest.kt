/*
 * Tests Analysis over a real Room DAO. Entries are placed at times relative to today's local
 * midnight, Analysis is reloaded, and the lucidity score, per-day maxima, tag statistics, tag
 * pairs and per-day tag occurrences are checked. onMain runs Analysis's suspend functions on
 * Dispatchers.Main and drains the main looper so they finish before the assertions.
 */
package com.solvino.luci.model.helpers

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.dao.RecordingDao
import app.di2.DatabaseModule
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.model.entity.tags.Tagged
import com.solvino.luci.utils.clearTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.tanh

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalysisTest {
  private val day = TimeUnit.DAYS.toMillis(1)
  private val hour = TimeUnit.HOURS.toMillis(1)
  private lateinit var dao: RecordingDao
  private lateinit var analysis: Analysis
  private var midnight = 0L

  @Before
  fun setUp() {
    dao = DatabaseModule().provideDao(RuntimeEnvironment.getApplication())
    analysis = Analysis(dao)
    // clearTime on a Calendar set to now gives today's local midnight, the anchor for every
    // day-relative entry time.
    midnight = Calendar.getInstance().apply { clearTime() }.timeInMillis
  }

  private fun entry(id: String, time: Long, lucidity: Int, deleted: Boolean = false) =
      dao.insertEntry(Entry(id = id, time = time, lucidity = lucidity, deleted = deleted))

  /**
   * The block is launched on the main dispatcher and the main looper is drained; if the block did
   * not complete during the idle, result stays null and !! throws.
   */
  private fun <T> onMain(block: suspend () -> T): T {
    var result: Result<T>? = null
    // runCatching carries an exception out of the coroutine, and getOrThrow rethrows it on the
    // test thread.
    GlobalScope.launch(Dispatchers.Main) { result = runCatching { block() } }
    ShadowLooper.idleMainLooper()
    return result!!.getOrThrow()
  }

  @Test
  fun recentScoreAveragesDailyMaximaSinceTheFirstEntry() {
    entry("now", System.currentTimeMillis(), 3)
    entry("yday", midnight - 12 * hour, 2)
    entry("two1", midnight - 2 * day + hour, 1)
    entry("two2", midnight - 2 * day + 2 * hour, 4)
    entry("gone", midnight - 3 * day + hour, 4, deleted = true)
    // The oldest entry is 5.5 days old, which sets how many days the recent score averages over.
    entry("first", System.currentTimeMillis() - 5 * day - 12 * hour, 0)
    onMain { analysis.reload() }

    // The journal is 5.5 days old, so the window is 6 days: (3 + 2 + 4) / 6; the deleted entry is left out.
    assertEquals(tanh(9.0 / 6), analysis.getRecentLucidityScore(), 1e-9)
    // One value per day for the last 90 days, oldest first, each the highest lucidity that day.
    val byDay = analysis.getLucidityByDay()
    assertEquals(90, byDay.size)
    assertEquals(midnight to 3, byDay.last())
    // Two days back held entries of 1 and 4; the day keeps the maximum, 4.
    assertEquals(midnight - 2 * day to 4, byDay[byDay.size - 3])
  }

  @Test
  fun tagStatsAndPairsCountOnlyLiveLinks() {
    val now = System.currentTimeMillis()
    // e1 to e4 are one hour apart from now, with lucidity 4, 2, 0 and 0.
    listOf("e1" to 4, "e2" to 2, "e3" to 0, "e4" to 0).forEachIndexed { i, (id, lucidity) -> entry(id, now - i * hour, lucidity) }
    listOf("a", "b", "c").forEach { dao.insertTag(Tag(id = it, name = it.uppercase())) }
    dao.insertTag(Tag(id = "d", name = "D", deleted = true))
    listOf("e1" to "a", "e1" to "b", "e2" to "a", "e2" to "b", "e3" to "a", "e3" to "c")
        .forEach { (e, t) -> dao.insertTagged(Tagged(entryId = e, tagId = t)) }
    dao.insertTagged(Tagged(entryId = "e4", tagId = "a", deleted = true))
    onMain { analysis.reload() }

    val stats = analysis.getTagStats("a")
    // Tag a links to e1, e2 and e3; the link to e4 is deleted, so it counts three dreams.
    assertEquals(3, stats.dreams)
    // Two of the three (e1 at 4, e2 at 2) have lucidity above 0, giving 66.67 %.
    assertEquals(100.0 * 2 / 3, stats.percentDreamsAreLucid, 1e-9)
    // Three of the four live entries carry a: 75 %.
    assertEquals(75.0, stats.percentOfAllDreams, 1e-9)
    // 0.25 * average lucidity (6 of 12) + 0.65 * share of recent entries + 0.1 * recency (newest is now).
    assertEquals(0.25 * 0.5 + 0.65 * 0.75 + 0.1, stats.score, 1e-3)

    val pairs = onMain { analysis.getTagPairs() }
    // a and b appear together on e1 and e2, giving a count of 2; the a–c pair, seen once on e3, is
    // not in the list.
    assertEquals(listOf(setOf("a", "b") to 2), pairs.map { setOf(it.tag1.id, it.tag2.id) to it.count })
    // The deleted tag d is left out of the tag list.
    assertEquals(listOf("a", "b", "c"), onMain { analysis.getAllTags() }.map { it.tag.id }.sorted())
    assertEquals("a", onMain { analysis.getMostLucidTags() }.first().tag.id)
  }

  @Test
  fun occurrencesOfTagPerDay() {
    entry("today", System.currentTimeMillis(), 0)
    entry("yday", midnight - 12 * hour, 0)
    entry("oldest", midnight - 2 * day + hour, 0)
    entry("old", midnight - 5 * day, 0)
    dao.insertTagged(Tagged(entryId = "today", tagId = "a"))
    dao.insertTagged(Tagged(entryId = "yday", tagId = "a", deleted = true))
    dao.insertTagged(Tagged(entryId = "oldest", tagId = "a"))

    // Asks about tag a over the last 3 days; the result destructures into a count, a total and
    // per-day values.
    val (count, all, days) = onMain { analysis.getOccurrencesOfTag("a", 3) }

    // Only today's and the oldest entry's links are live, since yday's link is deleted.
    assertEquals(2, count)
    // Three entries fall in the 3-day window; the one 5 days back does not.
    assertEquals(3, all)
    // Days are listed oldest first. Each day with a live link to a has the value 3, and yesterday,
    // whose link is deleted, has 0.
    assertEquals(listOf(midnight - 2 * day to 3, midnight - day to 0, midnight to 3), days)
  }
}
