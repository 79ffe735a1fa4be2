/*
 * Static helpers that move images and audio into and out of app storage. pickImage and
 * capturePhoto start activities with fixed request codes. The caller then passes the activity
 * result to getResultUri, which maps it back to a URI, using the camera URI that capturePhoto
 * stored in pendingCameraUri. Image files are edited by decoding them to a Bitmap, rotating by the
 * EXIF-derived matrix or scaling, and writing back as JPEG through saveBitmap. File URIs come from
 * the files dir, the cache dir or a user-chosen audio folder.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.solvino.luci.R;

import androidx.documentfile.provider.DocumentFile;

import kotlin.Pair;
import kotlin.io.ByteStreamsKt;
import kotlin.jvm.internal.Intrinsics;

import app.ui.util.AppPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Maybe;

public final class ImageHelper {

    /**
     * A single instance built in the static block. Every method is static, so the instance carries
     * no state.
     */
    public static final ImageHelper INSTANCE;

    private static final int PICK_REQUEST_CODE;

    private static final int CAMERA_REQUEST_CODE;

    /**
     * Set by capturePhoto and read later by resolveResultUri. It is shared by all callers and
     * replaced on each capture.
     */
    private static Uri pendingCameraUri;

    /**
     * Checks three cases in order: a successful pick with data, then a successful capture, then
     * any data URI whatever the code or result. A successful capture returns pendingCameraUri,
     * which is null if capturePhoto never ran. For example, a cancelled pick that still carries
     * data returns that data URI, and a result without data gives null.
     */
    private static final Uri resolveResultUri(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            Intrinsics.checkNotNull(uri);
            return uri;
        }
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            return pendingCameraUri;
        }
        if ((data != null ? data.getData() : null) != null) {
            return data.getData();
        }
        return null;
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        int finalWidth = maxWidth;
        int finalHeight = maxHeight;

        if (maxHeight > 0 && maxWidth > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            // Only one side is recomputed, keeping the aspect ratio: the box's side that the image
            // fills first stays. For 4000x3000 into 800x600, height becomes 800/1.333=600. Into a
            // 600x800 box, height becomes 600/1.333=450; into 1000x600, width becomes 600*1.333=800.
            // A zero or negative bound leaves the bitmap as is.
            if (ratioMax > ratioBitmap) {
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
            return bitmap;
        } else {
            return bitmap;
        }
    }

    private static Bitmap rotateBitmap(Bitmap bitmap, Matrix matrix) {
        // A 90 or 270 degree matrix swaps the width and height of the result. Filtering smooths
        // the resampled pixels.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        bitmap = rotatedBitmap;
        return bitmap;
    }

    /**
     * The stored preference is first treated as a document tree URI, and a WAV entry named name is
     * created there. If DocumentFile cannot open it or create the entry, the same string is used
     * as a plain directory path, its folders are made and a file URI is returned. With no
     * preference set, the app's files dir path is used.
     */
    public static Uri createAudioUri(final Context context, final String name) {
        try {
            Uri file;
            Pair<String, String> saveLocation = AppPreferences.INSTANCE.getAudioSaveLocation();
            String pathString = AppPreferences.INSTANCE.getString(context, saveLocation);
            if (pathString == null) {
                pathString = context.getFilesDir().getPath();

            }
            Uri fileUri = Uri.parse(pathString);
            try {
                DocumentFile documentFile = DocumentFile.fromTreeUri(context, fileUri);
                Intrinsics.checkNotNull(documentFile);
                DocumentFile savedFile = documentFile.createFile("audio/wav", name);
                Intrinsics.checkNotNull(savedFile);
                file = savedFile.getUri();
            } catch (Exception e) {
                e.printStackTrace();
                File saveDirectory = new File(pathString);
                File newFile = new File(saveDirectory, name);
                newFile.getParentFile().mkdirs();
                newFile.createNewFile();
                file = Uri.fromFile(newFile);
            }
            return file;
        } catch (IOException e) {
            // sneakyThrow throws by itself, so this throw only satisfies the compiler. The
            // IOException reaches the caller unchecked.
            throw sneakyThrow(e);
        }
    }

    /**
     * createNewFile leaves an existing file untouched, so reusing a name returns a URI to the old
     * content.
     */
    public static Uri createFileUri(final Context context, final String name) {
        try {
            File newFile = new File(context.getFilesDir(), name);
            newFile.getParentFile().mkdirs();
            newFile.createNewFile();
            Uri fileUri = Uri.fromFile(newFile);
            return fileUri;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static Uri createCameraUri(final Context context) {
        try {
            // Always the same cache file, so each capture overwrites the last one. The URI comes
            // from FileProvider so that the camera app can write to it.
            File cacheFolder = new File(context.getCacheDir(), "external_files");
            File newFile = new File(cacheFolder, "camera.jpg");
            newFile.getParentFile().mkdirs();
            newFile.createNewFile();

            Uri fileUri = FileProvider.getUriForFile(context, "com.solvino.luci.provider", newFile);
            return fileUri;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Uses the URI's path component as a local file path, which fits file URIs such as those from
     * createFileUri. The delete result is ignored.
     */
    public static void deleteFile(final Uri uri) {
        new File(uri.getPath()).delete();
    }

    public static void rotateImageFile(Context context, Uri input, Uri output) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(input)) {

            Bitmap realImage = BitmapFactory.decodeStream(inputStream);
            // The mime type is fixed to image/jpeg so that getRotationMatrix always consults EXIF
            // for the input.
            Matrix matrix = ExifOrientationReader.getRotationMatrix("image/jpeg", context, input);
            Bitmap rotated = rotateBitmap(realImage, matrix);
            saveBitmap(context, rotated, output);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Maybe<Uri> getResultUri(int requestCode, int resultCode, Intent data) {
        // fromCallable defers the lookup until subscription, so pendingCameraUri is read then. It
        // completes empty when resolveResultUri returns null, so subscribers get a success only
        // with a URI.
        final Maybe<Uri> from = Maybe.fromCallable(() -> resolveResultUri(requestCode, resultCode, data));
        return from;
    }

    public static InputStream openInputStream(final Context context, final Uri uri) throws FileNotFoundException {
        InputStream openInputStream = context.getContentResolver().openInputStream(uri);
        Intrinsics.checkNotNull(openInputStream);
        return openInputStream;
    }

    public static String getMimeType(final Context context, final Uri uri) {
        return context.getContentResolver().getType(uri);
    }

    public static void pickImage(Activity activity) {
        Intent intent = new Intent();

        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        intent.addFlags(67);
        // The result comes back with PICK_REQUEST_CODE and is meant to be passed to getResultUri.
        activity.startActivityForResult(
                Intent.createChooser(intent, activity.getResources().getString(R.string.select_picture)), PICK_REQUEST_CODE);
    }

    public static void scaleImageFile(Context context, Uri input, int scaleWidth, int scaleHeight) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(input)) {
            Bitmap realImage = BitmapFactory.decodeStream(inputStream);
            Bitmap finalBitmap = scaleBitmap(realImage, scaleWidth, scaleHeight);
            // The scaled JPEG overwrites the input URI itself. With a zero or negative bound, the
            // image is still re-encoded.
            saveBitmap(context, finalBitmap, input);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void capturePhoto(Activity activity) {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles the capture intent, nothing starts and pendingCameraUri keeps its
        // previous value.
        if (captureIntent.resolveActivity(activity.getPackageManager()) != null) {
            pendingCameraUri = createCameraUri(activity);
            Uri uri = pendingCameraUri;
            if (uri != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivityForResult(captureIntent, CAMERA_REQUEST_CODE);
            }
        }
    }

    public static void saveBitmap(Context context, Bitmap bitmap, Uri output) {
        OutputStream out;
        try {
            out = context.getContentResolver().openOutputStream(output);
            // Every save uses quality 85, so each rotate or scale pass re-encodes the image with
            // loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            Intrinsics.checkNotNull(out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyStreamToUri(Context context, InputStream inputStream, Uri output) {
        OutputStream out;
        try {
            out = context.getContentResolver().openOutputStream(output);
            Intrinsics.checkNotNull(out);
            // Copies in 1024-byte chunks and then closes both streams, so the caller gives up
            // inputStream on success.
            ByteStreamsKt.copyTo(inputStream, out, 1024);
            inputStream.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private ImageHelper() {
    }

    // Rethrows a checked exception without declaring it on the calling method.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the checked exception leaves
        // without a throws clause on the callers.
        throw (T) thrown;
    }

    static {
        INSTANCE = new ImageHelper();
        // These two codes let resolveResultUri tell pick results from camera results.
        PICK_REQUEST_CODE = 1001;
        CAMERA_REQUEST_CODE = 1002;


    }

}
