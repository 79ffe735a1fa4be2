/*
 * Loads entries, tags and tag links from RecordingDao and derives statistics from them: per-day
 * maxima of lucidity and remembered values, per-tag scores, counts of tags that share an entry,
 * and the per-day occurrence of one tag. reload() fills the lateinit lists and the derived caches
 * in three coroutines on the Main dispatcher. The query methods then read these in-memory copies
 * without calling the DAO again. Only getAllTags and getOccurrencesOfTag trigger a first load
 * through ensureLoaded. Several loops walk entries with one forward index and treat the list as
 * ordered newest first.
 */
package com.solvino.luci.model.helpers

import app.dao.RecordingDao
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.model.entity.tags.Tagged
import com.solvino.luci.utils.clearTime
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.tanh
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.reactive.awaitFirst
import kotlinx.coroutines.withContext

class Analysis(private val dataSource: RecordingDao) {

  /**
   * Length of the recent window in days; it also normalises recency in computeTagStats, and with
   * 30 added it sets how many days reload() builds.
   */
  private val historyDays = 60
  private val oneDayMillis = TimeUnit.DAYS.toMillis(1)
  private val recentEntries = arrayListOf<Entry>()
  /**
   * One group per calendar day, newest first, starting with today; empty until the first reload().
   */
  private val dayGroups = arrayListOf<DayGroup>()
  private val entryTagIds = hashMapOf<String, List<String>>()
  /**
   * Maps each tag id to the ids of its entries, built only from non-deleted links; computeTagStats
   * finds a tag's entries here.
   */
  private val tagEntryIds = hashMapOf<String, List<String>>()
  private lateinit var entries: List<Entry>
  private lateinit var tags: List<Tag>
  private lateinit var tagged: List<Tagged>

  data class DayGroup(val time: Long, val maxLucidity: Int, val maxRemember: Int)

  /**
   * Reads tagged and tags without ensureLoaded, so reload() must have run, or the uninitialized
   * lateinit throws. Example: E1 tagged a,b, E2 tagged b,a and E3 tagged a,c give (a,b)=2 and
   * (a,c)=1, and only (a,b) passes the filter below.
   */
  suspend fun getTagPairs(tagId: String? = null): List<TagPair> {
    return withContext(Dispatchers.Main) {
      // Count how often two different tags share the same entry
      val map = hashMapOf<ReversiblePair<String, String>, Int>()
      for (i in tagged.indices) {
        if (tagged[i].deleted) continue
        for (j in i + 1 until tagged.size) {
          if (tagged[j].deleted) continue
          if (tagged[i].entryId == tagged[j].entryId && tagged[i].tagId != tagged[j].tagId) {
            if (tagId != null && tagged[i].tagId != tagId && tagged[j].tagId != tagId) continue
            // Because ReversiblePair ignores order, a lookup with (b,a) finds an existing (a,b)
            // key, so both orientations add to one count.
            map[ReversiblePair(tagged[i].tagId, tagged[j].tagId)] = (map[ReversiblePair(
                tagged[i].tagId, tagged[j].tagId)] ?: 0) + 1
          }
        }
      }
      // Pairs seen once are dropped and at most eight are kept; pairs whose tag is missing from
      // tags are skipped below, so fewer than eight may return.
      val top = map.filter { it.value > 1 }.toList().sortedByDescending { it.second }.take(8)
      val pairs = arrayListOf<TagPair>()
      for ((tagIds, count) in top) {
        val tag1 = tags.firstOrNull { it.id == tagIds.first }
        val tag2 = tags.firstOrNull { it.id == tagIds.second }
        if (tag1 != null && tag2 != null) {
          pairs.add(TagPair(tag1 = tag1, tag2 = tag2, count = count))
        }
      }

      pairs
    }
  }

  suspend fun getTagPairsFor(tagId: String?): List<TagPair> {
    return getTagPairs(tagId = tagId)
  }

  /**
   * awaitAll waits for all three children, so every list and cache is set when reload() returns;
   * the result holds only their Unit values.
   */
  suspend fun reload(): List<Unit> {
    return coroutineScope {
      withContext(Dispatchers.Main) {
        listOf(
            async {
              // The table keeps soft-deleted rows for sync; the analysis leaves them out.
              entries = dataSource.getAllEntries().awaitFirst().filter { !it.deleted }
              recentEntries.clear()
              recentEntries.addAll(entries.filter { it.time >= computeCutoffTime() })
              dayGroups.clear()
              // buildDayGroups reads entries, so it has to stay after the assignment above in this
              // same coroutine.
              dayGroups += buildDayGroups(historyDays + 30)
            },
            async {
              tags = dataSource.getAllTags().awaitFirst().filter { !it.deleted }
            },
            async {
              tagged = dataSource.getAllTagged().awaitFirst()
              entryTagIds.clear()
              tagEntryIds.clear()
              // Deleted links stay in tagged, and the methods that read tagged skip them on their
              // own.
              tagged.filter { !it.deleted }.forEach {
                entryTagIds[it.entryId] = (entryTagIds[it.entryId] ?: emptyList()) + it.tagId
                tagEntryIds[it.tagId] = (tagEntryIds[it.tagId] ?: emptyList()) + it.entryId
              }
            }
        ).awaitAll()
      }
    }
  }

  /**
   * Loads only when some list was never set; later calls reuse the cached data until reload() runs
   * again.
   */
  private suspend fun ensureLoaded() {
    if (!this::entries.isInitialized ||
        !this::tags.isInitialized ||
        !this::tagged.isInitialized) {
      reload()
    }
  }

  suspend fun getAllTags(): List<LucidTag> {
    return withContext(Dispatchers.Main) {
      ensureLoaded()
      tags.map { computeTagStats(it, entries) }
    }
  }

  /**
   * asReversed turns the newest-first groups into oldest-first order.
   */
  fun getLucidityByDay(): List<Pair<Long, Int>> {
    return dayGroups.map {
      it.time to it.maxLucidity
    }.asReversed()
  }

  fun getRememberedByDay(): List<Pair<Long, Int>> {
    return dayGroups.map {
      it.time to it.maxRemember
    }.asReversed()
  }

  /**
   * NaN scores from tags with no entries fail the score > 0 test, so such tags are left out along
   * with zero and negative scores.
   */
  suspend fun getMostLucidTags(): List<LucidTag> {
    return withContext(Dispatchers.Main) {
      tags
          .asSequence()
          .map { computeTagStats(it, entries) }
          .filter { it.score > 0 }
          .sortedByDescending { it.score }
          .toList()
          .let { it.subList(0, it.size.coerceAtMost(5)) }
    }
  }

  suspend fun getOccurrencesOfTag(
      tagId: String?,
      days: Int
  ): Triple<Int, Int, List<Pair<Long, Int>>> {
    ensureLoaded()

    val today = Calendar.getInstance()
    today.clearTime()

    var count = 0
    var entryIndex = 0
    var allEntries = 0
    // Bucket lower bounds start at today's midnight. For days = 3 they are today, yesterday and the
    // day before at midnight, so the window is the last `days` whole days, ending with today.
    val timestampsStream = (0 until days).map { today.timeInMillis - it * oneDayMillis }
    // Each bucket takes entries from the shared index while they are at or after its lower bound,
    // so an entry lands in the newest bucket it reaches; entries older than the last bucket are
    // never counted.
    val occurrences = timestampsStream.map { timestamp ->
      var didOccur = false
      while (entryIndex < entries.size &&
          entries[entryIndex].time >= timestamp) {
        val entry = entries[entryIndex]
        val occurs = tagged.any { tagged -> tagged.entryId == entry.id && tagged.tagId == tagId && !tagged.deleted }
        didOccur = didOccur || occurs
        if (occurs) count += 1
        entryIndex += 1
        allEntries += 1
      }

      // A day holds 3 when the tag occurred and 0 otherwise.
      timestamp to if (didOccur) 3 else 0
    }.asReversed()
    return Triple(count, allEntries, occurrences)
  }

  fun getRecentLucidityScore(): Double {
    // Caps the window at 10 days, shrinking it when daysSinceLastEntry is smaller.
    val recentDays = 10.coerceAtMost(daysSinceLastEntry())
    val dayTd = buildDayGroups(recentDays)
    // When recentDays is 0 there are no days to sum, and the score is tanh(0) = 0. For example, a
    // lucidity sum of 5 over 10 days gives tanh(0.5) ≈ 0.46.
    return tanh(dayTd.map { it.maxLucidity }.sum().toDouble() / recentDays.coerceAtLeast(1))
  }

  fun getTagStats(tagId: String): LucidTag {
    // Throws a NullPointerException when no loaded tag has this id.
    return tags.firstOrNull { it.id == tagId }!!.let { computeTagStats(it, entries) }
  }

  private fun computeTagStats(tag: Tag, entries: List<Entry>): LucidTag {
    // A fixed number of milliseconds back, unlike computeCutoffTime, which steps back calendar
    // days.
    val recentCutoff = System.currentTimeMillis() - oneDayMillis * historyDays
    val tagEntries = tagEntryIds[tag.id] ?: emptyList()
    val recentOccurrences = entries.count { it.time > recentCutoff && tagEntries.contains(it.id) }
    val matching = entries.filter { tagEntries.contains(it.id) }
    // With no matching entries this is 0 / 0.0, which is NaN, and the NaN carries into score and
    // percentDreamsAreLucid.
    val avgLucidity = matching.sumOf { it.lucidity } / (matching.size * ModelHelper.getMaxLucidity().toDouble())
    // matching keeps the order of entries. An entry 15 days old gives 45/60 = 0.75, and one older
    // than the cutoff gives a negative value.
    val timeSinceLastLucid = if (matching.isNotEmpty()) {
      // How recent the newest matching entry is, as a fraction of the history window.
      (matching[0].time - recentCutoff).toFloat() / (historyDays * oneDayMillis)
    } else 0f
    val relativeFrequency = recentOccurrences.toDouble() / recentEntries.size.toDouble()
    // Weighted mix of lucidity, recent frequency and recency
    val score = 0.25 * avgLucidity + 0.65 * relativeFrequency + timeSinceLastLucid * 0.1
    return LucidTag(
        tag = tag,
        score = score,
        recentFrequency = relativeFrequency,
        dreams = matching.size,
        lucidityFactor = avgLucidity,
        averageLucidity = avgLucidity * ModelHelper.getMaxLucidity(),
        percentDreamsAreLucid = 100.0 * matching.count { it.lucidity >= 2 } / matching.size,
        percentOfAllDreams = matching.size * 100 / entries.size.toDouble()
    )
  }

  /**
   * Reads each entry once through one forward index, which fits only entries ordered newest first;
   * days without entries get 0 for both maxima. Example: numDays = 3 yields today, yesterday and
   * the day before, each from midnight.
   */
  private fun buildDayGroups(numDays: Int): List<DayGroup> {
    val start = Calendar.getInstance()
    start.clearTime()
    var index = 0
    val newDays = arrayListOf<DayGroup>()
    for (day in 0 until numDays) {
      var maxLucidity = 0
      var maxRemembered = 0
      val startTime = start.timeInMillis - day * oneDayMillis
      val endTime = startTime + oneDayMillis
      while (index < entries.size &&
          entries[index].time in startTime until endTime) {
        val entry = entries[index]
        maxRemembered = max(maxRemembered, entry.remembered)
        maxLucidity = max(maxLucidity, entry.lucidity)
        index += 1
      }
      newDays += DayGroup(startTime, maxLucidity, maxRemembered)
    }

    return newDays
  }

  private fun daysSinceLastEntry(): Int {
    if (entries.isEmpty()) return 0
    val lastEntryTime = entries[entries.size - 1].time
    // Rounds up, so 1.2 days since the final element's time gives 2.
    return ceil((System.currentTimeMillis() - lastEntryTime).toDouble() / TimeUnit.DAYS.toMillis(1)).toInt()
  }

  // Pair whose equality ignores the order of its elements
  class ReversiblePair<A : Any, B : Any>(val first: A, val second: B) {
    override fun equals(other: Any?): Boolean {
      if (other !is ReversiblePair<*, *>) return false
      return if (other.first == first && other.second == second) true
      else if (other.first == second && other.second == first) true
      else false
    }

    /**
     * Summing the hashes gives (a,b) and (b,a) the same value, which keeps hashCode consistent
     * with the order-free equals.
     */
    override fun hashCode(): Int {
      return first.hashCode() + second.hashCode()
    }

    override fun toString(): String {
      return "ReversiblePair(first=$first, second=$second)"
    }
  }

  data class TagPair(
      val tag1: Tag,
      val tag2: Tag,
      val count: Int
  )

  /**
   * Steps back 60 calendar days from the current moment without clearing the time of day.
   */
  private fun computeCutoffTime(): Long {
    val cutoffTime = Calendar.getInstance()
    cutoffTime.add(Calendar.DAY_OF_YEAR, -historyDays)
    return cutoffTime.timeInMillis
  }

  data class LucidTag(
      val tag: Tag,
      val score: Double,
      val recentFrequency: Double,
      val dreams: Int,
      val lucidityFactor: Double,
      val averageLucidity: Double,
      val percentDreamsAreLucid: Double,
      val percentOfAllDreams: Double
  )
}
