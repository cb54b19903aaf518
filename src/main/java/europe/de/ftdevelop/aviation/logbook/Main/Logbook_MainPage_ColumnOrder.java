/*
 * Sets the order of the main page's input fields from bundled raw order files, and for each
 * profile stores the value column used by LogBook_Statistic_ListPage. On first start, airline
 * defaults are saved before the user picks a profile. Picking a profile saves the matching order
 * and restarts the main activity. Resetting deletes Reihe.txt and shows the picker again.
 */
package europe.de.ftdevelop.aviation.logbook.Main;

import android.content.Context;

import europe.de.ftdevelop.aviation.logbook.Indication.LogBook_Statistic_ListPage;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

public class Logbook_MainPage_ColumnOrder {



    public static void Reihenfolge_erfragen(final Context aContext)
    {
        // The airline defaults are saved before the dialog appears, so a stored order exists even
        // if the user never completes the picker.
        Setting.InputPosition.Reihenfolge_auslesen(aContext, R.raw.order_airline, false);
        LogBook_Statistic_ListPage.Value_Column_speichern(aContext, DB.BLOCK_TIME, "Block Time");
        Setting.InputPosition.Reihenfolge_speichern(aContext, Setting.InputPosition.Position_Map); //Standard setzen

        new DialogBox(aContext, DialogBox.ButtonTyp.OK, "Information", "Due to the first start of the app you can decide at the following dialog which predefined input fields you want to use.\n\nYou can decide between airline pilot, privat pilot and all fields.\n\nVia the setting menu you can change the position, the label and the visbility of a input field.", new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {
                Reihenfolge_SelectionPicker(aContext);
            }
        });
    }


    public static void Reihenfolge_SelectionPicker(final Context aContext)
    {
        final String[] items={"Airliner","Private Pilot","All fields"};

        new SelectionPicker(aContext, SelectionPicker.ItemTyp.NormalItem, items, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String Item, int Position) {
                // The range check matches the three items. The choice is then passed on by its
                // text, not by its index.
                if (Position>=0&& Position<=2)
                    Reihenfolge_erstellen(aContext, Item);

            }
        });
    }

    public static void Reihenfolge_erstellen(final Context aContext,String aText)
    {
        // Airliner and All fields both read order_airline and differ only in the boolean flag.
        // Private Pilot reads order_private and uses flight time instead of block time.
        if (aText.equals("Airliner"))
        {
            Setting.InputPosition.Reihenfolge_auslesen(aContext, R.raw.order_airline, false);
            LogBook_Statistic_ListPage.Value_Column_speichern(aContext, DB.BLOCK_TIME, "Block Time");
        }
        if (aText.equals("Private Pilot"))
        {
            Setting.InputPosition.Reihenfolge_auslesen(aContext,R.raw.order_private,false);
            LogBook_Statistic_ListPage.Value_Column_speichern(aContext, DB.FLIGHT_TIME_TOTAL, "Flight Time");
        }
        if (aText.equals("All fields"))
        {
            Setting.InputPosition.Reihenfolge_auslesen(aContext,R.raw.order_airline,true);
            LogBook_Statistic_ListPage.Value_Column_speichern(aContext, DB.BLOCK_TIME, "Block Time");
        }
        // The order is saved before the restart because the restarted main activity reads it.
        Setting.InputPosition.Reihenfolge_speichern(aContext,Setting.InputPosition.Position_Map);
        Tools.restartMainactivity(aContext,LogBook_MainPage.mActivity,LogBook_MainPage.class);
    }

    public static void Reihenfolge_loeschen(final Context aContext)
    {
        new DialogBox(aContext, DialogBox.ButtonTyp.YesNO, "Delete", "Do you want to reset the order of the input fields.", new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {

                // deleteFile returns false when the file is absent. That result is ignored, and
                // the picker opens either way.
                aContext.deleteFile("Reihe.txt");
                Logbook_MainPage_ColumnOrder.Reihenfolge_SelectionPicker(aContext);
            }
        });
    }
}
