/*
 * Runs Google Drive backup, restore and import of the logbook database from an activity, with
 * DriveServiceHelper making each remote call. GDrive_SignIn starts the sign-in activity, and the
 * activity hands its result to handleSignInResult. That method builds the Drive client and then
 * runs the backup, auto-backup or restore step chosen by the request code, so those steps need a
 * successful sign-in first. The Drive ID of the logbook.db backup is kept in mGDriveFileID and in
 * shared preferences, so a later backup updates that file instead of creating another. Work starts
 * on helper threads; task listeners then dismiss the progress dialog, reset mUpdateInProgress and
 * post a dialog to the UI thread.
 */
package europe.de.ftdevelop.aviation.logbook.Export;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;

import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.toolbox.DFUE_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.Collections;

public class GDriveClass {
    /**
     * Drive ID of the logbook.db backup. Empty means no known backup: a backup then creates a new
     * file, and restore and reset refuse to run.
     */
    private String mGDriveFileID = "", mGDriveDirectoryName = "AviationLogBook";
    /**
     * Static, so every instance shares it. It is set true only when a backup with a stored ID
     * starts its query, and each completion or failure path below sets it false again.
     */
    public static boolean mUpdateInProgress;
    /**
     * Drive alias for the root folder of the signed-in account; every new file is created there.
     */
    private final String mGDriveDirectoryID = "root";
    private Activity mActivity;
    private Context mContext;

    private DriveServiceHelper mDriveServiceHelper;
    /**
     * Request codes passed through GDrive_SignIn to startActivityForResult. handleSignInResult
     * matches them again to choose the step that follows sign-in.
     */
    public static final int REQUEST_CODE_SIGN_IN_FOR_BACKUP = 200;
    public static final int REQUEST_CODE_SIGN_IN_FOR_BACKUP_AUTO = 210;
    public static final int REQUEST_CODE_SIGN_IN_FOR_RESTORE = 220;
    public static final int REQUEST_CODE_SIGN_IN_FOR_PICKER = 230;
    public static final int REQUEST_CODE_ONLY_SIGN_IN = 240;
    public static final int REQUEST_CODE_UPLOAD_AUTOBACKUP = 250;
    /**
     * Key under which the backup ID is stored in the preferences file opened by the constructors.
     */
    private String mSharedGoogleDriveDirectoryID = "GoogleDriveFileID", mSharedGoogleDriveFileID = "GoogleDriveFileID";
    /**
     * Holds the most recently shown dialog. One is created only when mShowProgressDialog is true,
     * so every dismissal checks for null first.
     */
    private ProgressDialog mProgressDialog = null;
    private boolean mAutoBackup = false;
    private boolean mShowProgressDialog = true;

    /**
     * Loads the stored backup ID, so restore and reset work without a new backup in this session;
     * progress dialogs stay enabled.
     */
    public GDriveClass(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
        SharedPreferences READ_SETTINGS = mContext.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", Context.MODE_PRIVATE);
        mGDriveFileID = READ_SETTINGS.getString(mSharedGoogleDriveFileID, "");
    }

    /**
     * Same as the other constructor, but passing false suppresses every progress dialog this
     * instance would show.
     */
    public GDriveClass(Activity activity, Context context, boolean showProgressDialog) {
        mActivity = activity;
        mContext = context;
        SharedPreferences READ_SETTINGS = mContext.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", Context.MODE_PRIVATE);
        mGDriveFileID = READ_SETTINGS.getString(mSharedGoogleDriveFileID, "");
        mShowProgressDialog = showProgressDialog;
    }

    /**
     * Dialog WENN es eine Datei auf Googledrive gibt
     */
    public void GDriveResetDialog() {
        // The reset is offered only when a backup ID is known, and the yes button deletes that
        // Drive file.
        if (mGDriveFileID.length() > 0) {
            new DialogBox(mContext, DialogBox.ButtonTyp.YesNO, "Attention", "Do you want to reset the backup file on your GDrive?\n\nThe file will be deleted.",
                    () -> GDrive_DeleteFileAndDirectory(mGDriveDirectoryID, mGDriveFileID));
        } else {
            new DialogBox(mContext, "Information", "No Backup-File found to be deleted!");
        }
    }

    /**
     * Delete the backup file
     */
    private void GDrive_DeleteFileAndDirectory(String strGDriveID, String strGDriveFileID) {
        // The stored ID is cleared and committed before the delete request. Even if the deletion
        // fails, the next backup therefore takes the create branch instead of updating the old
        // file.
        mGDriveFileID = "";
        SharedPreferences READ_SETTINGS = mContext.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", Context.MODE_PRIVATE);
        READ_SETTINGS.edit().putString(mSharedGoogleDriveFileID, mGDriveFileID).commit();
        // deleteFile reports a failed delete as text instead of failing the task, so both outcomes
        // reach the success listener; the failure listener covers a task that fails anyway.
        mDriveServiceHelper.deleteFile(strGDriveFileID)
                .addOnSuccessListener(strExceptionForDirectory -> {
                    mUpdateInProgress = false;
                    if (Tools.isLengthOrNulll(strExceptionForDirectory)) {
                        ShowGDriveMessage("Backup deleted.");
                    } else {
                        ShowGDriveMessage(strExceptionForDirectory);
                    }
                })
                .addOnFailureListener(exception -> GDrive_Exception(exception, "Backup could not be deleted!", false));
    }

    /**
     * file upload to google  drive
     */
    private void GDrive_FileUpdate(String fileID, String parentDirectory, String fileName, boolean showProgressDialog) {
        // upload returns an empty string on success and the error text otherwise. A successful
        // upload shows no message; only a failed one does.
        mDriveServiceHelper.upload(fileID, parentDirectory, fileName)
                .addOnSuccessListener(failure -> {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    Tools.log(fileName + " Hochgeladen!!!!");
                    if (failure.length() > 0) {
                        String meldung = "Failure!";
                        meldung += "\nBackup could not be uploaded";
                        meldung += "\n\n" + failure;
                        ShowGDriveMessage(meldung);
                    }
                    mUpdateInProgress = false;
                })
                .addOnFailureListener(exception -> {
                    mUpdateInProgress = false;
                    GDrive_Exception(exception, "Backup could not be uploaded (update)!", true);
                });
    }

    /**
     * create a new file on google drive
     */
    private void GDrive_CreateFile(String location, String parentDirectory, String fileName) {
        // createFile makes an empty Drive file and returns its ID, or the error text behind an
        // "Exception:" prefix. The content is sent afterwards by GDrive_FileUpdate.
        mDriveServiceHelper.createFile(location, fileName)
                .addOnSuccessListener(ResultFileID -> {
                    // An empty result, or one carrying the prefix, means creation failed. For
                    // example, "Exception:timeout" is shown as "Backup could not be uploaded!"
                    // followed by "timeout".
                    if ((ResultFileID.length() > 0) && (!ResultFileID.contains("Exception:"))) {
                        Tools.log("New File (" + fileName + ") created: " + ResultFileID);
                        // Only logbook.db becomes the remembered backup. For any other name, such
                        // as the auto-backup file, the content is uploaded but the existing stored
                        // ID is committed unchanged.
                        if (fileName.equals("logbook.db")) {
                            mGDriveFileID = ResultFileID;
                        }
                        SharedPreferences READ_SETTINGS = mContext.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", Context.MODE_PRIVATE);
                        READ_SETTINGS.edit().putString(mSharedGoogleDriveFileID, mGDriveFileID).commit();
                        // parentDirectory is the local folder that holds fileName; the upload
                        // reads parentDirectory + "/" + fileName into the new Drive file.
                        GDrive_FileUpdate(ResultFileID, parentDirectory, fileName, true);
                    } else {
                        mUpdateInProgress = false;
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        if (Tools.isNotLengthOrNulll(ResultFileID)) {
                            ResultFileID = ResultFileID.replace("Exception:", "");
                            ShowGDriveMessage("Backup could not be uploaded!\n\n" + ResultFileID);
                        } else {
                            ShowGDriveMessage("Backup could not be uploaded!");
                        }
                    }
                })
                .addOnFailureListener(exception -> GDrive_Exception(exception, "Backup could not be created!", true));
    }

    /**
     * Restore Database
     */
    public void GDrive_Restore() {
        // When DFUE_Tool.DFUE_verfuegbar returns false, nothing is downloaded and the
        // no-connection dialog is posted to the UI thread instead.
        if ((DFUE_Tool.DFUE_verfuegbar(mContext) == true)) {
            if (mGDriveFileID.length() > 0) {
                if (mShowProgressDialog) {
                    mProgressDialog = new ProgressDialog(mContext);
                    mProgressDialog.setTitle("Google Drive Backup");
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setMessage("Restoring Backup");
                    mProgressDialog.show();
                }
                // readFile downloads into a temporary file and replaces the local database only
                // after a complete download. A false result means the download or the replacement
                // failed; an exception from the metadata request fails the task and reaches
                // GDrive_Exception.
                final Thread t = new Thread(() -> mDriveServiceHelper.readFile(mGDriveFileID)
                        .addOnSuccessListener(result -> {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            if (result) {
                                ShowGDriveMessage("Backup restored.");
                            } else {
                                ShowGDriveMessage("Backup could not be restored");
                            }
                            mUpdateInProgress = false;
                        })
                        .addOnFailureListener(exception -> {
                            GDrive_Exception(exception, "Backup could not be restored!", true);
                        }));
                t.start();
            } else {
                mUpdateInProgress = false;
                mActivity.runOnUiThread(() -> new DialogBox(mContext, "Information", "No backup file present."));
            }
        } else {
            mActivity.runOnUiThread(() -> new DialogBox(mContext, "Information", "No internet connection available for GDrive download."));
        }
    }

    /**
     * Shared failure path: it resets mUpdateInProgress, dismisses the dialog only when asked to,
     * and appends the exception message, if there is one, to strMessage after a blank line.
     */
    private void GDrive_Exception(Exception exception, String strMessage, boolean boolProgressDialog) {
        mUpdateInProgress = false;
        if (mProgressDialog != null && boolProgressDialog) {
            mProgressDialog.dismiss();
        }
        if (exception != null) {
            if (exception.getMessage() != null) {
                Tools.log("exception : " + exception.getMessage());
                strMessage += "\n\n" + exception.getMessage();
            }
        }
        ShowGDriveMessage(strMessage);
    }

    /**
     * The query also returns names that only contain the target, so both the ID and the exact name
     * must match. With stored ID X and target "logbook.db", file X named "logbook.db" counts; a
     * file named "logbook.db.old", or a "logbook.db" with another ID, does not.
     */
    private boolean BackupVorhanden(FileList filelist, String ID, String name) {
        boolean returnBoolean = false;
        for (com.google.api.services.drive.model.File file : filelist.getFiles()) {
            if (file.getId().equals(ID)) {
                if (file.getName().equals(name)) {
                    returnBoolean = true;
                }
            }
        }
        return returnBoolean;
    }

    /**
     * Called from a task listener, so the yes/no dialog is posted to the UI thread. Confirming
     * creates a new logbook.db in the Drive root and uploads the local database into it.
     */
    private void CreateNewBackupDialog() {
        mActivity.runOnUiThread(() -> CreateNewBackupDialog2());
    }

    private void CreateNewBackupDialog2() {
        final String mVerzeichnis = LogBook_MainPage.MainDatabaseDirectory;
        new DialogBox(mContext, DialogBox.ButtonTyp.YesNO, "Attention", "Backup could not be found.\n\nShall a new backup file be created?",
                () -> GDrive_CreateFile(mGDriveDirectoryID, mVerzeichnis, "logbook.db"));
    }

    /**
     * Uploads the auto-backup file described in the "AutoBackupFileName" preferences. The value
     * under "Path" is passed as the local directory, and the value under "Filename" as the file
     * name. It always creates a new Drive file and never updates an earlier one.
     */
    private void GDrive_AutoBackupHochladen() {
        if ((DFUE_Tool.DFUE_verfuegbar(mContext) == true)) {
            final Thread t = new Thread(() -> {
                // Report Google Drive Backup
                String AutoBackUpFileName = mContext.getSharedPreferences("AutoBackupFileName",Context.MODE_PRIVATE).getString("Path","");
                String AutoBackUpDirectory = mContext.getSharedPreferences("AutoBackupFileName",Context.MODE_PRIVATE).getString("Filename","");
                Tools.log("AutoBackUp: "+AutoBackUpFileName+" "+AutoBackUpDirectory);
                GDrive_CreateFile(mGDriveDirectoryID, AutoBackUpFileName, AutoBackUpDirectory);
            });
            t.start();
        } else {
            mActivity.runOnUiThread(() -> new DialogBox(mContext, "Information", "No internet connection available for GDrive upload."));
        }
    }

    /**
     *  BACKUP HOCHLADEN STARTEN
     *
     * */
    private void GDrive_BackupStarten(String Verzeichnis, final String targetName) {
        // With a stored ID, the backup first lists non-trashed Drive files whose name contains
        // targetName. It updates the stored file if that file is still there and creates a new one
        // otherwise; without a stored ID it creates one directly.
        if ((DFUE_Tool.DFUE_verfuegbar(mContext) == true)) {
            if (mShowProgressDialog) {
                mProgressDialog = new ProgressDialog(mContext);
                mProgressDialog.setTitle("Google Drive Backup");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage("Uploading logbook to GDrive");
                mProgressDialog.show();
            }
            final String mVerzeichnis = Verzeichnis;
            final Thread t = new Thread(() -> {
                if (Tools.isNotLengthOrNulll(mGDriveFileID)) {
                    mUpdateInProgress = true;
                    mDriveServiceHelper.queryFiles(targetName,false).addOnSuccessListener( filelist -> {
                        Tools.log("Query successfull for "+targetName);
                        if (BackupVorhanden(filelist, mGDriveFileID, targetName)) {
                            GDrive_FileUpdate(mGDriveFileID, mVerzeichnis, targetName, false);
                        } else {
                            GDrive_CreateFile(mGDriveDirectoryID, mVerzeichnis, targetName);
                        }
                    }).addOnFailureListener( exception -> {
                        Tools.log("Query unsuccessfull for "+targetName);
                        mUpdateInProgress = false;
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        // A failed query is treated as a missing backup: the dialog is dismissed
                        // and the user is asked whether to create a new file.
                        CreateNewBackupDialog();
                    });
                } else {
                    GDrive_CreateFile(mGDriveDirectoryID, mVerzeichnis, targetName);
                }
            });
            t.start();
        } else {
            mActivity.runOnUiThread(() -> new DialogBox(mContext, "Information", "No internet connection available for GDrive upload."));
        }
    }

    /**
     * Listeners and helper threads call this, so the dialog is always created on the UI thread.
     */
    private void ShowGDriveMessage(final String strMessage) {
        mActivity.runOnUiThread(() -> new DialogBox(mContext, "Information", strMessage));
    }

    /**
     * Requests the email and full Drive scope. The result returns to the activity with setCall as
     * its request code, and handleSignInResult needs both to continue.
     */
    public void GDrive_SignIn(int setCall) {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive"))
                .build();
        GoogleSignInClient client = GoogleSignIn.getClient(mContext, signInOptions);
        mActivity.startActivityForResult(client.getSignInIntent(), setCall);
    }

    /**
     * Uses the same options as GDrive_SignIn to get the client and signs the account out;
     * mDriveServiceHelper is left unchanged.
     */
    public void GDrive_SignOut() {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive"))
                .build();
        GoogleSignInClient client = GoogleSignIn.getClient(mContext, signInOptions);
        client.signOut();
    }

    /**
     * Handles the {@code result} of a completed sign-in activity initiated from {@link
     * #GDrive_SignIn(int)}.
     */
    public void handleSignInResult(Intent result, final int requestcode) {
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleAccount -> {
                    Tools.log("Sign successful");
                    // Use the authenticated account to sign in to the Drive service.
                    GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(mContext, Collections.singleton("https://www.googleapis.com/auth/drive"));
                    credential.setSelectedAccount(googleAccount.getAccount());
                    Drive googleDriveService = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                            .setRootUrl(System.getProperty("gdrive.rootUrl", Drive.DEFAULT_ROOT_URL))
                            .setApplicationName("Aviation Pilot Logbook")
                            .build();
                    // The DriveServiceHelper encapsulates all REST API and SAF functionality.
                    mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
                    // mDriveServiceHelper is assigned before this dispatch because every step that
                    // follows makes its Drive calls through it.
                    switch (requestcode) {
                        case REQUEST_CODE_SIGN_IN_FOR_BACKUP:
                            mAutoBackup = false;
                            GDrive_BackupStarten(LogBook_MainPage.MainDatabaseDirectory, "logbook.db");
                            break;
                        case REQUEST_CODE_SIGN_IN_FOR_BACKUP_AUTO:
                            mAutoBackup = true;
                            GDrive_BackupStarten(LogBook_MainPage.MainDatabaseDirectory, "logbook.db");
                            break;
                        case REQUEST_CODE_SIGN_IN_FOR_RESTORE:
                            GDrive_Restore();
                            break;
                        // The picker and plain sign-in only need the Drive client, so nothing more
                        // runs here.
                        case REQUEST_CODE_SIGN_IN_FOR_PICKER:
                            break;
                        case REQUEST_CODE_ONLY_SIGN_IN:
                            break;
                        // Starts the logbook.db backup and the auto-backup upload one after the
                        // other without waiting. Both threads share the progress dialog and
                        // mUpdateInProgress, and their Drive calls queue on the helper's
                        // single-thread executor.
                        case REQUEST_CODE_UPLOAD_AUTOBACKUP:
                            GDrive_BackupStarten(LogBook_MainPage.MainDatabaseDirectory, "logbook.db");
                            GDrive_AutoBackupHochladen();
                            break;
                        default:
                            break;
                    }
                }

                )
                .addOnFailureListener(exception -> {
                    Tools.log("Unable to sign in.");
                    ShowGDriveMessage("Unable to sign in.");
                });
    }

    /**
     * DATABASE IMPORT
     * executing the file choice if the user has chosen one from the file picker
     * starting the import process.
     */
    public void RestoreFromFilePicker(final Uri uri) {
        // The import reads the picked document through the content resolver and replaces the local
        // database. It runs only after sign-in has created mDriveServiceHelper.
        if (mShowProgressDialog) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setTitle("Google Drive Backup");
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage("Uploading logbook to GDrive");
            mProgressDialog.show();
        }
        final Thread t = new Thread(() -> {
            if (mDriveServiceHelper != null) {
                mDriveServiceHelper.openFileUsingStorageAccessFramework(mContext.getContentResolver(), uri).addOnSuccessListener(result -> {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    // Closing the confirmation dialog finishes the activity.
                    mActivity.runOnUiThread(() -> new DialogBox(mContext, "Information", "Database imported", () -> mActivity.finish()));
                }).addOnFailureListener(exception -> GDrive_Exception(exception, "Database could not be imported", true));
            }
        });
        t.start();
    }
}
