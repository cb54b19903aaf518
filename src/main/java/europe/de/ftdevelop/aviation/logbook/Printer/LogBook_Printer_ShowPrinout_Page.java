/*
 * Lists the files in the printout folder, sorted by name, and opens a tapped one. PDFs go to an
 * external viewer through a view intent. HTML files go to the in-app preview page, with the full
 * path passed as the "Filename" extra. onCreate picks the folder, mPath, from the SDK level, and
 * TabelleLaden then fills the list from GetFiles. FileLaden rebuilds the full path by joining
 * mPath and the row text, so mPath must end with a slash.
 */
package europe.de.ftdevelop.aviation.logbook.Printer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.toolbox.DiskTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class LogBook_Printer_ShowPrinout_Page extends Activity {

    /**
     * Folder holding the printouts, always ending in a slash so that appending a bare file name
     * gives a full path. It is set once in onCreate, before the list is loaded.
     */
    private String mPath = "";
    private ListView mTabelle;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Setting.Options.ShowTheme())
            setTheme(Setting.Options.GetTheme());
        setContentView(R.layout.logbook_printout_liste);

        this.setTitle("Prinouts");

        // On newer SDK levels the folder is AviationLogBook under the public Documents directory,
        // which the DiskTool call is asked to create if needed. Otherwise it is a Printer
        // subfolder of the app's main directory.
        if (Build.VERSION.SDK_INT > LogBook_MainPage.ANDROID_VERSION_STORAGE) {
            DiskTool.isDirectoryAvailable(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/AviationLogBook/", true);
            mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).toString() + "/AviationLogBook/";
        } else
            mPath = LogBook_MainPage.MainDirectory + "Printer/";

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        mTabelle = (ListView) findViewById(R.id.Logbook_Printer_ShowPrints_ListView);

        TabelleLaden();
    }

    private void TabelleLaden() {
        // Each row shows one bare file name in simple_text1. If the folder can't be listed, the
        // list is empty.
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.simple_list_line_17, R.id.simple_text1, GetFiles());
        mTabelle.setAdapter(adapter);
        // The row text is the bare name from GetFiles. Any exception is caught, and a failed
        // open shows a short message.
        mTabelle.setOnItemClickListener((parent, view, position, id) -> {
            try {
                TextView text = (TextView) view.findViewById(R.id.simple_text1);
                String s = text.getText().toString();
                FileLaden(s);

            } catch (Exception e) {
                Toast.makeText(this, "File could not be opened", Toast.LENGTH_LONG).show();
            }
        });
        mTabelle.setOnItemLongClickListener((parent, view, position, id) -> {
            try {
                TextView text = (TextView) view.findViewById(R.id.simple_text1);
                String s = text.getText().toString();
            } catch (Exception e) {
            }
            return true;
        });
    }

    /**
     * Picks the viewer from the name without regard to case. A name containing ".pdf" goes to the
     * PDF viewer, one containing ".html" goes to the preview page, and any other file does
     * nothing. Example: "log.PDF" becomes mPath + "log.PDF" and takes the first branch.
     */
    private void FileLaden(String aFile) {
        Intent myIntent = null;
        String full = "";

        full = mPath + aFile;
        if (full.toUpperCase().contains(".PDF")) {
            //PDF-Viewer öffnen
            Uri path = Uri.fromFile(new File(full));
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            // Tying the intent to one package makes startActivity throw when that app is not
            // installed. The click listener catches this and shows the toast.
            pdfIntent.setPackage("com.adobe.reader");
            pdfIntent.setDataAndType(path, "application/pdf");
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent intent = Intent.createChooser(pdfIntent, "Open File");
            startActivity(pdfIntent);
        }
        if (full.toUpperCase().contains(".HTML")) {
            myIntent = new Intent(this, LogBook_Printer_PreviewPage.class);
            myIntent.putExtra("Filename", full);
            this.startActivity(myIntent);
        }
    }

    /**
     * Lists the direct entries of mPath, directories included, sorted by File's path order.
     * Because they share one parent, that order is by name. Returns an empty list when listFiles
     * gives null, for example when the folder does not exist.
     */
    private ArrayList<String> GetFiles() {
        ArrayList<String> daten = new ArrayList<String>();
        File dir = new File(mPath);
        File[] filelist = dir.listFiles();

        if (filelist == null)
            return daten;
        Arrays.sort(filelist);
        for (int i = 0; i < filelist.length; i++) {
            daten.add(filelist[i].getName());
        }

        return daten;
    }
}
