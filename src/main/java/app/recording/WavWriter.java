/*
 * Writes raw 16-bit mono PCM bytes as a 44.1 kHz WAV file at a new audio Uri, and reads stored
 * bytes back. writeWavFile asks ImageHelper for the target Uri and opens it through the
 * ContentResolver when it is a document Uri, or as a plain file otherwise. It hands the stream to
 * writeWav, which writes the 44-byte header and the sample bytes, then closes the stream. Callers
 * reach it through the INSTANCE singleton, which AudioClassifier also reads for the sample rate.
 */
package app.recording;

import android.content.Context;
import android.net.Uri;

import app.camera.ImageHelper;

import androidx.documentfile.provider.DocumentFile;

import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

public final class WavWriter {
    private final static int sampleRate = 44100;

    private WavWriter() {}

    public final int getSampleRate() {
        return sampleRate;
    }

    public final byte[] readBytes(Context context, Uri uri) throws IOException {
        // The stream is closed when reading ends, and a null stream from the resolver fails
        // checkNotNull.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            Intrinsics.checkNotNull(inputStream);
            return ByteStreamsKt.readBytes(inputStream);
        }
    }

    public final Uri writeWavFile(Context context, byte[] rawData, String name, int offset, int length) {
        try {
            Uri uri = ImageHelper.INSTANCE.createAudioUri(context, name);

            DataOutputStream outputStream;

            if (DocumentFile.isDocumentUri(context, uri)) {
                OutputStream stream = context.getContentResolver().openOutputStream(uri);
                outputStream = new DataOutputStream(stream);
            } else {
                // Non-document Uris are turned into a java.net.URI for File, which accepts only
                // file: URIs.
                File outFile = new File(URI.create(uri.toString()));
                outputStream = new DataOutputStream(new FileOutputStream(outFile));
            }

            writeWav(rawData, outputStream, offset, length);

            return uri;
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow, so callers
            // see it without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    public final Uri writeWavFile(Context context, byte[] rawData, String name) {
        // Mask 0x18 sets bits 0x8 and 0x10, so both defaults apply: offset 0 and length
        // rawData.length.
        return writeWavFile$default(this, context, rawData, name, 0, 0, 0x18, null);
    }

    public final byte[] passThrough(byte[] raw) {
        return raw;
    }

    private void writeShortLE(DataOutputStream output, short value) throws IOException {
        output.write(value >> 0 & 0xff);
        output.write(value >> 8 & 0xff);
    }

    /**
     * DataOutputStream.write(int) keeps only the low eight bits, so shifting alone yields the four
     * little-endian bytes.
     */
    private void writeIntLE(DataOutputStream output, int value) throws IOException {
        output.write(value >> 0);
        output.write(value >> 8);
        output.write(value >> 16);
        output.write(value >> 24);
    }

    /**
     * Each char is written as its low byte, so only ASCII tags such as RIFF come out intact.
     */
    private void writeAscii(DataOutputStream output, String value) throws IOException {
        for (int i = 0, length = value.length(); i < length; i++) {
            output.write(value.charAt(i));
        }
    }

    // Writes a mono 16-bit PCM WAV header followed by the samples, then closes the stream
    private void writeWav(byte[] data, DataOutputStream output, int offset, int length) throws IOException {
        try {
            WavWriter.INSTANCE.writeAscii(output, "RIFF");
            // The RIFF size counts everything after this field: 4 bytes of WAVE, 24 of fmt chunk
            // and 8 of data header, hence length + 36.
            WavWriter.INSTANCE.writeIntLE(output, length + 36);
            WavWriter.INSTANCE.writeAscii(output, "WAVE");
            WavWriter.INSTANCE.writeAscii(output, "fmt ");
            WavWriter.INSTANCE.writeIntLE(output, 16);
            // Format 1 is PCM, followed by a channel count of 1.
            WavWriter.INSTANCE.writeShortLE(output, (short) 1);
            WavWriter.INSTANCE.writeShortLE(output, (short) 1);
            WavWriter.INSTANCE.writeIntLE(output, WavWriter.INSTANCE.getSampleRate());
            // The byte rate is 44100 * 2 = 88200 because each mono 16-bit sample takes two bytes,
            // matching the block align of 2.
            WavWriter.INSTANCE.writeIntLE(output, WavWriter.INSTANCE.getSampleRate() * 2);
            WavWriter.INSTANCE.writeShortLE(output, (short) 2);
            WavWriter.INSTANCE.writeShortLE(output, (short) 16);
            WavWriter.INSTANCE.writeAscii(output, "data");
            WavWriter.INSTANCE.writeIntLE(output, length);
            output.write(data, offset, length);
        } catch (Throwable error) {
            // On failure the stream is closed with the error kept as the primary exception, and
            // the error is rethrown; on success the stream is closed after the data.
            try {
                throw error;
            } finally {
                CloseableKt.closeFinally(output, error);
            }
        }
        CloseableKt.closeFinally(output, null);
    }

    /**
     * Mask bit 0x8 selects offset 0 and bit 0x10 selects the full array length.
     */
    public static Uri writeWavFile$default(WavWriter instance, Context context, byte[] rawData, String name, int offset, int length, int mask, Object object) {
        if ((mask & 8) != 0) {
            offset = 0;
        }
        if ((mask & 0x10) != 0) {
            length = rawData.length;
        }
        return instance.writeWavFile(context, rawData, name, offset, length);
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final WavWriter INSTANCE;

    static {
        INSTANCE = new WavWriter();
    }
}
