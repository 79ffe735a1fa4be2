/*
 * Writes six PCM bytes through WavWriter.INSTANCE and reads the file back, checking the header
 * fields at their fixed offsets and then the PCM after them.
 */
package app.recording;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WavWriterTest {

  /** Without a chosen save location the file goes under the app's files; a 44-byte mono 16-bit 44.1 kHz header leads the PCM. */
  @Test
  public void writesAWavHeaderThenThePcm() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    byte[] pcm = {1, 2, 3, 4, 5, 6};
    Uri uri = WavWriter.INSTANCE.writeWavFile(app, pcm, "speech/note.wav");
    File file = new File(app.getFilesDir(), "speech/note.wav");
    assertEquals(Uri.fromFile(file), uri);

    // RIFF stores its integers little-endian, so getInt and getShort must read them in that order.
    ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
    assertEquals(44 + pcm.length, wav.limit());
    assertEquals("RIFF", new String(wav.array(), 0, 4, StandardCharsets.US_ASCII));
    // The RIFF chunk size is the file length minus the 8 bytes of "RIFF" and this field: 50 - 8 =
    // 42.
    assertEquals(36 + pcm.length, wav.getInt(4));
    assertEquals("WAVEfmt ", new String(wav.array(), 8, 8, StandardCharsets.US_ASCII));
    // The fmt chunk of plain PCM is 16 bytes long.
    assertEquals(16, wav.getInt(16));
    assertEquals(1, wav.getShort(20)); // PCM
    assertEquals(1, wav.getShort(22)); // mono
    assertEquals(44100, wav.getInt(24));
    // 44100 samples times 1 channel times 2 bytes.
    assertEquals(88200, wav.getInt(28)); // bytes a second
    assertEquals(2, wav.getShort(32)); // bytes a frame
    assertEquals(16, wav.getShort(34)); // bits a sample
    assertEquals("data", new String(wav.array(), 36, 4, StandardCharsets.US_ASCII));
    // The data chunk size counts only the samples: 6.
    assertEquals(pcm.length, wav.getInt(40));
    assertArrayEquals(pcm, Arrays.copyOfRange(wav.array(), 44, wav.limit()));
  }
}
