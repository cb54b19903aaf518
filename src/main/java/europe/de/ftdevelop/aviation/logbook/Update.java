/*
 * Runs one-time upgrade steps for the logbook app, numbered 16 to 83. Each finished step is
 * recorded as a true boolean in the private SharedPreferences file "Update", keyed by the step
 * number as text. Updatecheck is the entry point. On a first start it only marks every step done;
 * otherwise it reads the installed versionCode, and ProcessUpdate walks the steps up to that
 * number in ascending order, running only those not yet marked. Most steps just show a DialogBox
 * with release notes, while some migrate files, preferences or databases. Steps 19 and 20 work on
 * background threads and post back to a static Handler that dismisses their progress dialog.
 */
package europe.de.ftdevelop.aviation.logbook;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import europe.de.ftdevelop.aviation.logbook.Licence.LogBook_Licence_Approach;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_Proc;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_InputSetting;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_APCodes;
import europe.de.ftdevelop.aviation.logbook.database.DB_APOwnCodes;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.util.ArrayList;

public class Update {

    /**
     * Highest step number ProcessUpdate checks. It starts at 17, but Updatecheck overwrites it
     * with the installed versionCode before each ProcessUpdate call. Step numbers above 83 have no
     * case and do nothing, and a versionCode below 16 runs no step at all.
     */
    private static int maktuelle_Version = 17;
    /**
     * Name of the step-flag preferences file. Update_reseten uses this field, while
     * Update_registrieren and Update_auslesen use the literal "Update", so the two must stay equal
     * or reset flags land in a different file.
     */
    public static String Dateiname_Pref = "Update";
    /**
     * Only the most recently created dialog is held here. If cases 19 and 20 both run in one pass,
     * the second assignment replaces the first, so each worker passes its own dialog in the -1
     * message and that dialog is dismissed.
     */
    private static ProgressDialog progress_dialog;

    // arg1 == -1 signals that a background update finished
    private static Handler MyHandler = new Handler()
    {
        // The handler is built with the no-argument Handler constructor, so it runs on the Looper
        // of the thread that first initializes Update. That thread must have a Looper, such as the
        // main thread, or creating this static field fails. Messages with any other arg1 are
        // ignored; for -1, obj must be the ProgressDialog to close, and the cast fails on anything
        // else.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.arg1 == -1)
                ((ProgressDialog) message.obj).dismiss();
        }
    };


    /**
     * Returns false only when reading the package info or running a step throws. In that case,
     * steps marked before the failure stay marked, and a failing step that was not yet marked is
     * tried again on the next call. Returns true on a first start and after a normal pass.
     */
    public static boolean Updatecheck(Context context)
    {
        // A first start never runs migrations or shows release notes: every known step is simply
        // marked done. Only later starts let the installed version decide which steps are due.
        if (LogBook_MainPage_Proc.isErster_Start(context)==false){
            try{
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                // Stored in the static field because ProcessUpdate bounds its loop by it. For
                // example, versionCode 83 checks steps 16 through 83, and versionCode 40 checks 16
                // through 40, leaving later steps for a future version.
                maktuelle_Version = info.versionCode;
                ProcessUpdate(context, info.versionCode);
            }catch(Exception e){
                return false;
            }
        }else{
            Log.e("erstser start","true");
            LogBook_MainPage_Proc.ErsterStart_schreiben(context);
            // Steps 16 to 83 are marked one by one; 52 appears twice, which just writes the same
            // true value again. Any step added to ProcessUpdate must also be added here, or a
            // fresh install will run that step and show its notes on the next launch.
            Update_registrieren(context, 16);
            Update_registrieren(context, 17);
            Update_registrieren(context, 18);
            Update_registrieren(context, 19);
            Update_registrieren(context, 20);
            Update_registrieren(context, 21);
            Update_registrieren(context, 22);
            Update_registrieren(context, 23);
            Update_registrieren(context, 24);
            Update_registrieren(context, 25);
            Update_registrieren(context, 26);
            Update_registrieren(context, 27);
            Update_registrieren(context, 28);
            Update_registrieren(context, 29);
            Update_registrieren(context, 30);
            Update_registrieren(context, 31);
            Update_registrieren(context, 32);
            Update_registrieren(context, 33);
            Update_registrieren(context, 34);
            Update_registrieren(context, 35);
            Update_registrieren(context, 36);
            Update_registrieren(context, 37);
            Update_registrieren(context, 38);
            Update_registrieren(context, 39);
            Update_registrieren(context, 40);
            Update_registrieren(context, 41);
            Update_registrieren(context, 42);
            Update_registrieren(context, 43);
            Update_registrieren(context, 44);
            Update_registrieren(context, 45);
            Update_registrieren(context, 46);
            Update_registrieren(context, 47);
            Update_registrieren(context, 48);
            Update_registrieren(context, 49);
            Update_registrieren(context, 50);
            Update_registrieren(context, 51);
            Update_registrieren(context, 52);
            Update_registrieren(context, 52);
            Update_registrieren(context, 53);
            Update_registrieren(context, 54);
            Update_registrieren(context, 55);
            Update_registrieren(context, 56);
            Update_registrieren(context, 57);
            Update_registrieren(context, 58);
            Update_registrieren(context, 59);
            Update_registrieren(context, 60);
            Update_registrieren(context, 61);
            Update_registrieren(context, 62);
            Update_registrieren(context, 63);
            Update_registrieren(context, 64);
            Update_registrieren(context, 65);
            Update_registrieren(context, 66);
            Update_registrieren(context, 67);
            Update_registrieren(context, 68);
            Update_registrieren(context, 69);
            Update_registrieren(context, 70);
            Update_registrieren(context, 71);
            Update_registrieren(context, 72);
            Update_registrieren(context, 73);
            Update_registrieren(context, 74);
            Update_registrieren(context, 75);
            Update_registrieren(context, 76);
            Update_registrieren(context, 77);
            Update_registrieren(context, 78);
            Update_registrieren(context, 79);
            Update_registrieren(context, 80);
            Update_registrieren(context, 81);
            Update_registrieren(context, 82);
            Update_registrieren(context, 83);
        }
        return true;
    }

    private static void Update_registrieren(Context context, int i)
    {
        // The key is the step number as decimal text, e.g. step 27 is stored under "27". commit
        // writes synchronously, so the flag is stored before the step's own work starts in the
        // cases that register first. Its boolean result is ignored.
        SharedPreferences.Editor editor = context.getSharedPreferences("Update", Context.MODE_PRIVATE).edit();
        editor.putBoolean(String.valueOf(i), true);
        editor.commit();
    }

    /**
     * A missing key reads as false, so a step that was never registered counts as due. Reading
     * uses the same literal file name as registering.
     */
    private static boolean Update_auslesen(Context context, int i)
    {
        SharedPreferences preferenz_datei;
        preferenz_datei = context.getSharedPreferences("Update", Context.MODE_PRIVATE);
        return preferenz_datei.getBoolean(String.valueOf(i), false);
    }

    /**
     * Steps run strictly in ascending order within one pass, and each flag lets a step run at most
     * once. In most cases the flag is written before the work, so a step whose work throws stays
     * marked and is never retried; the exception then ends the pass and is caught in Updatecheck.
     * Cases 19, 20, 27 and 35 start or do their work before marking.
     */
    private static void ProcessUpdate(Context context, int i)
    {
        // The bound is the static field, which Updatecheck sets to the same versionCode it passes
        // in. Raising the bound alone runs nothing new; a matching case must exist.
        for (int t = 16; t <=maktuelle_Version; t++){
            switch (t){
                case 16:
                    // Steps 16 to 20 use fixed titles. From 21 on, titles are built from the step
                    // number.
                    if (Update_auslesen(context,16)==false){
                        String title = "Update 0.8.0";
                        Update_registrieren(context, t);
                        Update_16_durchfuehren(context);
                        String msg = "New inputfields:\n" +
                                "Category\n" +
                                "Custom Flighttime\n\n"+
                                "New Feature:\n"+
                                "FAA / JAR Print Out\n"+
                                "Auto Backup\n" +
                                "AutosaveDialog, Bug fixes";
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 17:
                    // Steps 17 and 18 have no work; they only mark themselves and show their
                    // notes.
                    if (Update_auslesen(context,t)==false){
                        String title = "Update 0.8.1";
                        Update_registrieren(context, t);
                        String msg = "New feature:\n" +
                                     "New input page for xlarge tablets\n"+
                                     "Backup for Licence database (preference)\n\n"+
                                     "Minor bug fixes";
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 18:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update 0.8.2";
                        String msg = "Some minor bugs were fixed.";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 19:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update 0.8.3";
                        String msg = "Some minor bugs were fixed.\n\n"+
                                "Logbook Directory was moved to Aviation Apps/Logbook";
                        // This only starts the background move. The flag and the notes follow
                        // immediately, before any file has been moved, so the step counts as done
                        // even if the move never completes.
                        Update_19_Thread(context);
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 20:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update 0.8.4";
                        String msg = "Automatic Night Times Calculation (Please check at the setting menu)\n\n"+
                                "To calculate older values use (more icon - Calculate Night Times)\n\n"+
                                "Default PIC and Default SIC moved from settings to default setting";
                        // Like step 19, the database work runs on its own thread. The flag is
                        // written and the notes are shown while that thread may still be running.
                        Update_20_Thread(context);
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;

                case 21:
                    if (Update_auslesen(context,t)==false){
                        // From 21 through 34 the title is the step number itself, e.g. step 21
                        // shows "Update v21".
                        String title = "Update v" + String.valueOf(t);
                        String msg = "Night Time Calculation extended\nBugs at Import fixed";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 22:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "Bug at \"List View builder\" fixed.\n\n"+
                                "New function:\n\n"+
                                "Listing of last approach types\n"+
                                "(L-Check)";
                        Update_registrieren(context, t);
                        // The step is marked before the rename. Update_22_durchfuehren swallows
                        // its own errors, so this step never ends the pass early.
                        Update_22_durchfuehren(context);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 23:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "The order of the input fields at the setting menu can be changed by drag and drop now.";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 24:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "Where is? - function for Calendar\n\n"+
                                     "New Time Input options at setting menu\n\n"+
                                     "SIC Column at print function\n\n"+
                                     "Planned Off-Block Time for Duty Time Calculator\n\n"+
                                     "Default Values for List Builder";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 25:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "Listview Builder:\nOld files can be loaded again. (The color must may be adapted)";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 26:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "New function:\n\n"+
                                "Continue last entry\n\n"+
                                "Text of \"Save&Quit\"-button fixed";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 27:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "New options for Time summary page\n\n"+
                                "Database can be stored on sdcard\n(Option settings - Miscellaneous) and\n(More icon - Move database to sdcard)\n\n"+
                                "New Icon: Continue last entry";
                        // The work runs before the flag is set, but Update_27_durchfuehren catches
                        // all of its exceptions, so the step is marked whether or not the changes
                        // succeed.
                        Update_27_durchfuehren(context);
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 28:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "Bug Fix for update v27";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                        // Unlike the other note steps, the work here comes after the dialog. The
                        // sd-card storage option is switched off in the in-memory Setting.Options
                        // and then written out through the preference saver.
                        Setting.Options.SDStorage = false;
                        LogBook_MainPage_PrefLaden.Preference_speichern_Notification(context);
                    }
                    break;
                case 29:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "New assistance for time inputs:\n\n"+
                                "After you entered the first time you can omit the hours during entering the other times." +
                                "\n(e.g. Off Block: 1410; Take-Off Time 25 will be converted to 1425.\n" +
                                "If the succeeding minutes are lesser than the previous one, one hour will be added.";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 30:
                    // Steps without notes, such as 30, 33, 34 and 43 to 45, only set their flag so
                    // that later passes skip them.
                    if (Update_auslesen(context,t)==false){
                        Update_registrieren(context, t);
                    }
                    break;
                case 31:
                    if (Update_auslesen(context,t)==false){
                        Update_registrieren(context, t);
                        Update_31_durchfuehren(context);
                    }
                    break;
                case 32:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "Email function of the inputpages renewed";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 33:
                    if (Update_auslesen(context,t)==false){
                        Update_registrieren(context, t);
                    }
                    break;
                case 34:
                    if (Update_auslesen(context,t)==false){
                        Update_registrieren(context, t);
                    }
                    break;
                case 35:
                    if (Update_auslesen(context,t)==false){
                        // From 35 through 50 the title shows one less than the step number, e.g.
                        // step 35 shows "Update v34". From 51 on, the step number is used
                        // unchanged again.
                        String title = "Update v" + String.valueOf(t-1);
                        String msg = "Printer layout is customizable.\n\n"+
                                "Return flight setting is customizable.\n\n"+
                                "Holo Theme available. (setting menu)";
                        // The work runs before marking. If loading the raw order throws, step 35
                        // stays unmarked, the pass ends in Updatecheck's catch, and the step runs
                        // again on the next call.
                        Update_35_durchfuehren(context);
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 36:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t-1);
                        String msg = "Layout and menu changes";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }break;
                case 37:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t-1);
                        String msg = "Default allocation for Avation Logbook exports at the import page\n\n"+
                                     "bug fixes";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 38:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t-1);
                        String msg = "Minor bug fixes";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 39:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t-1);
                        String msg = "Bug fix at Single Inputpage";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 40:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t-1);
                        String msg = "New function:\n\nSynchronizer\n\n"+
                                     "Bug fix at Auto Backup Function";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 41:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t-1);
                        String msg = "Bug fix at Single Input Page and link for Preference Page";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 42:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t-1);
                        String msg = "Bug fix at return flight options (Settings - Return flight) and Multi-Entry Page (Cabin Crew)";
                        Update_registrieren(context, t);
                        // Marked first, then six SQL updates on the return-flight settings run,
                        // then the notes are shown.
                        Update_42_durchfuehren(context);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 43:
                    if (Update_auslesen(context,t)==false){
                        Update_registrieren(context, t);
                    }
                    break;
                case 44:
                    if (Update_auslesen(context,t)==false){
                        Update_registrieren(context, t);
                    }
                    break;
                case 45:
                    if (Update_auslesen(context,t)==false){
                        Update_registrieren(context, t);
                    }
                    break;
                case 46:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t-1);
                        String msg = "Layout corrections";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 47:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t-1);
                        String msg = "Bug fixes\n\nDatabase and (auto-) backup can be stored on external sdcard now.\n(Settings - Options - DB Location or for backup at backup page)";
                        Update_registrieren(context, t);
                        Update_47_durchfuehren(context);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 48:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t-1);
                        String msg = "Layout fixes";
                        Update_registrieren(context, t);
                        // Marked before the rewrite. A Reihe.txt with a bad line is left as it is,
                        // and this step will not try again.
                        Update_48_durchfuehren(context);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 49:
                    if (Update_auslesen(context,t)==false){
                        Update_registrieren(context, t);
                    }
                    break;
                case 50:
                    if (Update_auslesen(context,t)==false){
                        Update_registrieren(context, t);
                    }
                    break;
                case 51:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "DatePicker Bug fixed for Android 7";
                        Update_registrieren(context, t);
                        // Database columns are added before the notes appear, so the
                        // DatePicker-related columns exist by the time the user dismisses the
                        // dialog.
                        Update_51_durchfuehren(context);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 52:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "DatePicker Bug fixed for Android 7";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 53:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "bug at Aircraft-Registration database fixed\n\n"+
								"Sync. function will be terminated at December, 31st";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 54:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        Update_registrieren(context, t);
                    }
                    break;
                case 55:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "Sync function removed";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 56:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        Update_registrieren(context, t);
                    }
                    break;
                case 57:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "Listview Selection at option settings fixed";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 58:
                    if (Update_auslesen(context,t)==false){
                        Update_registrieren(context, t);
                    }
                    break;
				case 59:
					if (Update_auslesen(context,t)==false){
						Update_registrieren(context, t);
					}
					break;
				case 60:
					if (Update_auslesen(context,t)==false){
						Update_registrieren(context, t);
					}
					break;
				case 61:
					if (Update_auslesen(context,t)==false){
						Update_registrieren(context, t);
						// Step 61 has no notes; it marks itself and then calls the asset copy
						// helper for the airport-code database again.
						Update_61_durchfuehren(context);
					}
					break;
				case 62:
					if (Update_auslesen(context,t)==false){
						String title = "Update v" + String.valueOf(t);
						String msg = "Update to Android 9";
						Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
					}
					break;
				case 63:
					if (Update_auslesen(context,t)==false){
						String title = "Update v" + String.valueOf(t);
						Update_registrieren(context, t);
					}
					break;
				case 64:
					if (Update_auslesen(context,t)==false){
						String title = "Update v" + String.valueOf(t);
						String msg = "Colors of setting page fixed.";
						Update_registrieren(context, t);
						ShowUpdateMsg(context, title, msg);
					}
					break;
				case 65:
					if (Update_auslesen(context,t)==false){
						String title = "Update v" + String.valueOf(t);
						Update_registrieren(context, t);
					}
					break;
				case 66:
					if (Update_auslesen(context,t)==false){
						String title = "Update v" + String.valueOf(t);
						String msg = "Layout of date picker changed\nBackup Mail function fixed";
						Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
					}
					break;
                case 67:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        Update_registrieren(context, t);
                    }
                    break;
                case 68:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        Update_registrieren(context, t);
                    }
                    break;
                case 69:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "Custom Listview was amended by a label option";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 70:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        Update_registrieren(context, t);
                    }
                    break;
                case 71:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "New storage policy for Andorid 10 and higher adapted.";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 72:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        Update_registrieren(context, t);
                    }
                    break;
                case 73:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        Update_registrieren(context, t);
                    }
                    break;
                case 74:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "GDrive is now available for Backup and Autobackup.";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 75:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "PDF printout implemented";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 76:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "PDF printout can be customized";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 77:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        Update_registrieren(context, t);
                    }
                    break;
                case 78:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "Due to Android policy the pdf printout directory was moved to new folder";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 79:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        Update_registrieren(context, t);
                    }
                    break;
                case 80:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        Update_registrieren(context, t);
                    }
                    break;
                case 81:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        Update_registrieren(context, t);
                    }
                    break;
                case 82:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "CSV Import fixed for Android 14";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;
                case 83:
                    if (Update_auslesen(context,t)==false){
                        String title = "Update v" + String.valueOf(t);
                        String msg = "CSV export mail attachment fixed";
                        Update_registrieren(context, t);
                        ShowUpdateMsg(context, title, msg);
                    }
                    break;



            }

        }
    }

    /**
     * Sets a step's flag back to false, so the next Updatecheck that is not a first start reruns
     * that step, provided the installed versionCode reaches it. For example, resetting 31 reruns
     * the approach-file rewrite.
     */
    public static void Update_reseten(Context context, int i)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(Update.Dateiname_Pref, Context.MODE_PRIVATE).edit();
        editor.putBoolean(String.valueOf(i), false);
        editor.commit();
    }


    /**
     * Builds a DialogBox from the given title and message with the caller's Context. When several
     * steps are due in one pass, each creates its own DialogBox in turn.
     */
    private static void ShowUpdateMsg(Context context, String title, String msg)
    {
        new DialogBox(context,title, msg);
    }

    /**
     * feldname is used as a column of DB.Tablename, and default_wert as the text written into it.
     * If DB.open returns null, the call ends with nothing changed.
     */
    public static void UpdateFeld_fuellen(Context context, String feldname, String default_wert)
    {
        try{
            SQLiteDatabase db = DB.open();
            if (db == null) return;
            ContentValues cv = new ContentValues();
            cv.put(feldname, default_wert);
            // A null where clause updates every row, so the given field gets the default value in
            // the whole table. Any error is swallowed.
            db.update(DB.Tablename, cv, null, null);
            db.close();
        }catch(Exception e){

        }
    }

    /**
     * Only logs. Step 16 changes nothing beyond setting its flag and showing its notes.
     */
    public static void Update_16_durchfuehren(Context context)
    {
        Log.e("Update", "update 16 durchfuehren");
    }

    // Copies all files of a directory into the target directory, then removes the source
    private static void Update_Dateien_kopieren(String quelle, String ziel)
    {
        // The target directory is requested with true before any copy, so that each copy has a
        // folder to land in.
        DiskTool.isDirectoryAvailable(ziel, true);
        // File.list returns null when the source is missing or not a directory. That skips the
        // loop, and the final delete then just returns false.
        String[] dateien = new File(quelle).list();
        if (dateien != null){
            for (int i=0;i<dateien.length;i++){
                File f = new File(quelle + "/" + dateien[i]);
                DiskTool.copyFile(f, new File(ziel + "/" + dateien[i]));
                // Each source entry is deleted right after its copy, so a folder that has been
                // half processed holds only the entries not yet reached.
                f.delete();
            }
        }
        // File.delete removes a directory only when it is empty, so the source folder disappears
        // only if every entry above was deleted.
        new File(quelle).delete();
    }

    /**
     * Shows a progress dialog on the calling thread that cannot be closed by touching outside it,
     * then moves the files on a new thread. The final local keeps this call's dialog even if the
     * static field is replaced later in the same pass.
     */
    private static void Update_19_Thread(Context context)
    {
        progress_dialog = new ProgressDialog(context);
        final ProgressDialog dialog = progress_dialog;
        progress_dialog.setTitle("Please wait. Performing update");
        progress_dialog.setCanceledOnTouchOutside(false);
        progress_dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Update_19_durchfuehren();
                // The handler closes a dialog only when arg1 is -1. The dialog travels in obj, so
                // each worker closes the one it opened.
                Message msg = Tools.GetMsg(-1, 0);
                msg.obj = dialog;
                MyHandler.sendMessage(msg);
            }
        }).start();
    }

    // Moves the old Pilot_LogBook directory to AviationApps/LogBook
    private static void Update_19_durchfuehren()
    {
        // The three flat folders are moved first, then Backup_Pref with one level of subfolders,
        // and the root last. The final call moves whatever is left at the top of Pilot_LogBook,
        // and it can remove the root only once those subfolders are gone.
        Update_Dateien_kopieren("/sdcard/Pilot_LogBook/Backup_DB", "/sdcard/AviationApps/LogBook/Backup_DB");
        Update_Dateien_kopieren("/sdcard/Pilot_LogBook/Export", "/sdcard/AviationApps/LogBook/Export");
        Update_Dateien_kopieren("/sdcard/Pilot_LogBook/Printer", "/sdcard/AviationApps/LogBook/Printer");
        // Backup_Pref targets sit under AviationApps/Logbook with a lower-case b, as written here,
        // while the other targets use LogBook. On a case-sensitive store these are separate
        // folders.
        DiskTool.isDirectoryAvailable("/sdcard/AviationApps/Logbook/Backup_Pref/", true);
        String[] ordner = new File("/sdcard/Pilot_LogBook/Backup_Pref/").list();
        if (ordner != null){
            for (int i=0;i<ordner.length;i++){
                DiskTool.isDirectoryAvailable("/sdcard/AviationApps/Logbook/Backup_Pref/" + ordner[i], true);
                String[] dateien = new File("/sdcard/Pilot_LogBook/Backup_Pref/" + ordner[i]).list();
                // An entry of Backup_Pref that is a file rather than a folder lists as null and is
                // skipped. It stays in place, and Backup_Pref then cannot be removed below.
                if (dateien == null) continue;
                for (int j=0;j<dateien.length;j++){
                    File f = new File("/sdcard/Pilot_LogBook/Backup_Pref/" + ordner[i] + "/" + dateien[j]);
                    DiskTool.copyFile(f,
                            new File("/sdcard/AviationApps/Logbook/Backup_Pref/" + ordner[i] + "/" + dateien[j]));
                    f.delete();
                }
                new File("/sdcard/Pilot_LogBook/Backup_Pref/" + ordner[i]).delete();
            }
        }
        new File("/sdcard/Pilot_LogBook/Backup_Pref").delete();
        Update_Dateien_kopieren("/sdcard/Pilot_LogBook", "/sdcard/AviationApps/LogBook");
    }

    /**
     * Same pattern as step 19: a dialog on the calling thread and the work on a new thread. Here,
     * though, the dialog keeps the default behaviour for touches outside it.
     */
    private static void Update_20_Thread(Context context)
    {
        progress_dialog = new ProgressDialog(context);
        final ProgressDialog dialog = progress_dialog;
        progress_dialog.setTitle("Please wait. Performing update");
        progress_dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Prepares a Looper for this worker thread; loop is not started here.
                Looper.prepare();
                // Both airport-code databases are opened from the app's databases directory. Each
                // is processed only if opening returned a database, and it is closed right after.
                SQLiteDatabase db = DB_Tool.Datenbank_oeffnen("/data/data/europe.de.ftdevelop.aviation.logbook/databases/",
                        "apcodes.db");
                if (db != null) {
                    Update_20_durchfuehren(context, db, DB_APCodes.TABLE_NAME, DB_APCodes.REMARK);
                    db.close();
                }
                // Copies the default PIC, SIC and position from the main preferences into the
                // input-page settings, between the two database passes.
                Default_Values_auslesen(context);
                SQLiteDatabase db_own = DB_Tool.Datenbank_oeffnen("/data/data/europe.de.ftdevelop.aviation.logbook/databases/",
                        "ownapcodes.db");
                if (db_own != null) {
                    Update_20_durchfuehren(context, db_own, DB_APOwnCodes.TABLE_NAME, DB_APOwnCodes.KEY_REMARK);
                    db_own.close();
                }
                // The bundled airport-code data is then replaced. The database named by
                // DB_APCodes.TABLE_NAME is deleted, and the asset copy helper is called for
                // apcodes.db in the databases directory.
                context.deleteDatabase(DB_APCodes.TABLE_NAME);
                DB_Tool.DB_kopieren_Assest(context, "/data/data/europe.de.ftdevelop.aviation.logbook/databases/",
                        "apcodes.db");
                Message msg = Tools.GetMsg(-1, 0);
                msg.obj = dialog;
                MyHandler.sendMessage(msg);
            }
        }).start();
    }

    private static void Update_20_durchfuehren(Context context, SQLiteDatabase datenbank, String table_name, String col_name)
    {
    }

    /**
     * Reads from the app's default SharedPreferences file, named after the package plus
     * _preferences, and copies three values into the input-page base settings under the DB column
     * keys. Missing values become empty names and position "PIC"; for example, a stored
     * Default_SIC_Name ends up under DB.SIC.
     */
    private static void Default_Values_auslesen(Context context)
    {
        String defaul_PIC = "";
        String default_SIC = "";
        String default_POS = "";

        SharedPreferences preferenz_datei;
        preferenz_datei = context.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", Context.MODE_PRIVATE);
        defaul_PIC = preferenz_datei.getString("Default_PIC_Name", "");
        default_SIC = preferenz_datei.getString("Default_SIC_Name", "");
        default_POS = preferenz_datei.getString("Position_List", "PIC");

        SharedPreferences.Editor editor = context.getSharedPreferences(LogBook_InputSetting.Dateiname_BaseSetting_InputPage, Context.MODE_PRIVATE).edit();
        editor.putString(DB.PIC, defaul_PIC);
        editor.putString(DB.SIC, default_SIC);
        editor.putString(DB.POSITION, default_POS);
        editor.commit();

    }

    /**
     * Renames the internal file files/test to the custom list view file name, with its "(?)"
     * placeholder replaced by 1, e.g. "list(?)" becomes "list1". renameTo returns false when test
     * is missing; that result is ignored, and the catch swallows exceptions, so the step still
     * counts as done.
     */
    private static void Update_22_durchfuehren(Context context)
    {
        try{
            File f = new File("/data/data/europe.de.ftdevelop.aviation.logbook/files/test");
            String new_name = LogBook_ListView_Creator.Dateiname_CustomListViewName;
            new_name = new_name.replace("(?)", "1");
            new_name = "/data/data/europe.de.ftdevelop.aviation.logbook/files/"+new_name;
            f.renameTo(new File(new_name));
        }catch(Exception e){
        }
    }

    /**
     * Three input-position entries get type Number, and the whole order map is saved before the
     * database is touched. If a lookup throws, the outer catch logs it, and both the save and the
     * SQL update are skipped.
     */
    private static void Update_27_durchfuehren(Context context)
    {
        try{
            int pos = Setting.InputPosition.GetColumnPos(DB.CUSTOM_NUMBER_1);
            Setting.InputPosition.Position_Map.get(pos).Type = Setting.InputPosition.FieldType.Number;
            pos = Setting.InputPosition.GetColumnPos(DB.CUSTOM_NUMBER_3);
            Setting.InputPosition.Position_Map.get(pos).Type = Setting.InputPosition.FieldType.Number;
            pos = Setting.InputPosition.GetColumnPos(DB.PAX);
            Setting.InputPosition.Position_Map.get(pos).Type = Setting.InputPosition.FieldType.Number;
            Setting.InputPosition.Reihenfolge_speichern(context, Setting.InputPosition.Position_Map);
            SQLiteDatabase db = DB.open();
            if (db==null) return;

            try {
                ContentValues update = new ContentValues();
                // Rows whose approach type matches 'simluated CAT II' are rewritten to 'simulated
                // CAT II'. SQLite LIKE without wildcards compares ASCII letters
                // case-insensitively, so other capitalisations of that text match too. A failure
                // at this point only logs.
                update.put(DB.APPROACH_TPYE, "simulated CAT II");
                db.update(DB.Tablename, update, DB.APPROACH_TPYE + " like 'simluated CAT II'", null);

            }catch(Exception e){
                Log.e("Update","27");
            }

        }catch(Exception e){
            Log.e("Update", "Update 27 Durchfuehren");
        }
    }

    /**
     * Rewrites the approach list file line by line, replacing every "simluated" with "simulated"
     * in the lines that contain it, e.g. "simluated CAT II" becomes "simulated CAT II". Other
     * lines are written back unchanged, in their original order.
     */
    private static void Update_31_durchfuehren(Context context)
    {
        try {
            String name = LogBook_Licence_Approach.mDateiname_Approaches;
            ArrayList<String> reihen = DiskTool.Textdatei_lesen(context, name, false);

            // An empty list ends the step without deleting or rewriting the file.
            if (reihen.size()==0) {
                Log.e("Update", "Update 31 Durchfuehren abgebrochen");
                return;
            }

            for (int i=0;i<reihen.size();i++)
            {
                String zeile = reihen.get(i);
                if (zeile.contains("simluated")==false) continue;
                zeile = zeile.replace("simluated", "simulated");
                reihen.set(i, zeile);
            }
            context.deleteFile(LogBook_Licence_Approach.mDateiname_Approaches);
            DiskTool.Textdatei_schreiben(context, LogBook_Licence_Approach.mDateiname_Approaches, reihen);

        }catch(Exception e){
            Log.e("Update","Update 31 Durchfuehren- try except");
        }

    }

    /**
     * Runs only when Reihe.txt does not exist in internal storage. The input order is then loaded
     * from the raw order_airline resource and saved, so an order that already exists is left
     * alone.
     */
    private static void Update_35_durchfuehren(Context context)
    {
        if (DiskTool.File_exits_internal(context,"Reihe.txt")==false){
            Setting.InputPosition.Reihenfolge_auslesen(context,  R.raw.order_airline,false);
            Setting.InputPosition.Reihenfolge_speichern(context, Setting.InputPosition.Position_Map);
        }
    }

    /**
     * Six updates on the return-flight table, all limited to rows whose kind matches RF_ART_New.
     * The first three point the departure columns ICAO_Depature, IATA_Depature and Depature_Name
     * at the matching destination value and set checked to 1. The last three set checked to 0 on
     * the destination rows. Values are matched exactly as spelled, since LIKE without wildcards
     * acts as a case-insensitive equality.
     */
    private static void Update_42_durchfuehren(Context context)
    {
        String exec = "update " +
                DB_Setting.TABLE_NAME_RF +
                " set " + DB_Setting.RF_Value_From + "='ICAO_Destination', "+DB_Setting.RF_Checked+"=1"+
                " where (" +
                DB_Setting.RF_Art + " like '" + DB_Setting.RF_ART_New + "')and(" +
                DB_Setting.RF_DB_Column + " like 'ICAO_Depature')";

        DB_Setting.ExecSQL(exec);

        exec = "update " +
                DB_Setting.TABLE_NAME_RF +
                " set " + DB_Setting.RF_Value_From + "='IATA_Destination', "+DB_Setting.RF_Checked+"=1"+
                " where (" +
                DB_Setting.RF_Art + " like '" + DB_Setting.RF_ART_New + "')and(" +
                DB_Setting.RF_DB_Column + " like 'IATA_Depature')";

        DB_Setting.ExecSQL(exec);

        exec = "update " +
                DB_Setting.TABLE_NAME_RF +
                " set " + DB_Setting.RF_Value_From + "='Depature_Destination', "+DB_Setting.RF_Checked+"=1"+
                " where (" +
                DB_Setting.RF_Art + " like '" + DB_Setting.RF_ART_New + "')and(" +
                DB_Setting.RF_DB_Column + " like 'Depature_Name')";

        DB_Setting.ExecSQL(exec);


        // The unchecking group touches only the destination rows and the first group only the
        // departure rows, so swapping the two groups would not change the result.
        exec = "update " +
                DB_Setting.TABLE_NAME_RF +
                " set " + DB_Setting.RF_Checked + "=0" +
                " where (" +
                DB_Setting.RF_Art + " like '" + DB_Setting.RF_ART_New + "')and(" +
                DB_Setting.RF_DB_Column + " like 'ICAO_Destination')";

        DB_Setting.ExecSQL(exec);

        exec = "update " +
                DB_Setting.TABLE_NAME_RF +
                " set " + DB_Setting.RF_Checked + "=0" +
                " where (" +
                DB_Setting.RF_Art + " like '" + DB_Setting.RF_ART_New + "')and(" +
                DB_Setting.RF_DB_Column + " like 'IATA_Destination')";

        DB_Setting.ExecSQL(exec);

        exec = "update " +
                DB_Setting.TABLE_NAME_RF +
                " set " + DB_Setting.RF_Checked + "=0" +
                " where (" +
                DB_Setting.RF_Art + " like '" + DB_Setting.RF_ART_New + "')and(" +
                DB_Setting.RF_DB_Column + " like 'Depature_Destination')";

        DB_Setting.ExecSQL(exec);

    }

    /**
     * Does nothing unless sd-card storage is already on. In that case, the current main database
     * directory is stored as the external path and the preferences are saved.
     */
    private static void Update_47_durchfuehren(Context context)
    {
        if (Setting.Options.SDStorage == false) return;
        Setting.Options.SDExternalPath = LogBook_MainPage.MainDatabaseDirectory;
        LogBook_MainPage_PrefLaden.Preference_speichern_Notification(context);
    }

    private static void Update_48_durchfuehren(Context context)
    {
        // Renumbers the second field of each Reihe.txt line to that line's index while keeping its
        // sign, so positions follow file order. For example, at index 3, "X;7;a;b" becomes
        // "X;3;a;b" and "X;-5;a;b" becomes "X;-3;a;b". A value that is -99 or fails to parse stays
        // -99, and at index 0 a negative value becomes 0.
        ArrayList<String> Reihen = DiskTool.Textdatei_lesen(context,  "Reihe.txt", false);
        ArrayList<String> Newlist  = new ArrayList<>();
        boolean fehler = false;
        for (int i=0;i<Reihen.size();i++){
            String zeile = Reihen.get(i);
            // Only the first four fields are kept. A line with fewer than four fields throws; that
            // marks the run as failed, but the loop keeps going.
            String[] feld = zeile.split(";");
            try{
                int pos = Tools.ParseInt(feld[1], -99);
                if (pos > -99){
                    if (pos >= 0)
                        pos = i;
                    else
                        pos = -1 * i;
                }
                zeile = feld[0]+";"+String.valueOf(pos)+";"+feld[2]+";"+feld[3];
                Newlist.add(zeile);
            }catch(Exception e){
                fehler = true;
            }
        }
        // If any line was bad, Reihe.txt is left as it was. Otherwise the file is replaced with
        // the renumbered lines and then reread through Reihenfolge_auslesen.
        if (fehler==false) {
            context.deleteFile("Reihe.txt");
            DiskTool.Textdatei_schreiben(context, "Reihe.txt" ,Newlist);
            Setting.InputPosition.Reihenfolge_auslesen(context);
        }
    }

    private static void Update_51_durchfuehren(Context context)
    {
        // Adds the text column KEY_COUNTRY to the own airport codes. It then calls
        // isColumnVorhanden on the main table of logbook.db for DATEDEPSTR and DATEARRSTR, passing
        // type "string" and an empty last argument.
        DB_APOwnCodes.AddColumn(context, DB_APOwnCodes.KEY_COUNTRY, "text");
        String db = "/data/data/europe.de.ftdevelop.aviation.logbook/databases/";
        LogBook_MainPage_Proc.isColumnVorhanden(db,"logbook.db", DB.Tablename_Main,DB.DATEDEPSTR, "string", "");
        LogBook_MainPage_Proc.isColumnVorhanden(db,"logbook.db", DB.Tablename_Main,DB.DATEARRSTR, "string", "");
    }

    private static void Update_61_durchfuehren(Context context)
    {
        // Calls the asset copy helper for apcodes.db in the databases directory. Unlike step 20,
        // it deletes no database first.
        DB_Tool.DB_kopieren_Assest(context, "/data/data/europe.de.ftdevelop.aviation.logbook/databases/", "apcodes.db");
    }

}
