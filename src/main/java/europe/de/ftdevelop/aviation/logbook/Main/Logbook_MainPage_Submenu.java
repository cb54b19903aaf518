/*
 * Builds the main page's pick-list menus and sends each choice either to an activity through an
 * Intent or to a helper call. The quick-indication choices turn a chosen period into an SQL
 * condition on DB.DATE_DEP. That condition goes to the list page filter action as the
 * "Such_String" extra, and an empty string there means all entries. Moving the database copies
 * logbook.db to the new folder, first keeping a numbered copy beside the existing file. It then
 * puts the new path into Setting.Options and restarts the main activity once the user confirms the
 * dialog. The static Backupitems array is shared between Backup_Menu and its selection callback.
 */
package europe.de.ftdevelop.aviation.logbook.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.logbook.Calendar.LogBook_SpesenCreator;
import europe.de.ftdevelop.aviation.logbook.DBViewer.DBViewer_Cabin;
import europe.de.ftdevelop.aviation.logbook.Export.GDriveClass;
import europe.de.ftdevelop.aviation.logbook.Export.LogBook_Backup;
import europe.de.ftdevelop.aviation.logbook.Export.LogBook_Backup_Auto;
import europe.de.ftdevelop.aviation.logbook.Export.LogBook_Export_Activity;
import europe.de.ftdevelop.aviation.logbook.Import.LogBook_ImportPage;
import europe.de.ftdevelop.aviation.logbook.Import.LogBook_ImportPage_DB;
import europe.de.ftdevelop.aviation.logbook.Indication.LogBook_IndicationPage;
import europe.de.ftdevelop.aviation.logbook.Indication.LogBook_ListPage;
import europe.de.ftdevelop.aviation.logbook.LogBook_Introduction;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.Logbook_OverrideDatabase;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_DutyRest;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_NightTimesPage;
import europe.de.ftdevelop.aviation.logbook.Update;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds only static methods and one static field, so no instance is ever created; every menu needs
 * both the activity that starts intents and a context for the pickers.
 */
public class Logbook_MainPage_Submenu {

    /**
     * The export and the DB or GDrive imports start implicit action intents, while the csv import
     * names its activity class directly.
     */
    public static void ExportImport_Menu(final Activity activity, final Context context) {
        final String[] items = {"Export", "Import (only csv-file)", "Import (only db-file)", "Import from GDrive"};
        new europe.de.ftdevelop.toolbox.SelectionPicker(context, SelectionPicker.ItemTyp.NormalItem, items, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String selection, int pos) {
                // These are separate ifs rather than else-ifs; since the four labels differ, at
                // most one branch runs for a selection.
                if (selection.equals(items[0])) {
                    activity.startActivity(new Intent(LogBook_Export_Activity.ACTION_EXPORT));
                } //csv
                if (selection.equals(items[1])) {
                    activity.startActivity(new Intent(context, LogBook_ImportPage.class));
                }
                if (selection.equals(items[2])) {
                    activity.startActivity(new Intent(LogBook_ImportPage_DB.ACTION_IMPORT_DB));
                }
                if (selection.equals(items[3])) {
                    activity.startActivity(new Intent(LogBook_ImportPage_DB.ACTION_IMPORT_GDRIVE));
                }
            }
        });
    }

    /**
     * Dispatch here is by position, not by label, so the order of Menuitems must stay in step with
     * the pos checks below.
     */
    public static void SubMenu_Database_Validation(final Activity activity, final Context context) {
        String[] Menuitems = {"Check Block-/Day-/Night-Time", "Fill missing codes", "Check Flights"};

        // Only debuggable builds get the fourth item, so pos 3 can only arise there because the
        // release array has three entries.
        if (Tools.isDebuggable(context)) {
            Menuitems = new String[]{"Check Block-/Day-/Night-Time", "Fill missing codes", "Check Flights", "Update qdatetime"};
        }
        new SelectionPicker(context, SelectionPicker.ItemTyp.NormalItem, Menuitems, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String selectedString, int pos) {
                if (pos == 0) {
                    activity.startActivity(new Intent(context, LogBook_NightTimesPage.class));
                }
                if (pos == 1) {
                    LogBook_MainPage_Check.Add_Missing_Codes(context, DB.Tablename);
                }
                if (pos == 2) {
                    activity.startActivity(new Intent(context, LogBook_MainPage_FlightCheck.class));
                }
                if (pos == 3) {
                    LogBook_MainPage_Check.UpdateQDateTime_Thread(context, DB.Tablename);
                }
            }
        });
    }

    /**
     * Each branch compares against the array element itself, so editing a label's text keeps its
     * branch, but reordering the array needs the indices below changed too.
     */
    public static void More_Button_Menu(final Activity activity, final Context context) {
        final String[] MoreMenuItems = {"Override DB location", "Validate database", "Dutyrest Calculator", "Delete Database", "Reset input field order", "Manual", "Cabin Viewer", "Reset Update", "Expenses","Sign out"};
        new SelectionPicker(context, SelectionPicker.ItemTyp.NormalItem, MoreMenuItems, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String selection, int pos) {
                if (selection.equals(MoreMenuItems[0])) {
                    activity.startActivity(new Intent(context, Logbook_OverrideDatabase.class));
                }

                if (selection.equals(MoreMenuItems[1])) {
                    // Opens a second picker from inside this picker's callback, so the validation
                    // menu appears after this one has been chosen from.
                    SubMenu_Database_Validation(activity, context);
                }

                if (selection.equals(MoreMenuItems[2])) {
                    activity.startActivity(new Intent(context, LogBook_DutyRest.class));
                }
                if (selection.equals(MoreMenuItems[3])) {
                    LogBook_MainPage_Proc.Delete_Database_Menu(context, DB.Tablename);
                }
                if (selection.equals(MoreMenuItems[4])) {
                    Logbook_MainPage_ColumnOrder.Reihenfolge_loeschen(context);
                }
                if (selection.equals(MoreMenuItems[5])) { // Manual
                    activity.startActivity(new Intent(context, LogBook_Introduction.class));
                }
                if (selection.equals(MoreMenuItems[6])) {
                    activity.startActivity(new Intent(context, DBViewer_Cabin.class));
                }
                if (selection.equals(MoreMenuItems[7])) {
                    UpDate_reset(context);
                }
                if (selection.equals(MoreMenuItems[8])) { // Spesen
                    activity.startActivity(new Intent(context, LogBook_SpesenCreator.class));
                }
                // A new GDriveClass is built from the activity and context for each sign-out.
                if(selection.equals(MoreMenuItems[9])){
                    //Logbook LogOut
                    new GDriveClass(activity,context).GDrive_SignOut();
                }
            }
        });
    }

    /**
     * Returns true only when the copy to path_neu succeeds, plus the backup copy if logbook.db
     * already exists at the source. An empty rename name or a failed copy returns false with no
     * message. Any exception shows a dialog and returns false; an empty path, for example, throws
     * in charAt(-1) and ends there.
     */
    public static boolean MoveDatabase(Activity activity,Context context, String path_Original, String path_neu) {
        try {
            // Adds a trailing slash so that appending the file name gives, for example,
            // "/sdcard/log" becoming "/sdcard/log/logbook.db".
            if (path_Original.charAt(path_Original.length() - 1) != '/') {
                path_Original = path_Original + "/";
            }

            if (path_neu.charAt(path_neu.length() - 1) != '/') {
                path_neu = path_neu + "/";
            }

            File datei_neu = new File(path_Original + "logbook.db");

            String dateiumbenennung = "";

            // When the source file exists, a copy is first kept under the first free numbered name
            // in the same folder, such as logbook_1.db, and that name is reported in the dialog.
            if (datei_neu.exists()) {
                dateiumbenennung = Neuen_Dateinamen_finden(path_Original, "logbook.db");
                if (Tools.isLengthOrNulll(dateiumbenennung)) {
                    return false;
                }

                // This is a copy, not a rename, so the source logbook.db stays in place for the
                // copy below.
                if (!DiskTool.copyFile(new File(path_Original + "logbook.db"), new File(dateiumbenennung))) {
                    return false;
                }
            }

            //Datei kopieren
            if (!DiskTool.copyFile(new File(path_Original + "logbook.db"), new File(path_neu + "logbook.db"))) {
                return false;
            }
            // The dialog is shown only after both copies have succeeded; the settings change and
            // the restart happen inside it.
            MoveDatabaseDialog(context,path_Original, path_neu, dateiumbenennung);
        } catch (Exception e) {
            new DialogBox(context, "Information", "Database could not be moved");
            return false;
        }
        return true;
    }

    /**
     * Builds the message from both paths and, only when a non-empty rename name was given, the
     * backup name. The in-memory storage options change before the dialog appears. The OK handler
     * then calls the preference helper and restarts the main activity through the static
     * LogBook_MainPage.mActivity.
     */
    private static void MoveDatabaseDialog(final Context context, String path_Original, String path_neu, String dateiumbenennung) {
        String Meldung = "Database moved from:\n" + path_Original + "\n\n";
        Meldung = Meldung + "Database moved to:\n" + path_neu;
        if (!Tools.isLengthOrNulll(dateiumbenennung)) {
            Meldung = Meldung + "\n\nOld database file was renamed to:\n" + dateiumbenennung;
        }
        Meldung = Meldung + "\n\nApp will be restarted now.";
        // These values are assigned whether or not the user later presses OK.
        Setting.Options.SDStorage = true;
        Setting.Options.SDExternalPath = path_neu;
        new DialogBox(context, "Information", Meldung, new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {
                LogBook_MainPage_PrefLaden.Preference_speichern_Notification(context);
                Tools.restartMainactivity(context, LogBook_MainPage.mActivity, LogBook_MainPage.class);
            }
        });
    }


    /**
     * Probes pfad + name + "_" + i + ".db" for i = 1, 2, 3, … and returns the first path that does
     * not exist. For example, with logbook_1.db and logbook_2.db present it returns pfad +
     * "logbook_3.db". The loop ends only when a free name is found, so the result is never empty.
     * pfad must already end with a separator.
     */
    public static String Neuen_Dateinamen_finden(String pfad, String dateiname) {

        boolean dateiumbenannt = false;
        int i = 1;
        String dateiumbenennung = "";
        while (!dateiumbenannt) {
            // Removes every ".db" in the name, not just the suffix; repeating it on later passes
            // changes nothing.
            dateiname = dateiname.replace(".db", "");
            File datei_neu = new File(pfad + dateiname + "_" + String.valueOf(i) + ".db");
            if (!datei_neu.exists()) {
                dateiumbenennung = pfad + dateiname + "_" + String.valueOf(i) + ".db";
                dateiumbenannt = true;
            }
            i++;
        }
        return dateiumbenennung;
    }

    /**
     * Static so the anonymous callback can read the labels built in Backup_Menu; it is rebuilt on
     * each call, so the first label always reflects the current auto-backup text.
     */
    private static String[] Backupitems;

    public static void Backup_Menu(final Activity activity, final Context context) {
        Backupitems = new String[]{LogBook_Backup_Auto.isAutoBackupText(context), "LogBook", "Preference"};

        new SelectionPicker(context, SelectionPicker.ItemTyp.NormalItem, Backupitems, "Backup", new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String selection, int Pos) {
                if (selection.equals(Backupitems[0])) {//AutoBackup
                    activity.startActivity(new Intent(context, LogBook_Backup_Auto.class));
                }
                if (selection.equals(Backupitems[1])) { // DB Backup
                    activity.startActivity(new Intent(LogBook_Backup.ACTION_BACUP_DB));

                }
                if (selection.equals(Backupitems[2])) { // PREF Backup
                    activity.startActivity(new Intent(LogBook_Backup.ACTION_BACUP_PREF));
                }
            }
        });
    }

    /**
     * Branches match literal strings, so any change to a label in QuickIndicationItems must also
     * be made in the matching comparison. Day counts are passed minus one because the offset
     * counts back from today: "Last 7 days" passes 6, which covers today and the six days before
     * it.
     */
    public static void QuickIndication_Menu(final Activity activity, final Context context) {
        final String[] QuickIndicationItems = {"All entries", "Last entry", "Actual day", "Last 7 days", "Last 15 days", "Last 28 days", "Last 30 days", "Last 60 days", "Last 90 days", "Actual month", "Last month", "Own input", "1st July", "Own date"};
        new SelectionPicker(context, SelectionPicker.ItemTyp.NormalItem, QuickIndicationItems, "Quick Indication", new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String selection, int Pos) {
                // -1 is the marker for no date filter at all.
                if (selection.equals("All entries")) {
                    QuickIndication_starten(activity, -1);
                }
                if (selection.equals("Last entry")) {
                    activity.startActivity(new Intent(LogBook_IndicationPage.ACTION_SHOW_LAST));
                }
                if (selection.equals("Actual day")) {
                    QuickIndication_starten(activity, 0);
                }
                if (selection.equals("Last 7 days")) {
                    QuickIndication_starten(activity, 7 - 1);
                }
                if (selection.equals("Last 15 days")) {
                    QuickIndication_starten(activity, 15 - 1);
                }
                if (selection.equals("Last 28 days")) {
                    QuickIndication_starten(activity, 28 - 1);
                }
                if (selection.equals("Last 30 days")) {
                    QuickIndication_starten(activity, 30 - 1);
                }
                if (selection.equals("Last 60 days")) {
                    QuickIndication_starten(activity, 60 - 1);
                }
                if (selection.equals("Last 90 days")) {
                    QuickIndication_starten(activity, 90 - 1);
                }
                if (selection.equals("Actual month")) {
                    QuickIndication_starten_Month(activity, QuickIndicationTyp.Actual_Month);
                }
                if (selection.equals("Last month")) {
                    QuickIndication_starten_Month(activity, QuickIndicationTyp.Last_Month);
                }
                if (selection.equals("Own input")) {
                    QuickIndication_OwnValue_Input(activity, context);
                }
                // Calendar months are zero-based, so 6 is July. If this year's first of July is
                // still ahead, the start moves back one year. On 15 March the start is 1 July of
                // the previous year; on 10 August it is 1 July of the current year.
                if (selection.equals("1st July")) {
                    Calendar cal = Tools.getCalendarOnlyDay();
                    cal.set(Calendar.DATE, 01);
                    cal.set(Calendar.MONTH, 6);


                    Calendar cal2 = Tools.getCalendarOnlyDay();

                    if (cal.getTimeInMillis() > cal2.getTimeInMillis()) {
                        cal.add(Calendar.YEAR, -1);
                    }

                    QuickIndication_Datum_Input(activity, cal.getTimeInMillis());
                }

                if (selection.equals("Own date")) {
                    QuickIndication_Datum_InputDialog(context, activity);
                }
                if (selection.equals("17")) {
                    Calendar cal = Tools.getCalendarOnlyDay();
                    cal.set(Calendar.DATE, 26);
                    cal.set(Calendar.MONTH, 8);
                    cal.set(Calendar.YEAR, 2006);


                    Calendar cal2 = Tools.getCalendarOnlyDay();

                    if (cal.getTimeInMillis() > cal2.getTimeInMillis()) {
                        cal.add(Calendar.YEAR, -1);
                    }

                    QuickIndication_Datum_Input(activity, cal.getTimeInMillis());
                }

            }
        });

    }

    /**
     * A value that does not parse gives -1, which shows a toast and lists everything. A number n
     * becomes offset n - 1; entering 0 gives -1 and so also lists all entries, but without the
     * toast.
     */
    public static void QuickIndication_OwnValue_Input(final Activity activity, final Context context) {
        new InputBox(context, "Enter days", 3, new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String input) {
                int Tage = Tools.ParseInt(input, -1);
                if (Tage == -1) {
                    Toast.makeText(context, "There was an input failure. All items will be indicated.", Toast.LENGTH_SHORT).show();
                    QuickIndication_starten(activity, -1);
                    return;
                }
                QuickIndication_starten(activity, Tage - 1);
            }
        });
    }

    /**
     * For offset 6 the bound is today's midnight minus 1000 × 60 × 60 × 24 × 6 = 518,400,000 ms.
     * The 1000L literal keeps the product in long arithmetic so large offsets cannot overflow int.
     */
    public static void QuickIndication_starten(Activity activity, int TageAbzigLetzterTag) { // Tage relativ zum heutigen Tag 0 = heute,1 = gestern, ...
        if (TageAbzigLetzterTag == -1) {
            Intent mIntent2 = new Intent(LogBook_ListPage.ACTION_FILTER_ACESS);
            mIntent2.putExtra("Such_String", "");
            activity.startActivity(mIntent2);
            return;
        }

        Calendar cal = Calendar.getInstance();
        // HOUR_OF_DAY is set after HOUR, so the calendar resolves to hour 0 of the day, which is
        // midnight.
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // Days are subtracted as fixed 24-hour blocks of milliseconds, not through Calendar.add.
        long l_now_minus_x_Tage = cal.getTimeInMillis() - 1000L * 60 * 60 * 24 * TageAbzigLetzterTag;

        String SQL_Befehl = "" + DB.DATE_DEP + " >= " + l_now_minus_x_Tage;

        Intent mIntent2 = new Intent(LogBook_ListPage.ACTION_FILTER_ACESS);
        mIntent2.putExtra("Such_String", SQL_Befehl);
        activity.startActivity(mIntent2);
    }

    public enum QuickIndicationTyp {
        Actual_Month, Last_Month, None
    }

    /**
     * The start is the first day of the current month, or of the previous month for Last_Month.
     * The end is that month's last day, found by moving to the first of the next month and
     * stepping back one day. For Last_Month in March, the range runs from 1 February to 28 or 29
     * February. Both bounds take their time of day from Tools.getCalendarOnlyDay.
     */
    public static void QuickIndication_starten_Month(Activity activity, QuickIndicationTyp quickIndicationTyp) {
        // Start Date
        Calendar calender_start = Tools.getCalendarOnlyDay();
        calender_start.set(Calendar.DAY_OF_MONTH, 1);
        if (quickIndicationTyp == QuickIndicationTyp.Last_Month) {
            // In January this rolls back to December of the previous year, and that year is copied
            // into the end calendar below.
            calender_start.add(Calendar.MONTH, -1);
        }

        // End Date
        int int_Month = calender_start.get(Calendar.MONTH);
        Calendar calender_ende = Tools.getCalendarOnlyDay();
        calender_ende.set(Calendar.DAY_OF_MONTH, 1);
        // The year is taken from the start calendar before the month is set, so a December start
        // from a January run lands in the right year.
        calender_ende.set(Calendar.YEAR, calender_start.get(Calendar.YEAR));
        calender_ende.set(Calendar.MONTH, int_Month);
        calender_ende.add(Calendar.MONTH, 1); // Eins weiter
        calender_ende.set(Calendar.DAY_OF_MONTH, 1);
        calender_ende.add(Calendar.DAY_OF_MONTH, -1); // Ein Tag zurück

        long Datum_X1 = calender_start.getTimeInMillis();
        long Datum_X2 = calender_ende.getTimeInMillis();

        // Both bounds are in parentheses, so the "and" needs no surrounding spaces for SQL to
        // parse the condition.
        String SQL_Befehl = "(" + DB.DATE_DEP + " >= " + String.valueOf(Datum_X1) + ")and(" + DB.DATE_DEP + " <= " + String.valueOf(Datum_X2) + ")";

        Log.e("sql", SQL_Befehl);

        Intent mIntent2 = new Intent(LogBook_ListPage.ACTION_FILTER_ACESS);
        mIntent2.putExtra("Such_String", SQL_Befehl);
        activity.startActivity(mIntent2);
    }

    /**
     * The start is normalised with Tools.getCalendarOnlyDay(lngData) before the condition DATE_DEP
     * >= start is built, and no upper bound is set.
     */
    public static void QuickIndication_Datum_Input(Activity activity, long lngData) { // Alle Zeilen ab diesem Tag

        // Start Date
        Calendar calender_start = Tools.getCalendarOnlyDay(lngData);

        String SQL_Befehl = "(" + DB.DATE_DEP + " >= " + String.valueOf(calender_start.getTimeInMillis()) + ")";

        Log.e("sql", SQL_Befehl);

        Intent mIntent2 = new Intent(LogBook_ListPage.ACTION_FILTER_ACESS);
        mIntent2.putExtra("Such_String", SQL_Befehl);
        activity.startActivity(mIntent2);
    }

    /**
     * Of the picker's callback values, only the millisecond date lngData is used; it is passed
     * straight to QuickIndication_Datum_Input.
     */
    private static void QuickIndication_Datum_InputDialog(Context context, final Activity activity) {

            new MDatePicker(context, false,true
                    , new MDatePicker.OnMDatePickerListener() {

                @Override
                public void MDatePickerEingabe(Calendar cal_neu,Date derdatum, long lngData, int ijahr, int iMonat, int iTag) {
                    QuickIndication_Datum_Input(activity, lngData);

                }

            });

    }

    private static void UpDate_reset(Context context) {
        new InputBox(context, "Update reset", new InputBox.OnInputBox_Input() {

            @Override
            public void onInputBox_Input(String input) {
                // Only a negative number resets the update with that number
                int iUpdateNummer = Tools.ParseInt(input, 1);
                if (iUpdateNummer < 0) {
                    iUpdateNummer = iUpdateNummer * -1;
                    // Uses the static LogBook_MainPage.mContext rather than the context passed to
                    // UpDate_reset.
                    Update.Update_reseten(LogBook_MainPage.mContext, iUpdateNummer);
                    Tools.restartMainactivity(LogBook_MainPage.mContext, LogBook_MainPage.mActivity, LogBook_MainPage.class);
                }
            }
        });
    }
}
