package com.solvino.luci.ui.speech

import android.app.Activity
import android.media.AudioRecord
import app.dao.RecordingDao
import app.recording.WavWriter
import com.solvino.luci.background.RecordService
import com.solvino.luci.utils.shortsToBytes
import java.io.ByteArrayOutputStream

/**
 * Records a voice note for an entry from the microphone. Recording starts when the view attaches;
 * while paused the audio read is dropped. Stop writes the WAV file and stores the EntrySpeech;
 * discard drops it. Either ends the recording and closes the screen, once.
 */
class RecordPresenter(
  private val data: RecordingDao,
  private val activity: Activity,
  private val audioRecord: AudioRecord
) : RecordContractPresenter() {

  private val recorded = ByteArrayOutputStream()
  @Volatile private var paused = false
  @Volatile private var recording = false
  private var startTime = 0L
  private var reader: Thread? = null

  override fun attachView(view: RecordContractView) {
    super.attachView(view)
    startTime = System.currentTimeMillis()
    recording = true
    audioRecord.startRecording()
    reader = Thread {
      val shorts = ShortArray(RecordService.bufferSizeShorts)
      while (recording) {
        val count = audioRecord.read(shorts, 0, shorts.size)
        if (count > 0 && !paused) {
          synchronized(recorded) { recorded.write(shorts.copyOf(count).shortsToBytes()) }
        }
      }
    }.also { it.start() }
  }

  override fun pause() {
    paused = true
  }

  override fun resume() {
    paused = false
  }

  override fun stop() {
    if (!endRecording()) return
    val speech = view?.getSpeech() ?: return
    val bytes = synchronized(recorded) { recorded.toByteArray() }
    // The speech arrives with its file name as uri; the written file's uri replaces it.
    speech.uri = WavWriter.INSTANCE.writeWavFile(activity, bytes, speech.uri.toString())
    speech.startTime = startTime
    speech.endTime = System.currentTimeMillis()
    speech.modified = speech.endTime
    data.insertSpeech(speech)
    view?.close()
  }

  override fun discard() {
    if (!endRecording()) return
    view?.close()
  }

  /**
   * Stops the microphone and the reader; false when that already happened.
   */
  private fun endRecording(): Boolean {
    if (!recording) return false
    recording = false
    reader?.join()
    audioRecord.stop()
    audioRecord.release()
    return true
  }
}
