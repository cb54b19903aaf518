/*
 * Static SQLite helpers for files named by folder and name: opening and closing, null-tolerant
 * cursor getters, checking and extending tables and columns, and copying files. Path-based methods
 * open their own connection and close it in finally, so callers pass paths, not open databases.
 * ColumnInsert checks through isColumnInTabelleVorhanden and then reopens the file to run the
 * alter. Failures become null, false, defaults or empty results instead of exceptions.
 */
package europe.de.ftdevelop.toolbox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * SQLite-Hilfen: Oeffnen nach Ordner und Name, Cursor-Getter mit Default, Tabellen/Spalten und Kopien.
 * Eine Datenbank, die nicht geoeffnet werden kann, gibt null (und zaehlt damit als leer/nicht vorhanden).
 */
public class DB_Tool {

    //________________________________________________________________________________________
    // Oeffnen und Schliessen

    /** Oeffnet eine vorhandene Datei; null, wenn es sie nicht gibt oder sie nicht geoeffnet werden kann */
    public static SQLiteDatabase Datenbank_oeffnen(String aPfadUndName) {
        // The isFile check comes first, so OPEN_READWRITE, which has no create flag, is only tried
        // on an existing regular file; a directory of that name also gives null.
        if (aPfadUndName == null || !new File(aPfadUndName).isFile()) return null;
        try {
            return SQLiteDatabase.openDatabase(aPfadUndName, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            return null;
        }
    }

    public static SQLiteDatabase Datenbank_oeffnen(String aPfad, String aName) {
        return Datenbank_oeffnen(new File(aPfad, aName).getPath());
    }

    /** Oeffnet oder legt die Datei (samt Ordner) an; aTableCreate laeuft, wenn die Tabelle noch fehlt */
    public static SQLiteDatabase Datenbank_oeffnen_create(String aPfad, String aName, String aTableCreate) {
        try {
            // mkdirs returns false when the folder already exists, so its result is ignored;
            // openOrCreateDatabase then creates the file if needed.
            new File(aPfad).mkdirs();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(aPfad, aName), null);
            if (aTableCreate != null && aTableCreate.length() > 0) {
                try {
                    // aTableCreate runs on every open, so a plain CREATE TABLE fails once the
                    // table exists and is ignored; any other SQL error in it is swallowed the same
                    // way.
                    db.execSQL(aTableCreate);
                } catch (Exception e) {
                    // Tabelle ist schon vorhanden
                }
            }
            return db;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the file is checked and nothing is opened, so a damaged file still counts as available.
     */
    public static boolean Database_available(String aPfad, String aName) {
        return new File(aPfad, aName).isFile();
    }

    public static boolean DatabaseIsOpen(SQLiteDatabase aDatabase) {
        return aDatabase != null && aDatabase.isOpen();
    }

    public static boolean DatabaseIsNotOpen(SQLiteDatabase aDatabase) {
        return !DatabaseIsOpen(aDatabase);
    }

    public static void CloseDatabase(SQLiteDatabase aDatabase) {
        if (DatabaseIsOpen(aDatabase)) aDatabase.close();
    }

    public static void CloseCursor(Cursor aCursor) {
        if (aCursor != null && !aCursor.isClosed()) aCursor.close();
    }

    /** Der zurueckgegebene Cursor schliesst beim Schliessen auch aDatabase, die ihn liefert */
    public static Cursor CloseDatabaseWithCursor(Cursor aCursor, final SQLiteDatabase aDatabase) {
        return new CursorWrapper(aCursor) {
            @Override
            public void close() {
                super.close();
                // CloseDatabase checks isOpen first, so a database already closed elsewhere is not
                // closed a second time.
                CloseDatabase(aDatabase);
            }
        };
    }

    /** true bei null oder ohne Zeilen; sonst steht der Cursor danach auf der ersten Zeile */
    public static boolean CursorIsNullOrEmpty(Cursor aCursor) {
        // getColumnAsStringArray and getTypeSortedList start their do-while on the row where this
        // leaves the cursor.
        return aCursor == null || !aCursor.moveToFirst();
    }

    //________________________________________________________________________________________
    // Getter: Default, wenn die Spalte fehlt, der Wert null ist oder nicht gelesen werden kann

    private static int Spalte(Cursor aCursor, String aColumn) {
        // Resolves the column once for all getters. It gives -1 for a missing column, an SQL NULL
        // value, or a cursor that throws (for example one not on a row), so each getter falls back
        // to its default.
        try {
            int i = aCursor.getColumnIndex(aColumn);
            return (i < 0 || aCursor.isNull(i)) ? -1 : i;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getString(Cursor aCursor, String aColumn) {
        return getString(aCursor, aColumn, "");
    }

    public static String getString(Cursor aCursor, String aColumn, String aDefault) {
        int i = Spalte(aCursor, aColumn);
        // With the short overload, an absent or NULL value reads as "" rather than null.
        return i < 0 ? aDefault : aCursor.getString(i);
    }

    public static int getInt(Cursor aCursor, String aColumn) {
        return getInt(aCursor, aColumn, 0);
    }

    public static int getInt(Cursor aCursor, String aColumn, int aDefault) {
        int i = Spalte(aCursor, aColumn);
        return i < 0 ? aDefault : aCursor.getInt(i);
    }

    public static long getLong(Cursor aCursor, String aColumn) {
        return getLong(aCursor, aColumn, 0L);
    }

    public static long getLong(Cursor aCursor, String aColumn, long aDefault) {
        int i = Spalte(aCursor, aColumn);
        return i < 0 ? aDefault : aCursor.getLong(i);
    }

    public static float getFloat(Cursor aCursor, String aColumn) {
        return getFloat(aCursor, aColumn, 0f);
    }

    public static float getFloat(Cursor aCursor, String aColumn, float aDefault) {
        int i = Spalte(aCursor, aColumn);
        return i < 0 ? aDefault : aCursor.getFloat(i);
    }

    /** Ein Wert ungleich 0 ist true */
    public static boolean getbool(Cursor aCursor, String aColumn) {
        // A NULL or missing column reads as 0 and so as false; a stored 2 or -1 gives true.
        return getInt(aCursor, aColumn, 0) != 0;
    }

    public static long getLong(ContentValues aValues, String aColumn) {
        return getLong(aValues, aColumn, 0L);
    }

    public static long getLong(ContentValues aValues, String aColumn, long aDefault) {
        // getAsLong yields null when the key is absent or the value cannot be converted to a long,
        // and both cases fall back to aDefault.
        Long Wert = aValues == null ? null : aValues.getAsLong(aColumn);
        return Wert == null ? aDefault : Wert;
    }

    /** Alle Werte der Spalte ab der ersten Zeile */
    public static String[] getColumnAsStringArray(Cursor aCursor, String aColumn) {
        ArrayList<String> Liste = new ArrayList<>();
        // Reads from the first row to the end, leaving the cursor past the last row; NULL values
        // come out as "". A null or empty cursor gives an empty array, not null.
        if (!CursorIsNullOrEmpty(aCursor)) {
            do {
                Liste.add(getString(aCursor, aColumn));
            } while (aCursor.moveToNext());
        }
        return Liste.toArray(new String[0]);
    }

    //________________________________________________________________________________________
    // Tabellen und Spalten

    public static boolean Datenbank_Tabelle_vorhanden(String aPfadUndName, String aTabelle) {
        SQLiteDatabase db = Datenbank_oeffnen(aPfadUndName);
        if (db == null) return false;
        Cursor c = null;
        try {
            // sqlite_master lists the tables, and collate nocase matches the name regardless of
            // case; the table name is bound as a parameter.
            c = db.rawQuery("select name from sqlite_master where type = 'table' and name = ? collate nocase", new String[]{aTabelle});
            return !CursorIsNullOrEmpty(c);
        } catch (Exception e) {
            return false;
        } finally {
            CloseCursor(c);
            CloseDatabase(db);
        }
    }

    public static boolean Datenbank_Tabelle_vorhanden(String aPfad, String aName, String aTabelle) {
        return Datenbank_Tabelle_vorhanden(new File(aPfad, aName).getPath(), aTabelle);
    }

    /**
     * Unlike the path-based helpers, this works on an open database the caller owns and leaves it
     * open.
     */
    public static boolean Datenbank_Tabelle_Create(SQLiteDatabase aDatabase, String aTableCreate) {
        try {
            aDatabase.execSQL(aTableCreate);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** false auch, wenn Datenbank oder Tabelle nicht geoeffnet werden koennen */
    public static boolean isColumnInTabelleVorhanden(String aPfadUndName, String aTabelle, String aColumn) {
        SQLiteDatabase db = Datenbank_oeffnen(aPfadUndName);
        if (db == null) return false;
        Cursor c = null;
        try {
            // Limit "0" returns no rows, but the cursor still carries the column names, which is
            // all getColumnIndex needs. A missing table throws and ends as false.
            c = db.query(aTabelle, null, null, null, null, null, null, "0");
            return c.getColumnIndex(aColumn) >= 0;
        } catch (Exception e) {
            return false;
        } finally {
            CloseCursor(c);
            CloseDatabase(db);
        }
    }

    /** Fuegt die Spalte an, wenn sie fehlt; true, wenn sie danach vorhanden ist */
    public static boolean ColumnInsert(String aPfadUndName, String aTabelle, String aColumn, String aTyp) {
        // The file is opened twice: once inside the check, where it is closed again, and once here
        // for the alter.
        if (isColumnInTabelleVorhanden(aPfadUndName, aTabelle, aColumn)) return true;
        SQLiteDatabase db = Datenbank_oeffnen(aPfadUndName);
        if (db == null) return false;
        try {
            // Table, column and type are concatenated because identifiers cannot be bound; aTyp is
            // the declaration after the name, so "text" gives alter table T add C text.
            db.execSQL("alter table " + aTabelle + " add " + aColumn + " " + aTyp);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            CloseDatabase(db);
        }
    }

    public static boolean ColumnInsert(String aPfad, String aName, String aTabelle, String aColumn, String aTyp) {
        return ColumnInsert(new File(aPfad, aName).getPath(), aTabelle, aColumn, aTyp);
    }

    /** Spaltenname -> deklarierter Typ in Kleinbuchstaben ("text", "bigint"; neuere SQLite melden Standardtypen gross); leer, wenn nicht lesbar */
    public static SortedMap<String, String> getTypeSortedList(String aPfad, String aName, String aTabelle) {
        SortedMap<String, String> Liste = new TreeMap<>();
        SQLiteDatabase db = Datenbank_oeffnen(aPfad, aName);
        if (db == null) return Liste;
        Cursor c = null;
        try {
            c = db.rawQuery("pragma table_info(" + aTabelle + ")", null);
            if (!CursorIsNullOrEmpty(c)) {
                do {
                    // Locale.ROOT keeps the lowercasing independent of the device locale, so
                    // "TEXT" always becomes "text".
                    Liste.put(getString(c, "name"), getString(c, "type").toLowerCase(Locale.ROOT));
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            // leer lassen
        } finally {
            CloseCursor(c);
            CloseDatabase(db);
        }
        return Liste;
    }

    //________________________________________________________________________________________
    // Kopieren

    /** Kopiert aAssetName aus den Assets nach aPfad/aName und ueberschreibt */
    public static boolean DB_kopieren_Assest(Context aContext, String aPfad, String aName) {
        // The asset name doubles as the target name, and overwriting is on.
        return DB_kopieren_Assest(aContext, aPfad, aName, aName, true);
    }

    public static boolean DB_kopieren_Assest(Context aContext, String aPfad, String aAssetName, String aZielName, boolean aUeberschreiben) {
        File Ziel = new File(aPfad, aZielName);
        // Without aUeberschreiben an existing target stops the copy with false, the same result as
        // a failed copy.
        if (Ziel.exists() && !aUeberschreiben) return false;
        // Creates any missing parent folders before the stream copy.
        Ziel.getParentFile().mkdirs();
        try {
            return DiskTool.copyStream(aContext.getAssets().open(aAssetName), Ziel);
        } catch (Exception e) {
            return false;
        }
    }

    /** Kopiert aPfad/aName nach aZiel (voller Pfad) */
    public static boolean DB_kopieren_to_SD(Context aContext, String aPfad, String aName, String aZiel, boolean aUeberschreiben) {
        File Ziel = new File(aZiel);
        if (Ziel.exists() && !aUeberschreiben) return false;
        return DiskTool.copyFile(new File(aPfad, aName), Ziel);
    }
}
