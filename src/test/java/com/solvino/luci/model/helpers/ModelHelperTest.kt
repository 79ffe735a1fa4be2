/*
 * Tests ModelHelper against a Room DAO: unique id generation, soft deletion of entries, tags and
 * their links, and the day filter with the highest-lucidity helper. setUp replaces the Rx io and
 * main-thread schedulers with trampoline so DAO work completes before each assertion. tearDown
 * resets both plugins so other tests get the real schedulers back.
 */
package com.solvino.luci.model.helpers

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.dao.RecordingDao
import app.di2.DatabaseModule
import com.solvino.luci.model.entity.attachments.Attachment
import com.solvino.luci.model.entity.entries.Entry
import com.solvino.luci.model.entity.tags.Tag
import com.solvino.luci.model.entity.tags.Tagged
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ModelHelperTest {
  private lateinit var dao: RecordingDao

  @Before
  fun setUp() {
    RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    dao = DatabaseModule().provideDao(RuntimeEnvironment.getApplication())
  }

  @After
  fun tearDown() {
    RxJavaPlugins.reset()
    RxAndroidPlugins.reset()
  }

  /**
   * Maps each (entryId, tagId) link to its deleted flag; two rows with the same pair would
   * collapse into one key.
   */
  private fun links() = dao.getAllTagged().blockingFirst().associate { (it.entryId to it.tagId) to it.deleted }

  @Test
  fun generatedIdIsSevenHexDigitsAndUnused() {
    // An entry already holding a seven-hex-digit id, which the generator must not return.
    dao.insertEntry(Entry(id = "abc1234"))
    val id = ModelHelper.generateUniqueId(dao)
    // The id itself is the failure message, so a bad id shows up in the report.
    assertTrue(id, id.matches(Regex("[0-9a-f]{7}")))
    // No entry exists under the generated id.
    assertNull(dao.getEntry(id).blockingGet())
  }

  @Test
  fun deleteEntryClearsItAndSoftDeletesAttachmentsAndTagLinks() {
    val entry = Entry(id = "e1", text = "dream", trigger = "cat", lucidity = 3)
    dao.insertEntry(entry)
    dao.insertAttachment(Attachment(id = "at1", entryId = "e1"))
    dao.insertTag(Tag(id = "t1", name = "cat"))
    dao.insertTagged(Tagged(entryId = "e1", tagId = "t1"))
    dao.insertTagged(Tagged(entryId = "e2", tagId = "t1"))

    ModelHelper.deleteEntry(dao, entry)

    val saved = dao.getEntry("e1").blockingGet()!!
    assertTrue(saved.deleted)
    // The deleted entry stays as a row, but its text is cleared to "" and its lucidity to 0.
    assertEquals("" to 0, saved.text to saved.lucidity)
    assertTrue(dao.getAllAttachments().blockingFirst().single().deleted)
    // Only e1's link to t1 is marked deleted; e2's link to the same tag is untouched.
    assertEquals(mapOf(("e1" to "t1") to true, ("e2" to "t1") to false), links())
  }

  @Test
  fun deleteTagSoftDeletesTagAndItsLinks() {
    listOf("e1", "e2").forEach { dao.insertEntry(Entry(id = it)) }
    val tag = Tag(id = "t1", name = "cat")
    dao.insertTag(tag)
    dao.insertTag(Tag(id = "t2", name = "dog"))
    listOf("e1" to "t1", "e2" to "t1", "e1" to "t2").forEach { (e, t) -> dao.insertTagged(Tagged(entryId = e, tagId = t)) }

    ModelHelper.deleteTag(dao, tag)

    assertTrue(dao.findTag("t1").blockingGet()!!.deleted)
    // Both links to t1 are marked deleted, while e1's link to t2 stays live.
    assertEquals(mapOf(("e1" to "t1") to true, ("e2" to "t1") to true, ("e1" to "t2") to false), links())
  }

  @Test
  fun dayFilterIsHalfOpenAndHighestLucidityCaps() {
    // Milliseconds in one day; the filter below takes the day starting at this instant.
    val day = 86_400_000L
    val entries = listOf(Entry(id = "a", time = day - 1, lucidity = 4), Entry(id = "b", time = day, lucidity = 1),
        Entry(id = "c", time = 2 * day - 1, lucidity = 2), Entry(id = "d", time = 2 * day, lucidity = 3))

    val inDay = ModelHelper.filterEntriesForDay(entries, day)

    // The window is [day, 2·day): a at day − 1 and d at exactly 2·day fall outside it.
    assertEquals(listOf("b", "c"), inDay.map { it.id })
    assertEquals(2, ModelHelper.getHighestLucidity(inDay))
    assertEquals(4, ModelHelper.getHighestLucidity(entries))
    // An empty list gives 0 rather than an error.
    assertEquals(0, ModelHelper.getHighestLucidity(emptyList()))
  }
}
