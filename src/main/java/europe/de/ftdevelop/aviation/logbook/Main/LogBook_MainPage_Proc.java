/*
 * Static helpers for the main logbook page. They cover first-start detection through a private
 * SharedPreferences flag, schema upgrades that add a missing table or column through
 * DB.ExecuteSQL, the settings and database menus built from SelectionPicker and DialogBox
 * callbacks, the text and background color choice, and the FAA column upgrade. Most methods return
 * nothing and instead write static state in Setting.Options and Setting.InputPosition, which other
 * screens read. Menu actions run later, inside picker or dialog callbacks, not when the method
 * returns. Database paths switch on Setting.Options.SDStorage between
 * LogBook_MainPage.MainDatabaseDirectory and a path the caller passes in.
 */
package europe.de.ftdevelop.aviation.logbook.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.logbook.DBViewer.DBViewer_AirportInput;
import europe.de.ftdevelop.aviation.logbook.DBViewer.DBViewer_FlightN;
import europe.de.ftdevelop.aviation.logbook.DBViewer.DBViewer_Registration;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.PositionData;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_InputSetting;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_Setting_AddValues2;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_Setting_Options;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_Setting_ReturnFlight_TabHostNew;
import europe.de.ftdevelop.aviation.logbook.Setting.LogBook_Setting_Views;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_FlightNb;
import europe.de.ftdevelop.aviation.logbook.database.DB_Reg;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.TextColorPicker;
import europe.de.ftdevelop.toolbox.Tools;

public class LogBook_MainPage_Proc {

    /**
     * These labels are both the text shown in the settings picker and the keys that
     * Setting_Selection compares with equals, so editing one changes both the display and the
     * dispatch.
     */
    private static String Setting_Options_text="Option settings";
    private static String Setting_ReturnFlight="Return flight";
    private static String Setting_Views_text="Visbility, position and name of input fields";
    private static String Setting_TextStyle_Text="Text- and Backgroundcolor";
    private static String Setting_AdditionalValues="Additional Flighttimes";
    private static String Setting_BaseSetting_Inputpage="Default values for Inputpage";



    /***********************************************************************************************
     * Enums
     **********************************************************************************************/
    public enum DatenbankTyp
    {
        /**
         * In Datenbank_loeschen this value chooses the directory that holds the file (LogBook uses
         * MainDatabaseDirectory, the others use DB_Reg.DB_PATH) and how the store is rebuilt after
         * deletion.
         */
        LogBook,DBAirport, DBFlightNumber, DBRegistration
    }


    /***********************************************************************************************
     * Helper
     **********************************************************************************************/
    static public boolean isErster_Start(Context aContext)
    {
        // A missing key reads as true, so a fresh install counts as a
        // first start until ErsterStart_schreiben has run.
        SharedPreferences preferences = aContext.getSharedPreferences("ErstStart", Context.MODE_PRIVATE);
        boolean erster_start= preferences.getBoolean("ErstStart", true);

        // Besides answering, a first start also sets AskForInputPage. The flag is not written
        // here, so every call keeps returning true until ErsterStart_schreiben has run.
        if (erster_start)
        {
            Setting.Options.AskForInputPage=true;
            return true;
        }
        else
            return false;
    }

    static public void ErsterStart_schreiben(Context aContext)
    {
        SharedPreferences preferences = aContext.getSharedPreferences("ErstStart", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putBoolean("ErstStart", false);
        // commit writes synchronously and returns a success flag, which is ignored here.
        preferencesEditor.commit();

    }


    /***********************************************************************************************
     * Neue Spalten hinzufügen
     **********************************************************************************************/
    static public boolean isTable_vorhanden(String aPathtoDatabase, String CurrentDatabase, String Tablename, String SQL_execute)
    {
        // Returns true only when the table was missing and the create SQL succeeded. An existing
        // table returns false, so false does not mean the table is absent. With SDStorage on,
        // aPathtoDatabase is ignored and MainDatabaseDirectory is prefixed to the file name.
        if (!DB_Tool.Datenbank_Tabelle_vorhanden((Setting.Options.SDStorage ? LogBook_MainPage.MainDatabaseDirectory : aPathtoDatabase) + CurrentDatabase, Tablename))
            return DB.ExecuteSQL(SQL_execute);
        return false;
    }


    /**
     * Same as the seven-argument form with SDAbfrage fixed to true, so the SD directory wins
     * whenever SDStorage is on.
     */
    static public boolean isColumnVorhanden(String aPathToDatabse,String aCurrentTabel,String Tablename,String Columname,String Columntyp,String aSQL_aditionale_Zeile)
    {
        return isColumnVorhanden(aPathToDatabse,aCurrentTabel,Tablename,Columname,Columntyp,aSQL_aditionale_Zeile,true);
    }



    /**
     * Passing SDAbfrage false makes the check use aPathToDatabse even when SDStorage is on. The
     * result is true only when the column was missing and the ALTER succeeded.
     */
    static public boolean isColumnVorhanden(String aPathToDatabse,String aCurrentTabel,String Tablename,String Columname,String Columntyp,String aSQL_aditionale_Zeile,boolean SDAbfrage)
    {
        boolean Erfolg=false;
        if (!DB_Tool.isColumnInTabelleVorhanden((Setting.Options.SDStorage&&SDAbfrage?LogBook_MainPage.MainDatabaseDirectory:aPathToDatabse)+aCurrentTabel,Tablename,Columname))
        {
            // Builds the statement by plain concatenation. For example, Tablename "Flights",
            // Columname "Remark" and Columntyp "text" give "Alter table Flights add Remark text".
            Erfolg= DB.ExecuteSQL("Alter table " + Tablename + " add " + Columname + " " + Columntyp);
            // aSQL_aditionale_Zeile must not be null; an empty string skips it. It runs even if
            // the ALTER failed, and its outcome never affects the returned value.
            if (aSQL_aditionale_Zeile.length()>0)
                DB.ExecuteSQL(aSQL_aditionale_Zeile);

        }
        return Erfolg;
    }


    /***********************************************************************************************
     * Einstellungen für das Selectionpicker
     **********************************************************************************************/
    static public void ColorStateList_ertellen(Context aContext)
    {
        // Only the exact default pairing, white background with blue text, gets the custom
        // selector and color list. Any other combination falls back to the system selector with no
        // color list.
        if (Setting.Options.BackgroundColor==aContext.getResources().getColor(R.color.white)&& Setting.Options.TextColor==aContext.getResources().getColor(R.color.blue))
        {
            Setting.Options.BackgroundSelector=R.drawable.selector_default;

            //Color Statelist
            try
            {
                // ColorStateList uses the first state set that matches, so the empty set must stay
                // last as the fallback. Text is red when pressed, white when focused or selected,
                // and blue otherwise.
                int[][] states = new int[][]
                        {
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_focused},
                                new int[]{android.R.attr.state_selected},
                                new int[]{}
                        };

                int[] colors = new int[]
                        {
                                aContext.getResources().getColor(R.color.red),
                                aContext.getResources().getColor(R.color.white),
                                aContext.getResources().getColor(R.color.white),
                                aContext.getResources().getColor(R.color.blue)
                        };

                Setting.Options.colorstatelist=new ColorStateList(states,colors);
            }
            catch (Exception ex)
            {
            }

        }
        else
        {
            Setting.Options.colorstatelist =null;
            Setting.Options.BackgroundSelector=R.drawable.selector_system;
        }
    }


    /***********************************************************************************************
     * Einstellungen der App
     **********************************************************************************************/
    static public void Setting_Selection(final Activity aActivity,final Context aContext)
    {
        // The array order is the order the picker shows the entries.
        String[] string={Setting_Options_text,Setting_BaseSetting_Inputpage,Setting_Views_text,Setting_ReturnFlight,Setting_TextStyle_Text,Setting_AdditionalValues};
        SelectionPicker sp=new SelectionPicker(aContext, SelectionPicker.ItemTyp.NormalItem, string,new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String SelectedString, int aint) {
                // The checks are independent ifs, but the labels are distinct, so at most one
                // branch runs per selection.
                if (SelectedString.equals(Setting_Options_text))
                    aActivity.startActivityForResult(new Intent(LogBook_Setting_Options.ACTION_SETTING_OPTIONS),200);

                if (SelectedString.equals(Setting_Views_text))
                    aActivity.startActivity(new Intent(aContext,LogBook_Setting_Views.class));

                if (SelectedString.equals(Setting_TextStyle_Text))
                    Change_Text_Style(aContext);

                if (SelectedString.equals(Setting_AdditionalValues))
                    aActivity.startActivity(new Intent(aContext,LogBook_Setting_AddValues2.class));

                if(SelectedString.equals(Setting_BaseSetting_Inputpage))
                    aActivity.startActivity(new Intent(aContext,LogBook_InputSetting.class));

                if(SelectedString.equals((Setting_ReturnFlight)))
                {
                    // With fewer than 5 rows from RF_getCount, the return-flight table is built
                    // first, and the screen opens only from the finish listener. Otherwise the
                    // screen opens at once.
                    if (DB_Setting.RF_getCount()<5)
                        DB_Setting.CreateTablename_RF_Thread(aContext, new DB_Setting.OnFinishedListener() {
                            @Override
                            public void onFinished() {
                                aActivity.startActivity(new Intent(aContext,LogBook_Setting_ReturnFlight_TabHostNew.class));
                            }
                        });
                    else
                        aActivity.startActivity(new Intent(aContext,LogBook_Setting_ReturnFlight_TabHostNew.class));
                }



            }
        } );
    }

    /**
     * Offers two targets. Each goes through TextColorPicker and then recomputes the selector
     * through ColorStateList_ertellen.
     */
    static private void Change_Text_Style(final Context aContext)
    {
        String[] string={"Textcolor","Background"};
        SelectionPicker sp=new SelectionPicker(aContext, SelectionPicker.ItemTyp.NormalItem, string,new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String SelectedString, int aint) {
                if (SelectedString.equals("Textcolor"))
                    Textcolor_wechseln(aContext);
                if (SelectedString.equals("Background"))
                    Backcolor_wechseln(aContext);
            }
        } );
    }

    static private void Textcolor_wechseln(final Context aContext)
    {
        new TextColorPicker(aContext, new TextColorPicker.OnTextColorChanged() {
            @Override
            public void onTextColorChanged(int color) {
                // The color is stored before the recompute because ColorStateList_ertellen reads
                // it from Setting.Options. Picking blue text while the background is white
                // switches to the default selector.
                Setting.Options.TextColor=color;
                ColorStateList_ertellen(aContext);
            }
        });
    }

    static private void Backcolor_wechseln(final Context aContext)
    {
        new TextColorPicker(aContext, new TextColorPicker.OnTextColorChanged() {
            @Override
            public void onTextColorChanged(int color) {
                // Picking a white background while the text is blue switches to the default
                // selector, as in Textcolor_wechseln.
                Setting.Options.BackgroundColor=color;
                ColorStateList_ertellen(aContext);
            }
        },"Backgroundcolor");
    }

    /***********************************************************************************************
     * Datenbanken löschen
     **********************************************************************************************/
    static public void Datenbank_betrachten(final Context aContext)
    {
        SelectionPicker selectionPicker = new SelectionPicker(aContext, SelectionPicker.ItemTyp.NormalItem, new String[]{"Registration - AC - Category", "Flight Number - Airports", "Airports"}, "Select a database", new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String Item, int Position) {
                // Dispatch depends on Position, so reordering the label array also requires
                // changing these index checks.
                if (Position==0)  //Registrationen
                    aContext.startActivity(new Intent(aContext, DBViewer_Registration.class));
                if (Position==1)  //Flighnumber
                    aContext.startActivity(new Intent(aContext, DBViewer_FlightN.class));
                if (Position==2)  //Airports
                    aContext.startActivity(new Intent(aContext, DBViewer_AirportInput.class));
            }
        });
    }

    /**
     * The confirmation dialog guards the deletion. Nothing is deleted or rebuilt unless the user
     * confirms with Yes.
     */
    static public void Datenbank_loeschen(final Context aContext,final String aTablenanme, final String Datenbank_Name, final DatenbankTyp DatenbankTyp)
    {
        new DialogBox(aContext, DialogBox.ButtonTyp.YesNO, "Delete Database", "Are your sure you want to delete this database", new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {
                // The logbook lies in MainDatabaseDirectory, the other databases in the app's
                // databases folder. Recreation below happens only after a successful delete.
                if (DiskTool.deleteFileOrDirectory((DatenbankTyp == LogBook_MainPage_Proc.DatenbankTyp.LogBook ? LogBook_MainPage.MainDatabaseDirectory : DB_Reg.DB_PATH) + Datenbank_Name))
                {
                    Toast.makeText(aContext, "Database deleted", Toast.LENGTH_SHORT).show();

                    // Each type restores its store differently: the logbook is created where
                    // MainDatabaseDirectory points and the desktop restarts to add its date columns,
                    // registration is created, and airports are copied again from the bundled asset.
                    if (DatenbankTyp == LogBook_MainPage_Proc.DatenbankTyp.LogBook)
                    {
                        // Opening with create and closing at once rebuilds an empty logbook file
                        // from DB.TABLE_CREATE before the main activity restarts.
                        DB_Tool.CloseDatabase(DB_Tool.Datenbank_oeffnen_create(LogBook_MainPage.MainDatabaseDirectory, DB.DB_NAME, DB.TABLE_CREATE));
                        Tools.restartMainactivity(aContext, LogBook_MainPage.mActivity, LogBook_MainPage.class);
                    }

                    if (DatenbankTyp == LogBook_MainPage_Proc.DatenbankTyp.DBFlightNumber)
                        new DB_FlightNb().close();

                    if (DatenbankTyp== LogBook_MainPage_Proc.DatenbankTyp.DBRegistration)
                        DB_Reg.create();

                    if (DatenbankTyp== LogBook_MainPage_Proc.DatenbankTyp.DBAirport)
                        DB_Tool.DB_kopieren_Assest(aContext,"/data/data/europe.de.ftdevelop.aviation.logbook/databases/","apcodes.db");

                }
                else
                    Toast.makeText(aContext, "Could not delete databse", Toast.LENGTH_SHORT).show();
            }
        });
    }

    static public void Delete_Database_Menu(final Context aContext, final  String aTablename)
    {
        // Items are matched by comparing the picked text with these array elements, so the picker
        // must show exactly these strings.
        final String Databes[]={"Logbook", "Flightnumber", "Registration", "Aiport"};

        new SelectionPicker(aContext, SelectionPicker.ItemTyp.NormalItem, Databes, "Delte database", new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String Item, int Position) {
                if (Item.equals(Databes[0]))
                {
                    // The file name is logbook.db in both branches. The directory is chosen later
                    // in Datenbank_loeschen from the LogBook type.
                    if (Setting.Options.SDStorage)
                        Datenbank_loeschen(aContext,aTablename,"logbook.db",LogBook_MainPage_Proc.DatenbankTyp.LogBook );
                    else
                        Datenbank_loeschen(aContext,aTablename,"logbook.db",LogBook_MainPage_Proc.DatenbankTyp.LogBook );
                }

                if (Item.equals(Databes[1]))
                {
                    Datenbank_loeschen(aContext,aTablename,"flightnumber.db",LogBook_MainPage_Proc.DatenbankTyp.DBFlightNumber);
                }

                if (Item.equals(Databes[2]))
                    Datenbank_loeschen(aContext,aTablename,"registration.db",LogBook_MainPage_Proc.DatenbankTyp.DBRegistration);


                if (Item.equals(Databes[3]))
                    Datenbank_loeschen(aContext,aTablename,"apcodes.db",LogBook_MainPage_Proc.DatenbankTyp.DBAirport);

            }
        });
    }




    /***********************************************************************************************
     * FAA - Zeugs
     **********************************************************************************************/
    public static void Datenbankspalten_einfuegen()
    {
        // These statements go straight to execSQL, which throws SQLException on any failure, for
        // example a column that already exists. There is no existence check, so this may run only
        // once per database.
        SQLiteDatabase database=DB.open();

        database.execSQL("Alter Table " + DB.Tablename + " add FAA_FlightTyp text");
        database.execSQL("Alter Table " + DB.Tablename + " add FAA_FlightTyp_Time integer");

        database.execSQL("Alter Table " + DB.Tablename + " add FAA_OpCond_Night integer");
        database.execSQL("Alter Table " + DB.Tablename + " add FAA_OpCond_IFR integer");
        database.execSQL("Alter Table " + DB.Tablename + " add FAA_OpCond_Hood integer");

        database.execSQL("Alter Table " + DB.Tablename + " add FAA_PFT_PIC integer");
        database.execSQL("Alter Table " + DB.Tablename + " add FAA_PFT_SIC integer");
        database.execSQL("Alter Table " + DB.Tablename + " add FAA_PFT_Dual integer");
        database.execSQL("Alter Table " + DB.Tablename + " add FAA_PFT_Inst integer");

        database.execSQL("Alter Table " + DB.Tablename + " add FAA_STD integer");
        DB_Tool.CloseDatabase(database);
    }

    /**
     * Appends a new PositionData with an empty Entry to Position_Map and records the position in
     * ColumnPosition under the column name. Calling it twice for one column adds a second list
     * entry but only overwrites the map value.
     */
    private static void FAA_InputPosition_Update(String aColumname_Databse, int aPosition, String aColumnName_View, Setting.InputPosition.FieldType FieldType)
    {
        PositionData pos =new PositionData();
        pos.Column_Name=aColumname_Databse;
        pos.setPosition(aPosition);
        pos.Label=aColumnName_View;
        pos.Type=FieldType;
        pos.Entry="";
        Setting.InputPosition.Position_Map.add(pos);
        Setting.InputPosition.ColumnPosition.put(aColumname_Databse,aPosition); //In eine HashMap diser aktulisieren
    }

    /**
     * The columns must exist before their positions are registered, so the schema change runs
     * first. The positions run from 50 to 59. Two of them are passed as negatives (-52 and -53),
     * and ColumnPosition stores those raw values.
     */
    public static void FAA_UpDate(Context aContext)
    {
        Datenbankspalten_einfuegen();   //FAA neue Spalten
        FAA_InputPosition_Update(DB.FAA_Category_Typ,50,"AC Category", Setting.InputPosition.FieldType.Normal);
        FAA_InputPosition_Update(DB.FAA_Category_Time,51,"AC Category Time", Setting.InputPosition.FieldType.FlightTime);
        FAA_InputPosition_Update(DB.FAA_OpCond_Night,-52,"OpCond Night", Setting.InputPosition.FieldType.FlightTime);
        FAA_InputPosition_Update(DB.FAA_OpCond_IF,-53,"Op Instr", Setting.InputPosition.FieldType.FlightTime);
        FAA_InputPosition_Update(DB.FAA_OpCond_Hood,54,"Op Hood", Setting.InputPosition.FieldType.FlightTime);
        FAA_InputPosition_Update(DB.FAA_PFT_PIC,55,"PFT PIC", Setting.InputPosition.FieldType.FlightTime);
        FAA_InputPosition_Update(DB.FAA_PFT_SIC,56,"PFT SIC", Setting.InputPosition.FieldType.FlightTime);
        FAA_InputPosition_Update(DB.FAA_PFT_Dual,57,"PFT Dual", Setting.InputPosition.FieldType.FlightTime);
        FAA_InputPosition_Update(DB.FAA_PFT_Inst,58,"PFT Inst", Setting.InputPosition.FieldType.FlightTime);

        FAA_InputPosition_Update(DB.FAA_STD,59,"STD", Setting.InputPosition.FieldType.FlightTime);
        // The order is persisted once, after all ten entries have been added.
        Setting.InputPosition.Reihenfolge_speichern(aContext, Setting.InputPosition.Position_Map);
    }

}
