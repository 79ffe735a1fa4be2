/*
 * Base for data kept in sync as a named file. Subclasses supply the remote name, parse downloaded
 * text into T, write T through a RecordingDao and say whether an update is needed. onDownloaded is
 * the untyped entry point that hands the downloaded value to writeData.
 */
package app.drive.appdata;

import app.dao.RecordingDao;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public abstract class SyncableFile<T> {
    private String fileName;

    public SyncableFile(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.fileName = fileName;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getFileLabel() {
        return this.fileName;
    }

    public abstract String getRemoteName(RecordingDao recordingDao);

    public abstract T parseData(String content);

    protected abstract void writeData(RecordingDao recordingDao, T data);

    public final void onDownloaded(RecordingDao dataSource, Object downloaded) {
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        Intrinsics.checkNotNullParameter(downloaded, "downloaded");
        try {
            // T is erased, so this cast checks nothing by itself. A ClassCastException can still
            // come from inside writeData when the value is used as its concrete type, and it is
            // rethrown with the file name and the runtime class.
            writeData(dataSource, (T) downloaded);
        } catch (ClassCastException e) {
            e.printStackTrace();
            throw new RuntimeException("Syncable " + this.fileName + " given wrong data type " + Reflection.getOrCreateKotlinClass(downloaded.getClass()));
        }
    }

    public abstract boolean needsUpdate(RecordingDao recordingDao);
}
