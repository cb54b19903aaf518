/*
 * Shows the contents of a directory in a list and returns the chosen file or directory path to the
 * calling activity as result data. onCreate picks the mode from the intent action:
 * ACTION_GET_DIRECTORY lists only directories and shows the select button, ACTION_GET_FILE lists
 * files and directories from a start path, and any other action behaves like file mode. Every
 * navigation step writes the shared field actual_diretory and then calls Tabelle_laden, which
 * rebuilds MeinBaseAdapter. Row clicks read the tag and text back from the row view and pass them
 * to Tabelleneintrag_auswahl. A result is sent with RESULT_OK when started with ACTION_GET_FILE
 * and with code 101 otherwise.
 */
package europe.de.ftdevelop.aviation.logbook.Tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;

import static europe.de.ftdevelop.toolbox.Tools.isNotLengthOrNulll;

public class LogBook_FileBrowser extends Activity {

    public static String ACTION_GET_FILE = "europe.de.ftdevelop.aviation.logbook.Tool.ACTION_GET_FILE";
    public static String ACTION_GET_DIRECTORY = "europe.de.ftdevelop.aviation.logbook.Tool.ACTION_GET_DIRECTORY";

    /**
     * Directory limits the listing to directories; File lists files and directories alike.
     */
    private enum ViewTyp {
        File,
        Directory
    }

    public static String INTENT_Directory = "Directory";
    public static String INTENT_File = "File";

    /**
     * The file filter in Tabelle_laden reads this, so it must be set before the first load.
     */
    private ViewTyp mViewTyp = ViewTyp.File;

    /**
     * Set only for ACTION_GET_FILE; it decides whether results go back as RESULT_OK or as code
     * 101.
     */
    private boolean mAction_Get_Content = false;

    private ListView mTabelle = null;
    private Button mCancelButton = null;
    private Button mSelectButton = null;
    private Button mUpButton = null;


    /**
     * The current path shown in the list and the title; every navigation method writes it before
     * reloading.
     */
    private String actual_diretory = "/sdcard";
    /**
     * When true, DateienSort negates every comparison; it is set from the OrderDesc extra in file
     * mode.
     */
    private boolean mOrderDesc = false;

    /**
     * In directory mode this turns the cancel button into a create-directory button instead of a
     * close button.
     */
    private boolean mCreateDirectoryButton = false;

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.logbook_filebrowser_layout);

        // mTabelle
        this.mTabelle = (ListView) this
                .findViewById(R.id.LogBook_FileBrowser_Tabelle_Listview);
        this.mTabelle.setOnItemClickListener(this.Tabelle_OnItemClick_Listener);

        // Close Button
        this.mCancelButton = (Button) this.findViewById(R.id.LogBook_FileBrowser_CancelButton_Button);
        // While mCreateDirectoryButton is set, this button never closes the activity; it only
        // opens the dialog for a new subdirectory.
        this.mCancelButton.setOnClickListener(view -> {
            if (mCreateDirectoryButton) {
                CreateDirectoryDialog();
                return;
            }

            finish();
        });

        // Select Button
        this.mSelectButton = (Button) this.findViewById(R.id.LogBook_FileBrowser_ChooseDirectory_Button);
        this.mSelectButton.setOnClickListener(view -> {
            Intent mIntent = new Intent();

            // Actual directory

            LogBook_FileBrowser.this.actual_diretory = actual_diretory.replace("//", "/");
            // Doubled slashes are collapsed first, so "/sdcard//Logbook" becomes
            // "/sdcard/Logbook", and that same path goes into both the data URI and the
            // Import_Dateiname extra.
            mIntent.setData(Uri.parse(LogBook_FileBrowser.this.actual_diretory));

            // file selektion
            mIntent.putExtra("Import_Dateiname", LogBook_FileBrowser.this.actual_diretory);


            // RESULT_OK is used only in file mode; directory mode always returns code 101, so
            // callers must check for that code.
            if(mAction_Get_Content)
                setResult(RESULT_OK,mIntent);
            else
                setResult(101, mIntent);
            finish();
        });

        // Up one Directory Button
        this.mUpButton = (Button) this.findViewById(R.id.LogBook_FileBrowser_UpDirectory_Button);
        // Passing ".." sends this button through the same handling as the first list row.
        this.mUpButton.setOnClickListener(view -> Tabelleneintrag_auswahl(false, ".."));

        // In directory mode the start folder comes from the Directory extra and falls back to
        // external storage when it is missing, empty or not a directory.
        if (this.getIntent().getAction() != null
                && this.getIntent().getAction() != null
                && this.getIntent().getAction().equals(ACTION_GET_DIRECTORY)) {

            this.actual_diretory = Tools.getIntentString(this.getIntent(), INTENT_Directory);
            // Trailing slashes are stripped before the test, so "/sdcard/" is checked as
            // "/sdcard".
            File mTest = new File(SlashAb(this.actual_diretory));

            if (this.actual_diretory == null || this.actual_diretory.length() == 0 || !mTest.isDirectory()) {
                this.actual_diretory = Environment.getExternalStorageDirectory().toString();
            }

            // Create Directory Button anzeigen
            mCreateDirectoryButton = Tools.getIntentBoolean(getIntent(), "CreateDirectoryButton", true);

            // The label change is the only visual cue; the click handler above checks the same
            // flag.
            if (mCreateDirectoryButton) {
                mCancelButton.setText("Create Dic.");
            }


            this.mViewTyp = ViewTyp.Directory;
            this.mSelectButton.setVisibility(View.VISIBLE);

        } else {
            this.mViewTyp = ViewTyp.File;
            this.mSelectButton.setVisibility(View.GONE);
        }

        // File mode reads its own start path from the File extra and overrides anything set above.
        if (this.getIntent() != null && this.getIntent().getAction() != null && this.getIntent().getAction().equals(ACTION_GET_FILE)) {

            this.mOrderDesc = getIntent().getBooleanExtra("OrderDesc", false);

            String mTemp = getIntent().getStringExtra(INTENT_File);

            int indexSD = mTemp.indexOf("/sdcard/");

            if (indexSD > 0) {
                this.actual_diretory = mTemp.substring(indexSD);
            } else {
                this.actual_diretory = mTemp.replace("file://", "");
            }

            this.mAction_Get_Content = true;
            this.actual_diretory = SlashAb(this.actual_diretory);

        }

        // This runs in every mode, including the default "/sdcard", before the existence check.
        this.actual_diretory = SlashAb(this.actual_diretory);

        // Any start path that does not exist falls back to the external storage root.
        if (!DiskTool.File_exits(this.actual_diretory)) {
            this.actual_diretory = Environment.getExternalStorageDirectory().toString();
        }

        Tabelle_laden(this.actual_diretory);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean mReturn = super.onPrepareOptionsMenu(menu);

        menu.clear();

        // Item id 200 is the only entry; onOptionsItemSelected maps it to the folder input dialog.
        menu.add(0, 200, 0, "Folder input");

        return mReturn;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean mReturn = super.onOptionsItemSelected(item);

        int mMenuItem = item.getItemId();

        if (mMenuItem == 200) {
            EnterFolderDialog();
        }

        return mReturn;
    }

    /**
     * The input is prefilled with the current path. A non-empty entry becomes the current path and
     * is loaded as typed; if that path cannot be listed, the list shows only the ".." row.
     */
    private void EnterFolderDialog() {
        new InputBox(LogBook_FileBrowser.this, actual_diretory, new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String mOutput) {
                if (isNotLengthOrNulll(mOutput)) {
                    actual_diretory = mOutput;
                    Tabelle_laden(mOutput);
                }
            }
        });
    }

    private void CreateDirectoryDialog() {

        new InputBox(this, "Enter new directory name", new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String mInput) {
                if (isNotLengthOrNulll(mInput)) {
                    CreateDirectory(mInput);
                }

            }
        });

    }

    /**
     * The new path is built from the current directory, adding a slash only when one is missing,
     * so "/sdcard" plus "Logs" gives "/sdcard/Logs". File.mkdir creates one level only, so it
     * fails when the directory already exists or a parent is missing. On success the current
     * directory is reloaded so the new folder appears.
     */
    private void CreateDirectory(String mNewDirectory) {

        int mZeichen;

        String mActDirectory = actual_diretory;

        if (isNotLengthOrNulll(mActDirectory)) {

            mZeichen = mActDirectory.charAt(mActDirectory.length() - 1);

            // / anhängen
            if (mZeichen != '/' ) {
                mActDirectory += "/";
            }

            mActDirectory += mNewDirectory;

        } else {
            return;
        }

        File mDir = new File(mActDirectory);

        boolean mIsDirectory = mDir.mkdir();

        if (mIsDirectory) {
            Tabelle_laden(actual_diretory);
        } else {
            new DialogBox(this, "Failure", "Directory could not be created");
        }
    }

    // ============================================================================================
    // 
    // Tabelle_laden
    // 
    // ============================================================================================

    /**
     * lädt den Dateibaum anhand des übergebenen Parameters ins ListView
     *
     * @param mDirectory Pfad zum Verzeichnis, welches im ListView angezeigt werden soll
     */
    private void Tabelle_laden(String mDirectory) {

        // Hier Filter setzen z.B. nur bestimmte Dateien

        FileFilter mFileFilter = new FileFilter() {
            @Override
            public boolean accept(File arg0) {
                // Names containing "USB" (compared in upper case) are hidden in both modes;
                // directory mode also drops plain files.
                if (mViewTyp == ViewTyp.Directory) {

                    return arg0.isDirectory() && !arg0.getName().toUpperCase(Tool.GetLocale()).contains("USB");
                } else {
                    return !arg0.getName().toUpperCase(Tool.GetLocale()).contains("USB");
                }
            }
        };

        // Hier die Liste die Dateinamen stehen

        File[] mListe = (new File(mDirectory)).listFiles(mFileFilter);

        // listFiles returns null when the path is not a readable directory. The list then holds
        // only the ".." row, unless the emulated fallback below applies.
        if (mListe != null) {
            Arrays.sort(mListe, DateienSort);
        } else {
            // ist ein Verzeichnis "emulated" nicht lesbar, auf den externen Speicher ausweichen
            try {
                // For "/storage/emulated/", split drops the trailing empty piece, so the last part
                // is "emulated" and the view switches to the external storage root instead.
                String[] mTemp = mDirectory.split("/");
                String mLetzte = "none";

                if (isNotLengthOrNulll(mTemp, 0)) {
                    mLetzte = mTemp[mTemp.length - 1];
                }

                if (mLetzte.equals("emulated")) {
                    actual_diretory = Environment.getExternalStorageDirectory().toString();
                    // The recursive call sets its own adapter, so this call returns rather than
                    // overwriting it with an empty one below.
                    Tabelle_laden(Environment.getExternalStorageDirectory().toString());
                    return;


                }

            } catch (Exception e) {
            }

        }

        // The title shows actual_diretory, not the parameter, so callers must set the field to the
        // loaded path first.
        this.mTabelle.setAdapter(new MeinBaseAdapter(LogBook_FileBrowser.this, mListe));
        this.setTitle(actual_diretory);
    }

    /**
     * Adds one trailing slash when it is missing, so "/sdcard" gives "/sdcard/". A path already
     * ending in "/" is returned unchanged, and a path rejected by isNotLengthOrNulll is returned
     * as given.
     */
    public static String SlashAn(String mPath) {
        String mRueckgabe = mPath;

        if (!isNotLengthOrNulll(mPath)) {
            return mRueckgabe;
        }

        int mZeichen = mPath.charAt(mPath.length() - 1);

        // / anhängen
        if (mZeichen != '/' ) {
            mRueckgabe = mPath + "/";
        }

        return mRueckgabe;
    }

    /**
     * Removes every trailing slash, so "/sdcard//" becomes "/sdcard"; later joins through SlashAn
     * then yield exactly one separator.
     */
    public static String SlashAb(String mPath) {

        while (isNotLengthOrNulll(mPath) && mPath.charAt(mPath.length() - 1) == '/' ) {
            try {
                mPath = mPath.substring(0, mPath.length() - 1);
            } catch (Exception e) {
                Log.e("LogFileBroweser", "SlashAb");
            }
        }

        return mPath;
    }

    /**
     * Cuts at the last slash, so "/sdcard/Logbook" becomes "/sdcard". A path whose only slash is
     * the first character, such as "/sdcard", stays unchanged, so ".." cannot go above a top-level
     * folder. With a trailing slash, the first step only removes that slash.
     */
    private String ActualDirectoryUp(String mDir) {
        String mRueckgabe = mDir;

        try {
            int mFundstelle = mRueckgabe.lastIndexOf("/");

            if (mFundstelle > 0) {
                mRueckgabe = mRueckgabe.substring(0, mFundstelle);
            }

        } catch (Exception e) {
        }

        return mRueckgabe;
    }

    /**
     * Puts directories before files and sorts each group by name with String.compareTo, which is
     * case-sensitive, so "Z" comes before "a". For OrderDesc the whole order is negated, so files
     * then come before directories.
     */
    private final Comparator<File> DateienSort = new Comparator<File>() {

        @Override
        public int compare(File object1, File object2) {
            int mReturn = 0;

            if (object1.isDirectory() && object2.isDirectory()) {
                mReturn = object1.getName().compareTo(object2.getName());
            } else if (object1.isDirectory() && !object2.isDirectory()) {
                mReturn = -1;
            } else if (!object1.isDirectory() && object2.isDirectory()) {
                mReturn = 1;
            } else if (!object1.isDirectory() && !object2.isDirectory()) {
                mReturn = object1.getName().compareTo(object2.getName());
            }

            if (LogBook_FileBrowser.this.mOrderDesc) {
                mReturn *= -1;
            }

            return mReturn;
        }
    };

    /**
     * Klasse um eine eigene ListView Struktur zu erstellen
     *
     */
    public class MeinBaseAdapter extends BaseAdapter {

        /**
         * files is kept, but the rows are built only from file_Name and file_boolean.
         */
        File[] files;
        String[] file_Name = null;
        boolean[] file_boolean = null;
        Context context;

        public MeinBaseAdapter(Context mContext, File[] mFiles) {
            context = mContext;
            files = mFiles;

            File_konventieren(mFiles);
        }

        /**
         * Builds parallel arrays one longer than the listing: index 0 is the ".." entry, and index
         * i+1 holds the name of mFiles[i] and whether it is a plain file. A null listing yields
         * just the ".." row.
         */
        private void File_konventieren(File[] mFiles) {


            if (mFiles != null) {
                file_Name = new String[mFiles.length + 1];
                file_boolean = new boolean[mFiles.length + 1];
            } else {
                file_Name = new String[1];
                file_boolean = new boolean[1];
            }

            // Eintrag für einen Directory nach oben

            file_Name[0] = "..";
            file_boolean[0] = false;

            if (mFiles == null) {
                return;
            }

            for (int i = 0; i < mFiles.length; i++) {
                file_Name[i + 1] = mFiles[i].getName();
                file_boolean[i + 1] = mFiles[i].isFile();
            }

        }

        @Override
        public int getCount() {
            // Always at least one, because of the ".." row.
            return file_Name.length;
        }

        @Override
        public Object getItem(int position) {
            return file_Name[position];
        }

        @Override
        public long getItemId(int arg0) {
            // Every row id is 0; the click listener works from the row views instead.
            return 0;
        }

        @SuppressWarnings("static-access")
        @SuppressLint("InflateParams")
        @Override
        public View getView(int zeile, View contentview, ViewGroup parent) {

            // A new row is inflated on every call; contentview is not reused.
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            LinearLayout mLayoutView = (LinearLayout) mInflater.inflate(R.layout.logbook_filebrowser_item, null);

            ImageView mFolderImage = (ImageView) mLayoutView.findViewById(R.id.LogBook_FileBrowser_Folder_ImageView);
            TextView mFilenameText = (TextView) mLayoutView.findViewById(R.id.LogBook_FileBrowser_Filename_Textview);

            // The click listener reads this Boolean tag back from the image: true for a plain
            // file, false for a directory or the ".." row.
            Boolean mAcction = false;

            // Verzeichnis nach oben
            if (zeile == 0) {
                mFolderImage.setBackgroundResource(R.drawable.ic_folder_up_klein);
                mFilenameText.setText("..");
                mFolderImage.setTag(mAcction);
                return mLayoutView;

            } else if (file_boolean[zeile]) {
                mFolderImage.setBackgroundResource(R.drawable.ic_file_klein);
                mAcction = true;
                mFolderImage.setTag(mAcction);
            } else {
                mAcction = false;
                mFolderImage.setBackgroundResource(R.drawable.ic_folder_klein);
                mFolderImage.setTag(mAcction);
            }

            mFilenameText.setText(file_Name[zeile]);

            return mLayoutView;
        }

    }

    /**
     * wird ausgeführt wenn auf einen Tabelleneintrag gedrückt wird
     */
    private final AdapterView.OnItemClickListener Tabelle_OnItemClick_Listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            boolean mDirectory = false;
            String mFileName = "";
            try {
                // Relies on the row layout holding the ImageView as child 0 and the TextView as
                // child 1. With another layout the cast fails, the exception is caught and logged,
                // and the click is ignored.
                LinearLayout mG = (LinearLayout) arg1;

                // File oder Directory auswählen
                ImageView mImage = (ImageView) mG.getChildAt(0);
                mDirectory = (Boolean) mImage.getTag();


                // Dateinamen auswählen
                TextView mText = (TextView) mG.getChildAt(1);
                mFileName = mText.getText().toString();

                Tabelleneintrag_auswahl(mDirectory, mFileName);

            } catch (Exception e) {
                Log.e("Fehler", " " + e.getMessage());
            }
        }
    };

    /**
     * setzt actual_dir auf den ausgewählten wert
     *
     * @param mDirectory true, wenn eine Datei ausgewählt wurde
     * @param mFileName  Dateiname
     */
    private void Tabelleneintrag_auswahl(boolean mDirectory, String mFileName) {

        if (mFileName == null)
            return;

        // ".." always goes one level up through ActualDirectoryUp, whatever the flag says.
        if (mFileName.equals("..")) {

            actual_diretory = ActualDirectoryUp(actual_diretory);

            Tabelle_laden(actual_diretory);
            return;
        }


        // Verzeichnis
        if (!mDirectory) {
            // A directory is entered by appending its name with exactly one separator, so
            // "/sdcard" and "Logbook" give "/sdcard/Logbook".
            actual_diretory = SlashAn(actual_diretory) + mFileName;
            Tabelle_laden(actual_diretory);
        } else {
            // Dateieintrag ausgewählt
            Intent mIntent = new Intent();
            // For a file, the extra carries only the bare name, while the data URI carries the
            // full path.
            mIntent.putExtra("Import_Dateiname", mFileName);
            mIntent.setData(Uri.parse(SlashAn(actual_diretory) + mFileName));

            if(mAction_Get_Content)
                setResult(RESULT_OK,mIntent);
            else
                setResult(101, mIntent);
            finish();
        }

    }


}
