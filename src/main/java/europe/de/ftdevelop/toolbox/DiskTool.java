package europe.de.ftdevelop.toolbox;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Textdateien (intern im App-Speicher oder als voller Pfad), Ordner und Dateien.
 */
public class DiskTool {

    //________________________________________________________________________________________
    // Textdateien

    /** Zeilen der Datei; aVollerPfad=false liest aus dem internen App-Speicher. Leer, wenn nicht lesbar */
    public static ArrayList<String> Textdatei_lesen(Context aContext, String aDateiname, boolean aVollerPfad) {
        try {
            return Zeilen_lesen(aVollerPfad ? new FileInputStream(aDateiname) : aContext.openFileInput(aDateiname));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Zeilen einer R.raw Ressource; leer, wenn nicht lesbar */
    public static ArrayList<String> Textdatei_lesen_Raw(Context aContext, int aResId) {
        try {
            return Zeilen_lesen(aContext.getResources().openRawResource(aResId));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    private static ArrayList<String> Zeilen_lesen(InputStream aStream) throws Exception {
        ArrayList<String> Liste = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(aStream, StandardCharsets.UTF_8))) {
            String Zeile;
            while ((Zeile = r.readLine()) != null) Liste.add(Zeile);
        }
        return Liste;
    }

    /** Haengt die Zeilen an die interne Datei an (die Aufrufer loeschen sie vorher, um sie zu ersetzen) */
    public static boolean Textdatei_schreiben(Context aContext, String aDateiname, ArrayList<String> aZeilen) {
        try {
            return Zeilen_schreiben(aContext.openFileOutput(aDateiname, Context.MODE_APPEND), aZeilen, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return false;
        }
    }

    /** Schreibt die Zeilen neu in die Datei mit vollem Pfad */
    public static boolean Textdatei_schreiben_File(Context aContext, String aPfad, List<String> aZeilen) {
        return Textdatei_schreiben_File(aContext, aPfad, aZeilen, StandardCharsets.UTF_8);
    }

    public static boolean Textdatei_schreiben_File(Context aContext, String aPfad, List<String> aZeilen, Charset aCharset) {
        try {
            return Zeilen_schreiben(new FileOutputStream(aPfad), aZeilen, aCharset);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean Textdatei_schreiben_File(Context aContext, String aPfad, String aInhalt, Charset aCharset) {
        ArrayList<String> Zeilen = new ArrayList<>();
        Zeilen.add(aInhalt);
        return Textdatei_schreiben_File(aContext, aPfad, Zeilen, aCharset);
    }

    private static boolean Zeilen_schreiben(OutputStream aStream, List<String> aZeilen, Charset aCharset) throws Exception {
        try (Writer w = new OutputStreamWriter(aStream, aCharset)) {
            for (String Zeile : aZeilen) w.write(Zeile + "\n");
        }
        return true;
    }

    //________________________________________________________________________________________
    // Ordner und Dateien

    /** true, wenn der Ordner vorhanden ist oder (mit aAnlegen) angelegt wurde */
    public static boolean isDirectoryAvailable(String aPfad, boolean aAnlegen) {
        File f = new File(aPfad);
        if (f.isDirectory()) return true;
        return aAnlegen && f.mkdirs();
    }

    public static boolean File_exits(String aPfad) {
        return aPfad != null && new File(aPfad).exists();
    }

    /** Datei im internen App-Speicher */
    public static boolean File_exits_internal(Context aContext, String aDateiname) {
        return aContext.getFileStreamPath(aDateiname).exists();
    }

    /** Kopiert und ueberschreibt; false bei Fehler */
    public static boolean copyFile(File aQuelle, File aZiel) {
        try {
            return copyStream(new FileInputStream(aQuelle), aZiel);
        } catch (Exception e) {
            return false;
        }
    }

    /** Schreibt aQuelle nach aZiel (ueberschreibt) und schliesst beide; false bei Fehler */
    public static boolean copyStream(InputStream aQuelle, File aZiel) {
        try (InputStream in = aQuelle; OutputStream out = new FileOutputStream(aZiel)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Loescht eine Datei oder einen Ordner samt Inhalt */
    public static boolean deleteFileOrDirectory(String aPfad) {
        return loeschen(new File(aPfad));
    }

    /** Loescht nur Ordner (samt Inhalt) */
    public static boolean deleteDirectory(String aPfad) {
        File f = new File(aPfad);
        return f.isDirectory() && loeschen(f);
    }

    private static boolean loeschen(File f) {
        File[] Inhalt = f.listFiles();
        if (Inhalt != null)
            for (File k : Inhalt) loeschen(k);
        return f.delete();
    }
}
