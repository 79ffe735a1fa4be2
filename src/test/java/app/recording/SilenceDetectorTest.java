package app.recording;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/** The detector learns the room two seconds at a time by its clock, which here is Robolectric's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.solvino.luci.background", "app.recording"})
public class SilenceDetectorTest {

  /** A quarter second of a tone (amplitude, Hz) over a faint hiss. */
  private static short[] sound(int amplitude, int hertz) {
    short[] data = new short[11025];
    for (int i = 0; i < data.length; i++) {
      data[i] = (short) (amplitude * Math.sin(2 * Math.PI * hertz * i / 44100.0) + (i * 7919 % 41) - 20);
    }
    return data;
  }

  @Test
  public void soundIsAnEventOnceTheRoomIsKnownAndLoudEnoughForTheLevel() {
    SilenceDetector detector = new SilenceDetector();
    for (int i = 0; i < 11; i++) {
      if (i == 10) assertFalse(detector.isSoundEvent(sound(3000, 440), 0)); // ten are not enough
      ShadowSystemClock.advanceBy(Duration.ofMillis(2001));
      assertFalse(detector.isSoundEvent(sound(0, 0), 0));
    }
    assertTrue(detector.isSoundEvent(sound(3000, 440), 0));
    assertFalse(detector.isSoundEvent(sound(0, 0), 0));
    // Peak 256, mean 177, change 136: above the room, but the mean is under level 0's 200.
    assertFalse(detector.isSoundEvent(sound(280, 8000), 0));
    assertTrue(detector.isSoundEvent(sound(280, 8000), 1));
  }
}
