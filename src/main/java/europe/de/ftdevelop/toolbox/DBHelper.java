package europe.de.ftdevelop.toolbox;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * SQLiteOpenHelper fuer eine Datenbank unter einem festen Ordner. Die Tabellen legt der Aufrufer an.
 */
public class DBHelper extends SQLiteOpenHelper {

    private final String mPfadUndName;

    public DBHelper(Context aContext, String aPfad, String aName) {
        // Ein absoluter Name legt die Datei in aPfad an (nicht im Standardordner der App)
        super(aContext, new File(aPfad, aName).getPath(), null, 1);
        mPfadUndName = new File(aPfad, aName).getPath();
    }

    /** Die vorhandene Datei geoeffnet, sonst null */
    public SQLiteDatabase openDataBase() {
        return DB_Tool.Datenbank_oeffnen(mPfadUndName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
