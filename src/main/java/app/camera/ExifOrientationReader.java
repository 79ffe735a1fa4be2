/*
 * Works out how a JPEG image must be turned upright and returns that as a Matrix.
 * getRotationMatrix reads the orientation tag with ExifInterface. Only when the tag holds the
 * undefined value does it fall back to the media store orientation column, and then to
 * readOrientation. readOrientation is a hand-written parser that walks the JPEG markers to the
 * EXIF block and scans its first directory for the orientation entry. readInt and readFully are
 * the byte helpers that the parser relies on.
 */
package app.camera;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

class ExifOrientationReader {

    /**
     * Returns 0, 90, 180 or 270 degrees. Every failure, short read or unsupported value also
     * yields 0, so callers cannot tell upright from unknown.
     */
    private static int readOrientation(InputStream is) {
        if (is == null) {
            return 0;
        }

        byte[] buf = new byte[0x8];
        int length = 0;

        while (true) {
            // Stop when the stream ends or the next bytes do not start a marker.
            if (!readFully(is, buf, 2) || (buf[0] & 0xff) != 0xff) {
                length = 0;
                break;
            }
            int marker = buf[1] & 0xff;

            // Check if the marker is a padding.
            if (marker == 0xff) {
                continue;
            }

            // Check if the marker is SOI or TEM.
            if (marker == 0xd8 || marker == 0x01) {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xd9 || marker == 0xda) {
                return 0;
            }

            // Get the length and check if it is reasonable.
            if (!readFully(is, buf, 2)) {
                return 0;
            }
            // Segment lengths are big-endian and include their own two bytes, hence the
            // subtraction below. For length bytes 0x00 0x10, the payload left is 14.
            length = readInt(buf, 0, 2, false);
            if (length < 2) {
                Log.e("CameraExif", "Invalid length");
                return 0;
            }
            length -= 2;

            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 6) {
                if (!readFully(is, buf, 6)) {
                    return 0;
                }
                length -= 6;
                if (readInt(buf, 0, 4, false) == 0x45786966 && readInt(buf, 4, 2, false) == 0) {
                    break;
                }
            }

            // Skip other markers.
            try {
                is.skip(length);
            } catch (IOException ex) {
                return 0;
            }
        }

        // After a break on the EXIF header, length holds the payload size past the six header
        // bytes. When the loop ends because markers run out, it sets length to 0, which also lands
        // here.
        if (length <= 8) {
            Log.i("CameraExif", "Orientation not found");
            return 0;
        }

        // Read the whole EXIF block.
        byte[] array = new byte[length];
        if (!readFully(is, array, length)) {
            return 0;
        }

        // Determine the byte order.
        int tag = readInt(array, 0, 4, false);
        if (tag != 0x49492A00 && tag != 0x4D4D002A) {
            Log.e("CameraExif", "Invalid byte order");
            return 0;
        }
        boolean littleEndian = (tag == 0x49492A00);

        // Get the offset and check if it is reasonable.
        int count = readInt(array, 4, 4, littleEndian) + 2;
        if (count < 10 || count > length) {
            Log.e("CameraExif", "Invalid offset");
            return 0;
        }
        int base = 0;
        int offset = base + count;
        length -= count;

        // Get the count and go through all the elements.
        count = readInt(array, offset - 2, 2, littleEndian);
        // Each directory entry is 12 bytes, with the tag at 0 and a short value at 8. Checking
        // length stops the scan before an entry would run past the block.
        while (count-- > 0 && length >= 12) {
            // Get the tag and check if it is orientation.
            tag = readInt(array, offset, 2, littleEndian);
            if (tag == 0x0112) {
                int orientation = readInt(array, offset + 8, 2, littleEndian);

                switch (orientation) {
                    case 1:
                        return 0;
                    case 3:
                        return 180;
                    case 6:
                        return 90;
                    case 8:
                        return 270;
                }

                Log.i("CameraExif", "Unsupported orientation");
                return 0;
            }
            offset += 12;
            length -= 12;
        }

        Log.i("CameraExif", "Orientation not found");
        return 0;
    }

    /**
     * Reads length bytes as an unsigned number and walks backwards for little-endian. Bytes 0x01
     * 0x02 give 258 big-endian and 513 little-endian.
     */
    private static int readInt(byte[] buf, int offset, int length, boolean littleEndian) {
        int n = littleEndian ? offset + (length - 1) : offset;
        int delta = littleEndian ? -1 : 1;
        int value = 0;
        while (length-- > 0) {
            value = (value << 8) | (buf[n] & 0xff);
            n += delta;
        }
        return value;
    }

    /**
     * Makes a single read call, so a stream that returns fewer bytes than asked counts as a
     * failure even if more data follows.
     */
    private static boolean readFully(InputStream is, byte[] buf, int length) {
        try {
            return is.read(buf, 0, length) == length;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Rotation, mirroring or both are set on a fresh matrix. Non-JPEG types and any exception
     * leave the identity matrix, or whatever was set before the exception.
     */
    public static Matrix getRotationMatrix(String mimeType, Context context, Uri uri) {
        Matrix matrix = new Matrix();
        try {
            ExifInterface exif;
            // The stream is closed once ExifInterface has parsed it, which is why the fallback
            // below opens the URI again.
            try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
                exif = new ExifInterface(stream);
            }

            // If an image is an jpeg image, the orientation info should be fetched from EXIF
            if (mimeType.contains("jpeg")) {
                // Get the current orientation attribute
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Because the default passed above is ORIENTATION_NORMAL, a missing tag takes the
                // no-op case. The fallback runs only when the tag is present with the undefined
                // value.
                if (orientation != ExifInterface.ORIENTATION_UNDEFINED) {

                    // Recreate the matrix
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            matrix.setRotate(90);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            matrix.setRotate(180);
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            matrix.setRotate(270);
                            break;
                        case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                            matrix.setScale(-1, 1);
                            break;
                        case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                            // A vertical flip is built as a 180-degree turn followed by a
                            // horizontal mirror. postScale applies the mirror after the rotation.
                            matrix.setRotate(180);
                            matrix.postScale(-1, 1);
                            break;
                        case ExifInterface.ORIENTATION_TRANSPOSE:
                            matrix.setRotate(90);
                            matrix.postScale(-1, 1);
                            break;
                        case ExifInterface.ORIENTATION_TRANSVERSE:
                            matrix.setRotate(270);
                            matrix.postScale(-1, 1);
                            break;
                    }

                } else {
                    if (uri != null) {
                        Cursor cursor = context.getContentResolver().query(uri,
                                new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                                null, null, null);
                        try {
                            if (cursor.moveToFirst()) {
                                // A nonzero media store orientation is used as is. Zero sends the
                                // file through readOrientation, whose 0 result also leaves the
                                // matrix unchanged.
                                if (cursor.getInt(0) != 0) {
                                    matrix.postRotate(cursor.getInt(0));
                                } else {
                                    try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
                                        matrix.postRotate(ExifOrientationReader.readOrientation(stream));
                                    }
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Handle any errors
            e.printStackTrace();

        }
        return matrix;
    }

}
