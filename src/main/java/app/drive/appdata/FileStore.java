/*
 * Defines a reactive store of named files: reads and writes return Singles and take an optional
 * folder name, alongside a connection check and a setter for the Drive client. The two static
 * helpers are Kotlin default-argument bridges; they put null in the folder slot when the caller
 * leaves it out, then dispatch to the subclass's override.
 */
package app.drive.appdata;

import com.google.api.services.drive.Drive;

import io.reactivex.Single;

import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

public abstract class FileStore {
    public abstract Single<? extends InputStream> getFile(String name, String mimeType, String folder);

    public abstract boolean isConnected();

    public abstract Single<Boolean> setFile(String name, String mimeType, InputStream inputStream, String folder);

    public abstract Single<Boolean> testConnection();

    /**
     * The base version only rejects null and keeps nothing; a store that needs the client
     * overrides it.
     */
    public void setDrive(Drive drive) {
        Intrinsics.checkNotNullParameter(drive, "drive");
    }

    // Calls getFile with the folder left out (null) when bit 4 of the mask is set.
    public static Single getFile$default(FileStore fileStore, String name, String mimeType, String folder, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getFile");
        }
        // A call such as getFile(name, mime) with the folder omitted passes 4, so folder becomes
        // null whatever was placed in that slot.
        if ((mask & 4) != 0) {
            folder = null;
        }
        return fileStore.getFile(name, mimeType, folder);
    }

    // Calls setFile with the folder left out (null) when bit 8 of the mask is set.
    public static Single setFile$default(FileStore fileStore, String name, String mimeType, InputStream inputStream, String folder, int mask, Object handler) {
        if (handler != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setFile");
        }
        // The folder is setFile's fourth parameter, so its flag is 8, one bit higher than in
        // getFile.
        if ((mask & 8) != 0) {
            folder = null;
        }
        return fileStore.setFile(name, mimeType, inputStream, folder);
    }
}
