package com.solvino.luci.background

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.NoiseSuppressor
import android.os.Build
import androidx.core.app.NotificationCompat
import app.recording.AudioClassifier
import app.recording.SilenceDetector
import app.recording.WavWriter
import com.solvino.luci.R
import com.solvino.luci.model.entity.recording.RecordingActivity
import com.solvino.luci.model.entity.recording.RecordingActivityType
import com.solvino.luci.model.entity.recording.RecordingSession
import com.solvino.luci.model.helpers.ModelHelper
import com.solvino.luci.ui.record.create.RecordCreateActivity
import com.solvino.luci.utils.App
import com.solvino.luci.utils.RxBus
import com.solvino.luci.utils.bytesToShorts
import com.solvino.luci.utils.shortsToBytes
import app.dao.RecordingDao
import app.ui.util.AppPreferences
import app.ui.util.LocaleContextWrapper
import app.ui.util.LucidLogger
import java.io.ByteArrayOutputStream
import java.nio.ByteOrder
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class RecordService : Service() {

  companion object {
    val audioSource = MediaRecorder.AudioSource.MIC
    val channelConfig = AudioFormat.CHANNEL_IN_MONO
    val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    /**
     * AudioRecord's minimum buffer for 16-bit mono at the WAV writer's sample rate. Each loop read
     * fills one buffer of this size.
     */
    val bufferSizeBytes = AudioRecord.getMinBufferSize(WavWriter.INSTANCE.sampleRate, channelConfig, audioFormat)
    /**
     * Each 16-bit PCM sample takes two bytes, so the buffer holds half as many shorts as bytes.
     */
    val bufferSizeShorts = bufferSizeBytes / 2
    /** The delay after the service is created before we start listening. */
    val maxSessionMillis = TimeUnit.MINUTES.toMillis(10)

    /**
     * Set in onStartCommand and cleared in shutdownService. The static accessors below all read
     * it.
     */
    private var instance: RecordService? = null

    /**
     * Whether or not we are currently recording.
     */
    val isRunning: Boolean get() = instance != null

    /**
     * The current session for this instance of Luci.
     */
    val currentSession: RecordingSession? get() = instance?.session

    /**
     * The current instance of the service running.
     */
    val currentInstance: RecordService? get() = instance

    /**
     * The amount of time left before we start listening.
     */
    val remainingMillis: Long? get() = instance?.remainingSessionMillis

    fun startRecording(context: Context) {
      // Stopping first means a repeated start always gets a fresh session instead of reusing the
      // running one.
      if (isRunning) stopRecording(context)

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // From Android O a service started this way must call startForeground soon after, which
        // onStartCommand does before any other work.
        context.startForegroundService(Intent(context, RecordService::class.java))
      } else {
        context.startService(Intent(context, RecordService::class.java))
      }
    }

    fun stopRecording(context: Context) {
      context.stopService(Intent(context, RecordService::class.java))
    }
  }

  @Inject lateinit var bus: RxBus
  @Inject lateinit var data: RecordingDao
  @Inject lateinit var classifier: AudioClassifier
  @Inject lateinit var activityDetector: SilenceDetector
  @Inject lateinit var logger: LucidLogger
  @Inject lateinit var audioRecorder: AudioRecord
  /** The noise suppressor attached to the recorder's session, released with the recorder. */
  private var noiseSuppressor: NoiseSuppressor? = null

  private lateinit var session: RecordingSession
  private var savedActivityCount = 0

  /** Whether or not we're currently recording. */
  private var recording: Boolean = false
  /** The channel ID used when posting recording notifications. */
  private val channelId = "record"
  /** The ID for this notification, used to reference the notification later. */
  private val notificationId = 3
  /** False if we can no longer use the recorder. */
  @Volatile private var running = true
  /** The time in millis the session started. */
  private var sessionStartTime = System.currentTimeMillis()
  /** The time in millis the current sample started. */
  private var sampleStartTime = System.currentTimeMillis()
  /** The time in millis at which the current silence started. */
  private var lastSoundTime = System.currentTimeMillis()
  /** The cached bytes for the current sample. */
  private val currentSampleBytes = ByteArrayOutputStream()
  /** The number of silent millis before we stop the current sample. */
  private val maxSilenceMillis = 4_000 // 4 seconds
  /** The max sample length. At this point we forcefully split a long sample into two parts. */
  private val maxSampleMillis = TimeUnit.MINUTES.toMillis(1)
  /** The maximum number of samples we can create per session. */
  private val maxSampleCount = 100
  /** The classification history used for deduplication. */
  private val history: LinkedHashMap<Long, RecordingActivityType> = LinkedHashMap()

  /** The scale to sleep for. */
  private val sleepScale get() = 1 - (sensitivity * 0.3)
  /** Sleeps between record calls, first waiting out any remaining start delay. */
  private fun sleepBetweenReads() {
    // While a sample is being captured, reads run back to back so no audio is lost between
    // buffers.
    if (recording) return

    // Ten minutes minus the time since the session started, never below zero. Four minutes in,
    // this sleeps 360,000 ms once, and after that it is zero.
    val delayMillis = remainingSessionMillis
    if (delayMillis > 0) Thread.sleep(delayMillis)

    // Idle polling slows as time passes since the last sample started. At sensitivity 0 it waits
    // 20 ms, then 40 ms after 40 seconds and 65 ms after 5 minutes. Sensitivity 1 scales these by
    // 0.7, so 65 becomes 45 ms.
    val elapsedMillis = System.currentTimeMillis() - sampleStartTime
    if (elapsedMillis > TimeUnit.MINUTES.toMillis(5)) {
      Thread.sleep((65 * sleepScale).toLong())
    } else if (elapsedMillis > TimeUnit.SECONDS.toMillis(40)) {
      Thread.sleep((40 * sleepScale).toLong())
    } else {
      Thread.sleep((20 * sleepScale).toLong())
    }
  }

  /** The amount of time remaining before we start listening. */
  private val remainingSessionMillis: Long
    get() =
      maxOf(0L, maxSessionMillis - (System.currentTimeMillis() - sessionStartTime))

  /** Whether or not we should flush the current sample and create a new one. */
  private fun shouldFlush(): Boolean {
    // A sample ends after more than 4 seconds of trailing silence, and is split once it runs past
    // one minute even if sound continues.
    if (silenceMillis > maxSilenceMillis) return true

    return sampleElapsedMillis > maxSampleMillis
  }

  /** Saves the in-memory sample to a file. */
  private fun saveSample() {
    // The buffer holds little-endian 16-bit PCM as written by appendSamples. A higher sensitivity
    // passes a lower threshold to the classifier.
    var pair: Pair<RecordingActivityType, Float>? = classifier
        .classify(currentSampleBytes.toByteArray().bytesToShorts(ByteOrder.LITTLE_ENDIAN), classifierThreshold)

    pair = deduplicate(pair)

    // Unclassified samples, and talking or snoring turned off in preferences, are dropped without
    // writing a file or counting toward maxSampleCount.
    if (pair == null ||
        (pair.first == RecordingActivityType.TALKING &&
            !AppPreferences.getBoolean(this, AppPreferences.recordTalking)) ||
        (pair.first == RecordingActivityType.SNORING &&
            !AppPreferences.getBoolean(this, AppPreferences.recordSnoring))) {
      logger.logMessage("RECORD: DISCARDING BASED ON CLASSIFIER")
      return
    }

    val (type, confidence) = pair

    val activity = RecordingActivity(
        startTime = sampleStartTime,
        endTime = System.currentTimeMillis(),
        modified = System.currentTimeMillis())
    activity.id = ModelHelper.generateUniqueId(data)
    activity.sessionId = session.id
    activity.type = type
    activity.typeConfidence = confidence
    // The file path comes from the activity id, so the id must be assigned first.
    activity.uri = WavWriter.INSTANCE.writeWavFile(this@RecordService,
        WavWriter.INSTANCE.passThrough(currentSampleBytes.toByteArray()),
        ModelHelper.getRecordingPath(activity.id))
    data.insertActivity(activity)
    updateSession()
    // Only saved samples count toward the per-session cap checked in the read loop.
    savedActivityCount++
  }

  /** Deduplicates the classification result to remove the same event spanning classification
   *  events. */
  private fun deduplicate(pair: Pair<RecordingActivityType, Float>?):
      Pair<RecordingActivityType, Float>? {
    if (pair == null) return null

    if (!history.isEmpty()) {
      // Snoring is dropped when the latest kept result was also snoring and was kept within 5
      // minutes. Dropped results are not added to the history, so during continuous snoring about
      // one sample is kept every 5 minutes. Other types are always kept.
      if (pair.first == RecordingActivityType.SNORING &&
          pair.first == history[history.keys.maxOrNull()!!] &&
          System.currentTimeMillis() - history.keys.maxOrNull()!! <=
          TimeUnit.MINUTES.toMillis(5)) {
        return null
      } else {
        history[System.currentTimeMillis()] = pair.first
        return pair
      }
    } else {
      history[System.currentTimeMillis()] = pair.first
      return pair
    }
  }

  /** The minimum sample size in millis to save. Increases as sensitivity goes down. */
  private val minSampleMillis: Int
    get() {
      val base = 150
      // This gives 150 ms at sensitivity 0, 90 ms at 1 and 30 ms at 2.
      return (sensitivity * -1 * 60) + base
    }

  /** Update the session in the database. */
  private fun updateSession() {
    // The service can be destroyed before onStartCommand has created a session.
    if (!::session.isInitialized) return
    session.endTime = System.currentTimeMillis()
    data.updateSession(session)
    logger.logMessage("RECORD: UPDATE SESSION ${session.id}")
  }

  /** Initializes a new recording sample. */
  private fun startSample() {
    if (recording) throw IllegalStateException("Already recording, cannot start another sample")
    recording = true
    sampleStartTime = System.currentTimeMillis()
    // Long.MAX_VALUE marks sound as ongoing, which keeps silenceMillis at zero until the loop
    // records the first silent read.
    lastSoundTime = Long.MAX_VALUE
    logger.logMessage("RECORD: START RECORDING")
  }

  /** Saves or discards the current sample and resets the in-memory buffer. */
  private fun flushSample() {
    if (recording) {
      // This is the sound-bearing length without trailing silence. A 10,000 ms sample ending in
      // 4,500 ms of silence gives 5,500 ms.
      val size = sampleElapsedMillis - silenceMillis

      when {
        size > minSampleMillis -> {
          saveSample()
          logger.logMessage("RECORD: SAVE RECORDING $size millis")
        }
        else -> logger.logMessage("RECORD: DISCARDING RECORDING $size millis")
      }

      // The buffer is cleared whether the sample was saved or discarded.
      currentSampleBytes.reset()
      recording = false
    }
  }

  /** Release our audio recorder from the system and update our session. */
  private fun releaseRecorder() {
    if (!::audioRecorder.isInitialized) return
    // Holds the lock that the read loop holds for each pass, so the loop is never mid-read or
    // mid-sample while this flushes and releases.
    synchronized(this) {
      // Flushing before release saves any sample still in progress when the service stops.
      flushSample()
      // Tells the read loop to exit on its next pass.
      running = false
      noiseSuppressor?.release()
      audioRecorder.release()
    }
    updateSession()
  }

  /** Adds the current sample to the in-memory buffer. */
  private fun appendSamples(samples: ShortArray) {
    if (!recording) throw IllegalStateException("Cannot add to sample as we are not recording")
    currentSampleBytes.write(samples.shortsToBytes())
  }

  /** How long this sample has been running for. */
  private val sampleElapsedMillis get() = System.currentTimeMillis() - sampleStartTime

  /** How long this sample has gone without registering any sound. */
  private val silenceMillis: Long get() {
    val current = System.currentTimeMillis()
    // Clamped because lastSoundTime is Long.MAX_VALUE while sound is ongoing.
    return Math.max(0, current - lastSoundTime)
  }

  /** Stops this service and its recording. */
  private fun shutdownService() {
    releaseRecorder()
    // Guarded because this also runs from onDestroy, which can come before injection.
    if (::bus.isInitialized) bus.post(RxBus.Action.STOP_RECORDING)
    instance = null
    stopSelf()
  }

  override fun onBind(intent: Intent?): Nothing? { return null }

  /** The scale to use for the classifier. */
  private val classifierThreshold: Double
    get() = (1 - (sensitivity * 0.5)) * 0.35

  /** The microphone sensitivity setting. */
  private val sensitivity: Int
    get() = AppPreferences.getString(this, AppPreferences.microphoneSensitivity)?.toInt() ?: 0

  @SuppressLint("NewApi")
  fun createNotificationChannel(context: Context) {
    // Notification channels exist only from Android O, and creating an existing channel again
    // leaves it unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
          as NotificationManager
      val name = context.getString(R.string.recording)
      // Low importance shows the ongoing notification without sound.
      val importance: Int = NotificationManager.IMPORTANCE_LOW
      val mChannel = NotificationChannel(channelId, name, importance)

      notificationManager.createNotificationChannel(mChannel)
    }
  }

  override fun attachBaseContext(newBase: Context) {
    // Wrapped so resources, including the notification strings, follow the app's locale setting.
    super.attachBaseContext(LocaleContextWrapper.companion.wrapWithSavedLanguage(newBase))
  }

  override fun onDestroy() {
    shutdownService()
    super.onDestroy()
  }

  private fun buildNotification(): Notification {
    val intent = Intent(this, RecordCreateActivity::class.java)
    // Both pending intents use notificationId as request code. One is an activity and one a
    // broadcast, so neither replaces the other.
    val pendingActivityIntent = PendingIntent.getActivity(this, notificationId, intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    val pendingStopIntent =
        PendingIntent.getBroadcast(this, notificationId, ActionReceiver.createStopRecordingIntent(this),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    return NotificationCompat.Builder(this, channelId)
        .setContentTitle(resources.getString(R.string.recording))
        .setContentText(resources.getString(R.string.luci_is_currently))
        .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.record_large_icon))
        .addAction(
            R.drawable.ic_stop_black_24dp,
            resources.getString(R.string.stop),
            pendingStopIntent)
        .setColor(resources.getColor(R.color.red))
        .setSmallIcon(R.drawable.status_bar_icon)
        .setContentIntent(pendingActivityIntent)
        .setOngoing(true).build()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // Fields are injected here, so nothing injected is usable before the first start command.
    App.appComponent.componentBuilder().build().injectRecordService(this)
    instance = this

    // Try to setup a notification channel for later use
    createNotificationChannel(this)

    // Start the service as a foreground service
    startForeground(notificationId, buildNotification())

    // Create a new session for this use, which groups samples together
    session = RecordingSession(
        startTime = sampleStartTime,
        endTime = System.currentTimeMillis(),
        modified = System.currentTimeMillis())
    session.id = ModelHelper.generateUniqueId(data)
    data.insertSession(session)
    logger.logMessage("RECORD: CREATE SESSION ${session.id}")

    // Setup the noise suppressor if the device supports it
    if (NoiseSuppressor.isAvailable()) {
      // If the suppressor cannot be created, recording continues without it.
      try {
        logger.logMessage("RECORD: ACTIVATE NOISE SUPPRESSOR")
        noiseSuppressor = NoiseSuppressor
            .create(audioRecorder.audioSessionId)
        noiseSuppressor!!.setEnabled(true)
      } catch (e: Exception) {
        logger.logMessage("RECORD: EXCEPTION FOR NOISE SUPPRESSOR")
      }
    }

    // Start the microphone
    audioRecorder.startRecording()

    // Start the recording loop
    Thread {
      val shorts = ShortArray(bufferSizeShorts)

      while (true) {
        sleepBetweenReads()
        // A stop releases the recorder under this lock, so each read and what follows from it
        // runs whole, and never on a released recorder.
        synchronized(this@RecordService) {
          if (!running) return@Thread
          // Blocks until the buffer is filled, or returns a negative error code.
          val count = audioRecorder.read(shorts, 0, bufferSizeShorts)
          if (count > 0) {
            if (recording) {
              // add the current samples to our in-memory wav file
              appendSamples(shorts)
              // if we detect any sound then reset this timer
              if (activityDetector.isSoundEvent(shorts, sensitivity)) {
                // Sound resets the silence marker, so only trailing silence counts toward a flush.
                lastSoundTime = Long.MAX_VALUE
                // Sound going on past the maximum length still splits the sample.
                if (shouldFlush()) flushSample()
              } else {
                // Checked before the marker is set, so the first silent read after sound never
                // flushes on silence alone.
                if (shouldFlush()) flushSample()
                // minOf keeps the time of the first silent read, and later silent reads leave it
                // unchanged.
                lastSoundTime = minOf(lastSoundTime, System.currentTimeMillis())
              }
              // start a new sample if we detect something
            } else if (activityDetector.isSoundEvent(shorts, sensitivity)) {
              startSample()
              appendSamples(shorts)
            }
            // in the case of a read error, flush what we have so far
          } else if (count < 0) {
            // A failed read ends the current sample rather than leaving it open.
            flushSample()
          }
        }

        // for when we should stop
        if (!running) return@Thread
        // After 100 saved samples the loop ends and the whole service shuts down.
        if (savedActivityCount >= maxSampleCount) break
      }

      // Reached only through the sample cap. The running check above returns without this, because
      // releaseRecorder has already run.
      shutdownService()
    }.start()

    // If the system kills the service it recreates it and calls onStartCommand again, which opens
    // a new session.
    return Service.START_STICKY
  }
}
