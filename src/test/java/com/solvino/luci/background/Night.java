package com.solvino.luci.background;

import java.time.Duration;
import java.util.Random;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The microphone for a test night: plays a script, one letter per quarter second ('.' quiet room,
 * 't' talking, 's' snoring), and moves Robolectric's clock on by the audio it hands out, as a real
 * microphone's read waits for it. Past the script the room stays quiet and the clock stands still.
 */
public final class Night implements ShadowAudioRecord.AudioRecordSource {
  private static final int RATE = 44100;
  private final String script;
  private final Random noise = new Random(1);
  private long position;
  private volatile boolean over;

  public Night(String script) {
    this.script = script;
  }

  @Override
  public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
    for (int i = 0; i < size; i++, position++) {
      int chunk = (int) (position / (RATE / 4));
      char kind = chunk < script.length() ? script.charAt(chunk) : '.';
      double t = position / (double) RATE;
      double sample = noise.nextInt(41) - 20;
      if (kind == 't') { // a voice at 150 Hz with ten even harmonics
        sample = 0;
        for (int k = 1; k <= 10; k++) sample += 1500 * Math.sin(2 * Math.PI * 150 * k * t);
      } else if (kind == 's') { // a low 90 Hz rumble
        sample = 16000 * Math.sin(2 * Math.PI * 90 * t);
      }
      buffer[offset + i] = (short) sample;
    }
    if (position > script.length() * (long) (RATE / 4)) {
      over = true;
    } else {
      ShadowSystemClock.advanceBy(Duration.ofNanos(size * 1_000_000_000L / RATE));
    }
    return size;
  }

  /** Waits (in real time) until the service has read the whole script. */
  public void await() throws InterruptedException {
    for (int i = 0; i < 6000 && !over; i++) Thread.sleep(10);
    if (!over) throw new AssertionError("the night did not end; read " + position + " samples");
  }
}
