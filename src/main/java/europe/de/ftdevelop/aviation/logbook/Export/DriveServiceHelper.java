package europe.de.ftdevelop.aviation.logbook.Export;

import android.content.ContentResolver;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;

import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A utility for performing read/write operations on Drive files via the REST API and opening a
 * file using the native Storage Access Framework.
 */
public class DriveServiceHelper {
    /**
     * One thread for every Drive call, so tasks run one at a time in the order they were
     * submitted. readFile and openFileUsingStorageAccessFramework both overwrite logbook.db, so
     * they never run at the same time.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;

    public DriveServiceHelper(Drive driveService) {
        mDriveService = driveService;
    }
    /**
     * Replaces the content of the existing Drive file ID with the local file StrV/targetName,
     * keeping the same ID. Returns an empty string on success, otherwise the error text. An
     * IOException with a null message also leaves the result empty.
     */
    public Task<String> upload(String ID, String StrV,String targetName) {
        return Tasks.call(mExecutor, () -> {
            String StrFehler = "";
            try {
                File metadata = new File().setName(targetName);
                // The path is joined with "/", so StrV must not end in a separator. For example,
                // "/data/db" and "logbook.db" give "/data/db/logbook.db".
                FileContent mediaContent = new FileContent("*/*", new java.io.File(StrV + "/" + targetName));
                File googleFile = mDriveService.files().update(ID, metadata, mediaContent).execute();
                if (googleFile == null) {
                    StrFehler = "No file found";
                }
            } catch (IOException e) {
                if (e.getMessage() != null) {
                    StrFehler = e.getMessage();
                }
                e.printStackTrace();
            }
            return StrFehler;
        });
    }

    /**
     * Creates a database file in the given Drive folder and returns its file ID,
     * or the error text prefixed with "Exception:".
     */
    public Task<String> createFile(String strDirectoryID, String strFileName) {
        return Tasks.call(mExecutor, () -> {
            String rueckgabe = "";
            try {
                // Creates only the metadata entry, with no content. Callers fill it afterwards
                // through upload using the returned ID.
                File metadata = new File().setParents(Collections.singletonList(strDirectoryID)).setMimeType("application/vnd.sqlite3").setName(strFileName);
                File googleFile = mDriveService.files().create(metadata).execute();
                if (googleFile == null) {
                    throw new IOException("Null result when requesting file creation.");
                } else {
                    rueckgabe = googleFile.getId();
                }
            } catch (Exception e) {
                Tools.log("create excep" + e.getMessage());
                if (e.getMessage() != null) {
                    // Callers detect failure by this prefix, for example "Exception:timeout". An
                    // exception with a null message returns an empty string.
                    rueckgabe = "Exception:" + e.getMessage();
                }
            }
            return rueckgabe;
        });
    }

    /**
     * Downloads the file identified by {@code fileId} into the local logbook database.
     * Returns false if the download fails.
     */
    public Task<Boolean> readFile(String fileId) {
        return Tasks.call(mExecutor, () -> {
            // Retrieve the metadata as a File object.
            File metadata = mDriveService.files().get(fileId).execute();
            String name = metadata.getName();
            java.io.File tempFile = new java.io.File(LogBook_MainPage.MainDatabaseDirectory + "/logbook.db.tmp");
            // open a temporary file as download target, so the local database stays intact until the download is complete
            try (OutputStream localFile = new java.io.FileOutputStream(tempFile)) {
                // copy the full contents of the file from Drive to local storage
                mDriveService.files().get(fileId).executeMediaAndDownloadTo(localFile);
                localFile.flush();
                localFile.close();
            } catch (Exception e) {
                tempFile.delete();
                Tools.log(e.getMessage());
                return false;
            }
            return Logbook_ersetzen(tempFile);
        });
    }

    /**
     * The complete temporary copy replaces the local logbook database; false, with the copy
     * deleted, if it cannot.
     */
    private static boolean Logbook_ersetzen(java.io.File tempFile) {
        if (tempFile.renameTo(new java.io.File(LogBook_MainPage.MainDatabaseDirectory + "/logbook.db")))
            return true;
        tempFile.delete();
        return false;
    }

    /**
     * Returns a {@link FileList} of the Drive files whose name contains {@code strFileName},
     * filtered by their trashed state.
     */
    public Task<FileList> queryFiles(final String strFileName,boolean checkTrash) {
        // escape backslashes and quotes for the Drive query syntax
        final String escapedName = String.valueOf(strFileName).replace("\\", "\\\\").replace("'", "\\'");
        return Tasks.call(mExecutor, () ->
                 mDriveService.files().list().setQ("name contains '" + escapedName+"' and trashed="+String.valueOf(checkTrash)).setSpaces("drive").execute());
    }

    /**
     * Copies the file at {@code uri}, read through the given {@code contentResolver},
     * into the local logbook database. The task fails if the file cannot be read.
     */
    public Task<String> openFileUsingStorageAccessFramework(ContentResolver contentResolver, Uri uri) {
        return Tasks.call(mExecutor, () -> {
            java.io.File tempFile = new java.io.File(LogBook_MainPage.MainDatabaseDirectory + "/logbook.db.tmp");
            // copy to a temporary file, so the local database stays intact until the copy is complete
            try (InputStream localFile2 = contentResolver.openInputStream(uri);
                 OutputStream localFile = new java.io.FileOutputStream(tempFile)) {
                // copy the full contents of the chosen file to the temporary file
                int read;
                byte[] buffers = new byte[4096];
                // read returns -1 at end of stream. Each pass writes only the bytes actually read,
                // at most 4096.
                while ((read = localFile2.read(buffers)) != -1) {
                    localFile.write(buffers, 0, read);
                }
                localFile.flush();
                localFile.close();
            } catch (Exception e) {
                tempFile.delete();
                throw e;
            }
            if (!Logbook_ersetzen(tempFile))
                throw new IOException("The logbook could not be replaced.");
            // The result is an empty string once the copy is in place.
            return "";
        });
    }

    /**
     * Node Location anlegen
     */
    public Task<String> createDirectory(String strDirectory) {
        return Tasks.call(mExecutor, () -> {
            // The folder is created at the top level of My Drive, the "root" parent.
            File metadata = new File().setParents(Collections.singletonList("root")).setMimeType("application/vnd.google-apps.folder").setName(strDirectory);
            File googleFile = mDriveService.files().create(metadata).execute();
            if (googleFile == null) {
                throw new IOException("Null result when requesting file creation.");
            }
            Tools.log("DriveService", "Directory created: " + googleFile.getId().toString());
            return googleFile.getId();
        });
    }

    /** get File Information */
    public Task<File> getFile(String fileId){
        return Tasks.call(mExecutor, () -> mDriveService.files().get(fileId).execute());
    }

    /**
     * delete a file */
    public Task<String> deleteFile(String fileID) {
        return Tasks.call(mExecutor, () -> {
            // The exception detail is not passed on. An empty result means the delete succeeded.
            String strExceptionForDirectory = "File could not be deleted";
            try {
               mDriveService.files().delete(fileID).execute();
                strExceptionForDirectory = "";
            } catch (Exception e) {
                strExceptionForDirectory = "File could not be deleted";
        }
        return strExceptionForDirectory;
    });
    }

    /**
     * delete a File and an directory */
    public Task<String> deleteFileAndAirectory(String locationID,String fileID) {
        return Tasks.call(mExecutor, () -> {
            String strExceptionForDirectory = "File could not be deleted";
            try {
                mDriveService.files().delete(fileID).execute();
                strExceptionForDirectory = "";
            } catch (Exception e) {
                strExceptionForDirectory = "File could not be deleted";
            }
            try {
                    mDriveService.files().delete(locationID).execute();
            } catch (Exception e2) {
                if (strExceptionForDirectory.length() > 0) {
                    strExceptionForDirectory += "\n\nDirectory could not be deleted.";
                } else {
                    strExceptionForDirectory = "Directory could not be deleted.";
                }
                strExceptionForDirectory += "\n\nPlease check your GDrive.\nUploads should be possible";
            }
            return strExceptionForDirectory;
        });
    }

}
