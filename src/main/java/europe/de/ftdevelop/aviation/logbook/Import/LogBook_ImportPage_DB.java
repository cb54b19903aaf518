/*
 * Restores the logbook database either from a document the user picks or through Google Drive,
 * depending on the launch intent action. For a local file, onActivityResult turns the returned URI
 * into a path where possible, asks for confirmation, copies the bytes over logbook.db in
 * LogBook_MainPage.MainDatabaseDirectory and restarts the main activity. For Drive, GDriveClass
 * signs in first, and the sign-in result opens the document picker under code 300, whose chosen
 * URI goes to mGDrive.RestoreFromFilePicker.
 */
package europe.de.ftdevelop.aviation.logbook.Import;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.logbook.Export.GDriveClass;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LogBook_ImportPage_DB extends Activity {

    /**
     * Compared with the launch intent action in onCreate; an intent carrying neither action only
     * shows the layout.
     */
    public static String ACTION_IMPORT_DB = "europe.de.ftdevelop.aviation.logbook.Import.LogBook_ImportPage_DB.ACTION_IMPORT_DB";
    public static String ACTION_IMPORT_GDRIVE = "europe.de.ftdevelop.aviation.logbook.Import.LogBook_ImportPage_DB.ACTION_IMPORT_GDRIVE";
    private GDriveClass mGDrive;

    /**
     * Request codes are 200 for the file picker and 300 for the Drive file picker. Sign-in uses
     * GDriveClass.REQUEST_CODE_SIGN_IN_FOR_PICKER.
     */
    private int mBrowserRequestCodeFile = 200;
    private int mGDriveRequestCode = 300;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Setting.Options.ShowTheme() == true) setTheme(Setting.Options.GetTheme());
        setTitle("Menu for options");
        setContentView(R.layout.logbook_import_db);

        if (this.getIntent() != null && this.getIntent().getAction() != null && this.getIntent().getAction().equals(ACTION_IMPORT_DB))
            Browser_oeffnen_Dialog(mBrowserRequestCodeFile);

        if (this.getIntent() != null && this.getIntent().getAction() != null && this.getIntent().getAction().equals(ACTION_IMPORT_GDRIVE)) {
            // mGDrive is created only for the Drive action, and the Drive result branches below
            // are reached only on that path.
            mGDrive = new GDriveClass(this, LogBook_ImportPage_DB.this);
            // The sign-in result comes back under REQUEST_CODE_SIGN_IN_FOR_PICKER, which then opens the picker with
            // mGDriveRequestCode.
            mGDrive.GDrive_SignIn(GDriveClass.REQUEST_CODE_SIGN_IN_FOR_PICKER);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Tools.log(mBrowserRequestCodeFile + " " + requestCode);
        // Besides RESULT_OK, result code 101 is also accepted for the file picker.
        if (requestCode == mBrowserRequestCodeFile && (resultCode == RESULT_OK || resultCode == 101)) {
            //Openingfile
            String aFName = data.getData().toString();
            if (aFName.contains("file://")) aFName = data.getData().getPath();
            if (aFName.contains("content://"))
                if (aFName.indexOf(Environment.getExternalStorageDirectory().toString()) > 0)
                    aFName = aFName.substring(aFName.indexOf(Environment.getExternalStorageDirectory().toString()));

            Kopieren_Dialog(aFName);
        }
        if (requestCode == mGDriveRequestCode && resultCode == RESULT_OK){
            Tools.log("selected");

            if (data != null) {
                Uri uri = data.getData();
                Tools.log(uri.toString());
                mGDrive.RestoreFromFilePicker(uri);
            }

        }
        // After the sign-in result is handled, the picker is opened with mGDriveRequestCode, whose
        // result is handled in the branch above.
        if (resultCode == Activity.RESULT_OK && requestCode == GDriveClass.REQUEST_CODE_SIGN_IN_FOR_PICKER){
            mGDrive.handleSignInResult(data, requestCode);
            Browser_oeffnen(mGDriveRequestCode);
        }
    }

    // Write File
    private static void copyInputStreamToFile(InputStream aInputStream, File aFilename) throws IOException {
        // Opening with append false truncates an existing target, so the old database is fully
        // replaced.
        try (FileOutputStream out = new FileOutputStream(aFilename, false);) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = aInputStream.read(buf)) != -1)
                out.write(buf, 0, len);
        }
    }

    // Datenbank-Import
    private void Datenbank_kopieren(String aDateiname) {

        try {
            // A leading "/" marks a plain path from onActivityResult and is opened as a file URI;
            // anything else is parsed as a URI string.
            try (InputStream inputStream = getContentResolver().openInputStream(aDateiname.startsWith("/") ? Uri.fromFile(new File(aDateiname)) : Uri.parse(aDateiname))) {
                String aTarget = LogBook_MainPage.MainDatabaseDirectory + "logbook.db";

                copyInputStreamToFile(inputStream, new File(aTarget));
            }

            Toast.makeText(LogBook_ImportPage_DB.this, "Data are restored", Toast.LENGTH_SHORT).show();
            // The main activity is restarted so it reopens the replaced database.
            Tools.restartMainactivity(this, this, LogBook_MainPage.class);
        } catch (Exception ex) {
            new DialogBox(this, "Imformation", "Database at location:\n\n" + aDateiname + "\n\ncould not be opened or is not vaild!", new DialogBox.OnOkButtonListener() {
                @Override
                public void OnOkButton_Listener() {
                    LogBook_ImportPage_DB.this.finish();
                }
            });
        }
    }

    private void Kopieren_Dialog(final String aDateiname) {
        // Yes copies the chosen file over the database; No closes the page without changes.
        new DialogBox(this, DialogBox.ButtonTyp.YesNO , "Attention", "Shall the database be restored?\n\nThe previous one will be overwritten!", new DialogBox.OnOkButtonListener() {
                    @Override
                    public void OnOkButton_Listener() {
                        Datenbank_kopieren(aDateiname);
                    }
                }, new DialogBox.OnCancelButtonListener() {
                    @Override
                    public void OnCancelButton_Listener() {
                        LogBook_ImportPage_DB.this.finish();
                    }
                });
    }

    // Datenbank ersetzen
    private void DB_Kopieren(String aDateiname) {
        // The target depends on the storage setting: the main database directory when SDStorage is
        // set, otherwise the app's internal databases directory.
        if (Setting.Options.SDStorage == true)
            Backup_DB(aDateiname, LogBook_MainPage.MainDatabaseDirectory + "logbook.db");
        else
            Backup_DB(aDateiname, "/data/data/europe.de.ftdevelop.aviation.logbook/databases/logbook.db");

        Toast.makeText(LogBook_ImportPage_DB.this, "Data are restored", Toast.LENGTH_SHORT).show();
        Tools.restartMainactivity(this, this, LogBook_MainPage.class);
    }

    private void Backup_DB(String aName_input, String aName_output) {
        File input = new File(aName_input);
        File output = new File(aName_output);
        DiskTool.copyFile(input, output);
    }

    public void Browser_oeffnen_Dialog(int aRequestCode){
        // The picker opens only after the information dialog is confirmed.
        new DialogBox(this, "Information", "The db-file has to be in the document folder due to Android policiy", () -> {
                Browser_oeffnen(aRequestCode);
        });
    }

    private void Browser_oeffnen(int aRequestCode) {
        Intent openDocumentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Any MIME type is allowed because a database file has no common type the picker could
        // filter on.
        openDocumentIntent.setType("*/*");
        startActivityForResult(openDocumentIntent, aRequestCode);
    }
}
