/*
 * Copies app settings between the static fields of Setting.Options and three SharedPreferences
 * files: "color_pref", the settings activity's preferences file, and the file named by Pref_Misc.
 * Preference_laden fills Setting.Options in several separate try blocks, so a failure in one group
 * keeps what earlier groups loaded and still lets later groups run; it ends by calling
 * ListView_lesen. The save methods write whatever Setting.Options currently holds under the same
 * keys the loader reads, so saving before loading stores the fields' in-memory values rather than
 * what was on disk. Enum settings are stored as strings and turned back into constants through
 * enumLesen, which falls back to a given default.
 */
package europe.de.ftdevelop.aviation.logbook.Main;

import android.content.Context;
import android.content.SharedPreferences;

import europe.de.ftdevelop.aviation.logbook.Export.LogBook_Backup;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_Setting_Options;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.toolbox.Tools;

public class LogBook_MainPage_PrefLaden {
    /**
     * Name of the preferences file used by both ListView methods; it is public and not final, so
     * reassigning it changes which file both of them read and write.
     */
    public static String Pref_Misc= "Pref_Misc";

    /**
     * commit() writes synchronously, and its result is ignored.
     */
    public static void Preference_spreichern(Context con){
        // Any exception is swallowed, so the caller cannot tell whether the three values were
        // stored. ReturnFlightAddValue goes into "color_pref", which is where Preference_laden
        // reads it back from.
        try{
            SharedPreferences.Editor mEditor = (con.getSharedPreferences("color_pref", Context.MODE_PRIVATE)).edit();
            mEditor.putInt("Background", Setting.Options.BackgroundColor);
            mEditor.putInt("Textcolor", Setting.Options.TextColor);
            mEditor.putInt("ReturnFlightAddValue", Setting.Options.ReturnFlightAddValue);
            mEditor.commit();
        }catch (Exception exp){

        }
    }

    /**
     * Writes into the same file that Preference_laden opens. Enum fields are stored with
     * toString() and read back with Enum.valueOf, so a value round-trips only while toString()
     * returns the constant's name, as it does unless overridden.
     */
    public static void Preference_speichern_Notification(Context con){
        try{
            SharedPreferences mE= (con.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", Context.MODE_PRIVATE));
            SharedPreferences.Editor mEditor = mE.edit();
            mEditor.putBoolean("Licence_Check_Notification", Setting.Options.Notification_Check_Licence);
            mEditor.putBoolean("Licence_LDG_Notification", Setting.Options.Notification_Check_LDG);
            Setting.Options.Layout_ShowDivider=mE.getBoolean("Input_ShowDivider",true);
            mEditor.putInt("InputThreshold",Setting.Options.InputThreshold);
            mEditor.putInt("InputWidthValue",Setting.Options.InputWidthLayout);
            mEditor.putString("FavDropbox",Setting.Options.FavDropboxFolder_DB);
            mEditor.putString("FavDropbox_Pref",Setting.Options.FavDropboxFolder_Pref);
            // If this field or another toString() target is null, the NullPointerException skips
            // commit(), and none of this method's puts are saved.
            mEditor.putString("FavDropboxTyp",Setting.Options.FavDropboxFolderTyp.toString());
            mEditor.putBoolean("AskForInputpage",Setting.Options.AskForInputPage);
            mEditor.putBoolean("AskForTabletPage",Setting.Options.AskForTabletPage);
            mEditor.putBoolean("NachAirportDBGefragt",Setting.Options.NachAirportDBGefragt);
            mEditor.putString("Inputpage_PageType",Setting.Options.Inputpage.toString());
            mEditor.putBoolean("StorageSDCard",Setting.Options.SDStorage);
            mEditor.putString("CivilTwilightTime",Setting.Options.CivilTwilightTime);
            mEditor.putString("SDExternalPath",Setting.Options.SDExternalPath);
            mEditor.putString("Inputpage_FlightNumber_Input",Setting.Options.FlightNumber_Prefix);
            mEditor.putBoolean("Statistic_Indication",Setting.Options.Statistic_Page_Small_Indication);
            mEditor.commit();
        }catch (Exception exp){

        }
    }

    /**
     * Each group of settings has its own try, so one bad key costs only the rest of its own group.
     */
    public static void Preference_laden(Context con){
        try{
            SharedPreferences mC=(con.getSharedPreferences("color_pref", Context.MODE_PRIVATE));
            // The colour resources are fallbacks used only when the key is missing; a failure here
            // shows a toast and loading continues.
            Setting.Options.BackgroundColor = mC.getInt( "Background", con.getResources().getColor( R.color.white ) );
            Setting.Options.TextColor = mC.getInt("Textcolor", con.getResources().getColor(R.color.blue));
        }catch (Exception em){
            Tools.ExcepToast(con, "Color preferences could not be loaded");
        }

        // Declared outside the try so the later blocks can reuse it; it stays null if opening the
        // file throws.
        SharedPreferences mP=null;
        try {
            //Preferencen der normalen Einstellungs Activity
            mP = con.getSharedPreferences("europe.de.ftdevelop.aviation.logbook_preferences", Context.MODE_PRIVATE);
            // Read from "color_pref", not from mP, because Preference_spreichern writes this value
            // there.
            Setting.Options.ReturnFlightAddValue=con.getSharedPreferences("color_pref", Context.MODE_PRIVATE).getInt("ReturnFlightAddValue",1);
            Setting.Options.InputThreshold=mP.getInt("InputThreshold",1);
            Setting.Options.InputWidthLayout=mP.getInt("InputWidthValue",350);
            Setting.Options.SDExternalPath=mP.getString("SDExternalPath","");
            Setting.Options.CivilTwilightTime=mP.getString("CivilTwilightTime","");
            Setting.Options.ShowActivityMessage=mP.getBoolean("ShowKeepActivityMessage",true);
            Setting.Options.NachAirportDBGefragt=mP.getBoolean("NachAirportDBGefragt",false);
            Setting.Options.AskForInputPage=mP.getBoolean("AskForInputpage",true);
            Setting.Options.AskForTabletPage=mP.getBoolean("AskForTabletPage",true);
            Setting.Options.AC_Type_Completion=mP.getBoolean("AC_Type_Completion",true);
            Setting.Options.FlightNumber_Completion=mP.getBoolean("FlightNumber_Completion",true);
            Setting.Options.Auto_Block_Time=mP.getBoolean("Block_Time_Calculation",true);
            Setting.Options.Auto_IFR_Time=mP.getBoolean("IFR_Time_Calculation",true);
            Setting.Options.BlockTimeIsIFRTiume=mP.getBoolean("Block_Time_IFRTime",true);
            Setting.Options.Next_Button=mP.getBoolean("Next_Button",false);
            Setting.Options.PhotoDetection=mP.getBoolean("Photo_Detection",false);
            Setting.Options.Statistic_Page_Small_Indication=mP.getBoolean("Statistic_Indication",false);
            Setting.Options.Runway_PhonePad=mP.getBoolean("Runway_PhonePad",false);
            Setting.Options.SDStorage=mP.getBoolean("StorageSDCard",false);
            Setting.Options.AutosaveDialog=mP.getBoolean("Autosaving",true);
            Setting.Options.Notification_Check_Licence=mP.getBoolean("Licence_Check_Notification",false);
            Setting.Options.Notification_Check_LDG=mP.getBoolean("Licence_LDG_Notification",false);
            Setting.Options.Layout_Vertical=mP.getBoolean("Input_Vertical_Layout",true);
            Setting.Options.Layout_ShowHints=mP.getBoolean("Input_ShowHints",true);
            Setting.Options.Layout_ShowDivider=mP.getBoolean("Input_ShowDivider",true);
            Setting.Options.FlightNumber_Prefix=mP.getString("Inputpage_FlightNumber_Input","");
            Setting.Options.Default_Export_Mail=mP.getString("Default_Mail_Adress","");
            Setting.Options.SpaceDelimiterForPrefix=mP.getBoolean("Inputpage_Space_Delimiter",true);
            Setting.Options.FD_Setting_Schedule_Checkin=mP.getBoolean("FD_Shedule_Times",false);
            // Using the field's current value as the default leaves it unchanged when the key has
            // never been stored; the next two lines work the same way.
            Setting.Options.FD_Schedule_OffBlockColumn=mP.getString("FD_ScheduleOffBlockColumn",Setting.Options.FD_Schedule_OffBlockColumn);
            Setting.Options.FavDropboxFolder_DB=mP.getString("FavDropbox",Setting.Options.FavDropboxFolder_DB);
            Setting.Options.FavDropboxFolder_Pref=mP.getString("FavDropbox_Pref",Setting.Options.FavDropboxFolder_Pref);
        }catch (Exception exp){
            // A value stored under one of these keys with a different type makes the matching getX
            // throw ClassCastException, which stops the remaining assignments in this block; those
            // already made keep their new values.
            Tools.ExcepToast(con, "Preference main part could not be loaded");
        }

        // Everything here sits in one try. An unknown stored enum name falls back to the default
        // given for that field, so the later assignments still run. If mP stayed null above, this
        // block fails at its first line.
        try{
            // These times are stored as strings and converted to long here.
            Setting.Options.FD_Setting_CI_Time=Tools.ParseLong(mP.getString("FD_Setting_CI_Time", "60"), 60L);
            Setting.Options.FD_Setting_CO_Time=Tools.ParseLong(mP.getString("FD_Setting_CO_Time", "30"), 30L);
            Setting.Options.FD_Setting_Time_Intervall = Tools.ParseLong(mP.getString("FD_Setting_Days_Interval", "30"), 0L);
            // Example: a stored "HoloLight" gives ThemeTyp.HoloLight; a stored "holoLight" or any
            // other unknown name also gives HoloLight, because enumLesen matches case-sensitively
            // and falls back.
            Setting.Options.mThemeTyp=enumLesen(Setting.Options.ThemeTyp.class, mP.getString("ThemeSelection", Setting.Options.ThemeTyp.HoloLight.toString()), Setting.Options.ThemeTyp.HoloLight );
            // The fallback is the field's current value, so an unreadable stored name keeps the
            // Dropbox folder type as it was.
            Setting.Options.FavDropboxFolderTyp=enumLesen(LogBook_Backup.FolderTargetTyp.class, mP.getString("FavDropboxTyp", Setting.Options.FavDropboxFolderTyp.toString()), Setting.Options.FavDropboxFolderTyp );
            Setting.Options.FD_Date_Indication=enumLesen(Setting.Options.FD_DATE_INDICATION.class, mP.getString("FD_Date_Setting", Setting.Options.FD_DATE_INDICATION.Default.toString()), Setting.Options.FD_DATE_INDICATION.Default);
            Setting.Options.Auto_Fligh_Time=enumLesen(Setting.Options.FLIGH_TIME_CALCULATION.class, mP.getString("Flight_Time_Calculation_List", Setting.Options.FLIGH_TIME_CALCULATION.TO_LDG.toString()), Setting.Options.FLIGH_TIME_CALCULATION.TO_LDG);
            Setting.Options.Inputpage=enumLesen(Setting.Options.INPUTPAGE_TYPE.class, mP.getString("Inputpage_PageType", Setting.Options.INPUTPAGE_TYPE.Query.toString()), Setting.Options.INPUTPAGE_TYPE.Query);
            Setting.Options.FlightNumber_Keyboard=enumLesen(Setting.Options.KeyboardType.class, mP.getString("Inputpage_FlightNumber_Keyboard", Setting.Options.KeyboardType.Normal.toString()), Setting.Options.KeyboardType.Normal);
            Setting.Options.TO_LDG_CALC=enumLesen(Setting.Options.TO_LDG_CALCULATION.class, mP.getString("PF_TO_LDG", Setting.Options.TO_LDG_CALCULATION.IF_PF.toString()), Setting.Options.TO_LDG_CALCULATION.IF_PF);
            Setting.Options.Auto_Night_Time=enumLesen(Setting.Options.NIGHT_TIME_CALCULATION.class, mP.getString("NIGHT_TIME_CALCULATION", Setting.Options.NIGHT_TIME_CALCULATION.ON.toString()), Setting.Options.NIGHT_TIME_CALCULATION.ON);
        }catch (Exception em){

        }

        try{
            // The three checks are independent ifs; when none matches, Datum_anzeige keeps
            // whatever value it had before.
            String mD = mP.getString("Date_List", "Day.Month.Year");
            if (mD.equals(LogBook_Setting_Options.European_Date)) Setting.Options.Datum_anzeige = Tool.DATE_TYP.European;
            if (mD.equals(Tool.DATE_TYP.American.toString())) Setting.Options.Datum_anzeige = Tool.DATE_TYP.American;
            if (mD.equals("Minus")) Setting.Options.Datum_anzeige = Tool.DATE_TYP.Minus;

            // Matched against each constant's toString(); an unmatched string leaves Zeit_anzeige
            // unchanged.
            String mT = mP.getString("Time_List", "HHMM");
            if(mT.equals(Tool.TIME_TYP.HH_MM.toString())) Setting.Options.Zeit_anzeige= Tool.TIME_TYP.HH_MM;
            if(mT.equals(Tool.TIME_TYP.HHMM.toString())) Setting.Options.Zeit_anzeige=Tool.TIME_TYP.HHMM;

            Setting.Options.FlighTimeIndication=enumLesen(Tool.FLIGHTTIME_TYP.class, mP.getString("FlightTime_Indication_List", Tool.FLIGHTTIME_TYP.HourMinute.toString()), Tool.FLIGHTTIME_TYP.HourMinute);
            Setting.Options.ListCodeIndication=enumLesen(Setting.Options.LISTCODE.class, mP.getString("ListCodeIndication", Setting.Options.LISTCODE.ICAO.toString()), Setting.Options.LISTCODE.ICAO);

            // This runs only if every line above in this block succeeded.
            ListView_lesen(con);
        }catch(Exception e){
            // Shown only if something in this block throws, including an exception escaping
            // ListView_lesen.
            Tools.ExcepToast(con, "Part 11");
        }

    }

    /**
     * Enum.valueOf throws IllegalArgumentException for an unknown name and NullPointerException
     * for a null name or type; both are caught, so the caller gets standard instead of an
     * exception.
     */
    private static <T extends Enum<T>> T enumLesen(Class<T> typ, String name, T standard){
        try {
            return Enum.valueOf(typ, name);
        }catch (Exception exp){
            return standard;
        }
    }

    /**
     * Unlike the other save methods this has no try, so exceptions reach the caller; a null
     * listViewItem throws before commit(), and nothing is saved.
     */
    public static void ListView_Auswahl_speichern( Context con ){
        SharedPreferences.Editor mE= (con.getSharedPreferences(Pref_Misc,Context.MODE_PRIVATE)).edit();
        mE.putString("ListView",Setting.Options.listViewItem.toString());
        mE.putString("ListView_Dateiname",Setting.Options.Custom_ListView_Dateiname);
        mE.commit();
    }


    /**
     * Has no try around the reads, so a type mismatch on either key propagates; when called from
     * Preference_laden it is caught there and shows the "Part 11" toast.
     */
    public static void ListView_lesen(Context con){
        SharedPreferences mE= (con.getSharedPreferences(Pref_Misc,Context.MODE_PRIVATE));
        String mS=mE.getString("ListView",Setting.Options.ListViewItem.Airline_Middle_PIC.toString());
        // Read before the enum is parsed, so the custom file name is set even when the stored list
        // view name is unknown.
        Setting.Options.Custom_ListView_Dateiname=mE.getString("ListView_Dateiname","");

        try {
            // The field is listViewItem and the enum type is ListViewItem; an unknown or renamed
            // stored name falls back to Airline_Middle_PIC, the same value used when the key is
            // absent.
            Setting.Options.listViewItem= Enum.valueOf(Setting.Options.ListViewItem.class, mS);
        }catch (Exception exp){
            Setting.Options.listViewItem= Setting.Options.ListViewItem.Airline_Middle_PIC;
        }

    }

}
