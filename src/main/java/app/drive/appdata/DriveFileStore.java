/*
 * Stores and reads named files in the Drive app data space through a Drive client supplied by
 * setDrive, and returns each operation as an RxJava Single whose Drive calls run only when it is
 * subscribed. A write resolves an optional folder by name, creating it at the app data root if it
 * is absent, then looks there for a file of the same name to choose between update and create. A
 * read resolves the folder and file the same way and streams the content. Every request chain
 * yields a null result while no client is set, so calls made before setDrive send nothing to
 * Drive.
 */
package app.drive.appdata;

import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.http.InputStreamContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import io.reactivex.Single;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DriveFileStore extends FileStore {

    /**
     * OAuth scope that limits access to this app's own app data space; callers read it through
     * Companion.getScope.
     */
    public static final String APP_DATA_SCOPE = "https://www.googleapis.com/auth/drive.appdata";

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; it only forwards to the private no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getScope() {
            return DriveFileStore.APP_DATA_SCOPE;
        }
    }

    /**
     * Null until setDrive is called. Each Drive call below reads it at run time and treats null as
     * no result rather than throwing.
     */
    private Drive drive;

    // Escapes backslashes and single quotes for use inside a quoted Drive query value.
    private static String escapeQuery(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslash added before a quote
        // is not doubled again: a\'b becomes a\\\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    // Returns the id of the first non-folder file with this name at the root of the app data space, or inside a folder.
    private final String findFileId(String name, String folderId) throws IOException {
        Drive.Files files;
        Drive.Files.List list;
        Drive.Files.List inSpace;
        Drive.Files.List withQuery;
        Drive.Files.List page;
        AbstractGoogleClientRequest<?> request;
        // Matches the exact name and excludes folders; the trailing space separates the parent
        // clause appended below.
        StringBuilder queryBuilder = new StringBuilder().append("name = '").append(escapeQuery(name)).append("' and mimeType != 'application/vnd.google-apps.folder' ");
        // With no folder only files at the root of the app data space match, not a file of this
        // name inside one of its folders.
        String parentClause = "and 'appDataFolder' in parents";
        if (folderId != null) {
            // A folder id replaces the root restriction, so only direct children of that folder
            // match.
            parentClause = "and '" + folderId + "' in parents";
        }
        String query = queryBuilder.append(parentClause).toString();
        Drive currentDrive = this.drive;
        List<File> files2 = null;

        // The request is limited to the app data space, a page size of one and the id, parents,
        // permissions and name fields. If several files share the name, only the first one Drive
        // returns is used.
        FileList result = (currentDrive == null || (files = currentDrive.files()) == null || (list = files.list()) == null || (inSpace = list.setSpaces("appDataFolder")) == null || (withQuery = inSpace.setQ(query)) == null || (page = withQuery.setPageSize(1)) == null || (request = page.setFields("files/id, files/parents, files/permissions, files/name")) == null) ? null : (FileList) request.execute();

        if (result != null) {
            files2 = result.getFiles();
        }
        // Null here means no match; setFile then creates a new file and getFile reports the file
        // as missing.
        if (files2 == null || files2.isEmpty()) {
            return null;
        }
        return files2.get(0).getId();
    }

    private final String findFolderId(String folderName) throws IOException {
        Drive.Files files;
        Drive.Files.List list;
        Drive.Files.List inSpace;
        Drive.Files.List withQuery;
        AbstractGoogleClientRequest<?> request;
        // There is no parent clause, so a folder of this name matches anywhere in the app data
        // space, including inside another folder; with duplicates the first result is used.
        String q = "name = '" + escapeQuery(folderName) + "' and mimeType = 'application/vnd.google-apps.folder'";
        Drive currentDrive = this.drive;
        List<File> files2 = null;
        FileList result = (currentDrive == null || (files = currentDrive.files()) == null || (list = files.list()) == null || (inSpace = list.setSpaces("appDataFolder")) == null || (withQuery = inSpace.setQ(q)) == null || (request = withQuery.setPageSize(1)) == null) ? null : (FileList) request.execute();
        if (result != null) {
            files2 = result.getFiles();
        }
        if (files2 == null || files2.isEmpty()) {
            return null;
        }
        return files2.get(0).getId();
    }

    private final String createFolder(String folderName) throws IOException {
        Drive.Files files;
        Drive.Files.Create create;
        AbstractGoogleClientRequest<?> request;
        // The folder is placed directly under the app data root so that findFolderId finds it by
        // name later, and only its id is requested back.
        File metadata = new File();
        metadata.setName(folderName);
        metadata.setParents(Collections.singletonList("appDataFolder"));
        metadata.setMimeType("application/vnd.google-apps.folder");
        Drive currentDrive = this.drive;
        File result = (currentDrive == null || (files = currentDrive.files()) == null || (create = files.create(metadata)) == null || (request = create.setFields("id")) == null) ? null : (File) request.execute();
        if (result == null) {
            return null;
        }
        return result.getId();
    }

    @Override // app.drive.appdata.FileStore
    public boolean isConnected() {
        // Reflects only whether setDrive has been called; no request is made.
        return this.drive != null;
    }

    @Override // app.drive.appdata.FileStore
    public Single<Boolean> testConnection() {
        // Emits true on subscription without any Drive request, whether or not a client is set.
        Single<Boolean> single = Single.fromCallable(() -> true);
        Intrinsics.checkNotNullExpressionValue(single, "fromCallable {\n        true\n    }");
        return single;
    }

    @Override // app.drive.appdata.FileStore
    public void setDrive(Drive drive) {
        Intrinsics.checkNotNullParameter(drive, "drive");
        this.drive = drive;
    }

    @Override // app.drive.appdata.FileStore
    public Single<Boolean> setFile(String name, String mimeType, InputStream inputStream, String folder) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Intrinsics.checkNotNullParameter(inputStream, "inputStream");
        // All lookups and the upload run when the Single is subscribed, on the scheduler the
        // subscriber chooses.
        Single<Boolean> single = Single.fromCallable(() -> {
            String folderId;
            String fileId;
            File file = new File();
            file.setName(name);
            // Without a folder the file goes to the app data root and an existing copy is sought
            // only there; with a folder, an existing copy is sought only inside that folder.
            if (folder == null) {
                file.setParents(Collections.singletonList("appDataFolder"));
                fileId = this.findFileId(name, (String) null);
            } else {
                folderId = this.findFolderId(folder);
                if (folderId == null) {
                    // Creating the folder on the first write lets a later getFile with the same
                    // folder name find it.
                    folderId = this.createFolder(folder);
                }
                file.setParents(Arrays.asList(folderId));
                fileId = this.findFileId(name, folderId);
            }
            InputStreamContent inputStreamContent = new InputStreamContent(mimeType, inputStream);
            Drive.Files files2;
            AbstractGoogleClientRequest<?> request;
            File result = null;
            // For example, writing settings.json into the folder backup twice: the first call
            // finds no file and creates it, and the second finds its id and replaces the content
            // of that same file instead of adding a duplicate.
            if (fileId != null) {
                // An existing file is updated in place, without sending parents.
                file.setParents(null);
                Drive currentDrive = this.drive;
                if (currentDrive != null && (files2 = currentDrive.files()) != null && (request = files2.update(fileId, file, inputStreamContent)) != null) {
                    result = (File) request.execute();
                }
            } else {
                Drive currentDrive = this.drive;
                // A new file keeps the parent set above, either the app data root or the resolved
                // folder.
                if (!(currentDrive == null || (files2 = currentDrive.files()) == null || (request = files2.create(file, inputStreamContent)) == null)) {
                    result = (File) request.execute();
                }
            }
            // This emits true only when a request was sent and answered; with no drive set it is
            // false.
            return result != null;
        });
        Intrinsics.checkNotNullExpressionValue(single, "fromCallable {\n\n        \u2026    }\n\n        true\n    }");
        return single;
    }

    @Override // app.drive.appdata.FileStore
    public Single<InputStream> getFile(String name, String mimeType, String folder) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(mimeType, "mimeType");
        Single<InputStream> single = Single.fromCallable(() -> {
            String fileId;
            String folderId;
            // If the named folder is not found, the file is not found either.
            folderId = folder == null ? null : this.findFolderId(folder);
            // For example, getFile("a.json", mime, "backup") with no backup folder skips the file
            // search and ends in FileNotFoundException; with a null folder only the app data root
            // is searched.
            fileId = folder != null && folderId == null ? null : this.findFileId(name, folderId);
            if (fileId != null) {
                Drive currentDrive = this.drive;
                InputStream inputStream = null;
                Drive.Files files;
                Drive.Files.Get get;
                if (currentDrive != null && (files = currentDrive.files()) != null && (get = files.get(fileId)) != null) {
                    // The subscriber receives the open content stream and is responsible for
                    // closing it.
                    inputStream = get.executeMediaAsInputStream();
                }
                return inputStream;
            }
            // A missing file reaches the subscriber as an error signal, not as an empty value.
            throw new FileNotFoundException();
        });
        Intrinsics.checkNotNullExpressionValue(single, "fromCallable<InputStream\u2026tStream()\n        }\n    }");
        return single;
    }
}
