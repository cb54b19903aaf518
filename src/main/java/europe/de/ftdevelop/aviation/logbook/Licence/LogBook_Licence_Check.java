/*
 * Lists licence-check entries from DB_Licence in a ListView and lets the user add, rename, redate
 * and delete them, and set how many days before an entry's date its reminder starts. onCreateView
 * loads the stored day count, wires the two buttons and fills the list through Tabelle_schreiben,
 * which each later change calls again to rebuild the adapter from a fresh query. Taps on list rows
 * lead through SelectionPicker, InputBox, MDatePicker and DialogBox callbacks to insert, update or
 * delete calls. The static Notification_pruefen runs without a fragment instance, reads the day
 * count from the same preference file and offers to silence entries whose reminder window has
 * begun.
 */
package europe.de.ftdevelop.aviation.logbook.Licence;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import europe.de.ftdevelop.aviation.logbook.Main.LogBook_MainPage_PrefLaden;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.database.DB_Licence;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.MDatePicker;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.Calendar;
import java.util.Date;

public class LogBook_Licence_Check extends Fragment implements View.OnClickListener
{
	public static String ACTION_LICENCE_CHEC = "europe.de.ftdevelop.aviation.logbook.Licence.ACTION_LICENCE_CHECK";

	private RelativeLayout 	mMainLayout = null;
	/**
	 * Name of the SharedPreferences file used by Preference_speichern, Preference_laden and the
	 * static get_Notification_Value, so the instance and static paths read the same stored day
	 * count under the same key.
	 */
	private static String 	Dateiname_Licence_Check = "licence_check";
	private ListView 	Tabelle = null;
	private Button 		Insert_Button = null;
	private Button  	Notification_Button = null;


	/**
	 * Only LICENCE is ever assigned here; it picks which rows are queried, the type string stored
	 * with new rows, and whether a date edit is offered.
	 */
	private DB_Licence.ELicenceCheckTyp checktyp = DB_Licence.ELicenceCheckTyp.LICENCE;
	/**
	 * Replaced by each list rebuild; the adapter created with it reads its rows from it.
	 */
	private Cursor cursor = null;
	private Context mContext = null;
	/**
	 * Days before an entry's date at which its reminder applies; 30 is the default here, when
	 * reading preferences, and what an entered 0 resets it to.
	 */
	int NotificationBefore_Value = 30;


	@Override
	public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		mContext = container.getContext ();
		if ( Setting.Options.ShowTheme () )
			mContext.setTheme ( Setting.Options.GetTheme () );
		// mContext has to be set before this point, since Preference_laden just below reads the
		// preference file through it.
		RelativeLayout mLayout = (RelativeLayout) inflater.inflate ( R.layout.logbook_licence_check, null );
		// Option laden
		Preference_laden ();

		// MainLayout
		mMainLayout = mLayout.findViewById ( R.id.LogBook_Licence_Check_MainLayout );
		mMainLayout.setBackgroundColor ( Setting.Options.BackgroundColor );

		Insert_Button = mLayout.findViewById ( R.id.LogBook_Licence_Check_Insert_Button );
		Insert_Button.setOnClickListener ( this );

		Notification_Button = mLayout.findViewById ( R.id.LogBook_Licence_Check_Notification_Button );
		Notification_Button.setOnClickListener ( this );

		Tabelle = mLayout.findViewById ( R.id.LogBook_Licence_Check_Tabelle );
		// Reset on every view creation, so the list always starts with LICENCE rows.
		checktyp = DB_Licence.ELicenceCheckTyp.LICENCE ;
		// Needs Notification_Button assigned and NotificationBefore_Value loaded, so it comes
		// after both.
		Notification_text_setzen ();

		Tabelle_schreiben ( checktyp );

		return mLayout;
	}

	@Override
	public void onClick ( View v )
	{
		if ( v == Insert_Button )
		{
			Neues_Element_einfuegen_Licence ();
		}

		if ( v == Notification_Button )
		{
			Change_Notification_Value ();
		}
	}

	@Override
	public void onDestroy ()
	{
		super.onDestroy ();
		DB_Licence.close ();
	}

	private void Notification_text_setzen ()
	{
		String text = "";
		// The button's tag is used as the label template: "(x)" is replaced by the day count, so
		// with 30 stored the label shows 30 in its place.
		if ( Setting.Options.Notification_Check_Licence )
			text = Notification_Button.getTag ().toString ().replace ( "(x)", String.valueOf ( NotificationBefore_Value ) );
		else
			text = "Notification is off";

		Notification_Button.setText ( text );
	}

	private void Change_Notification_Value ()
	{
		new InputBox ( mContext, "Change days for notification. (0 for off)", 3, new InputBox.OnInputBox_Input ()
		{
			@Override
			public void onInputBox_Input ( String eingabe )
			{
				// Input that Tools.ParseInt turns into 0 is handled as "switch off".
				NotificationBefore_Value = Tools.ParseInt ( eingabe, 0 );
				// Wenn es Null ist, dann Notification Aus.
				if ( NotificationBefore_Value == 0 )
				{
					// The day count is never stored as 0; off is carried by the flag alone and the
					// count falls back to 30, which Notification_pruefen would then use.
					NotificationBefore_Value = 30;
					Setting.Options.Notification_Check_Licence = false;
				}
				else
				{
					Setting.Options.Notification_Check_Licence = true;
				}
				// Option in Mainleiste einstellt, das die Notification berückstichtig werden soll oder nicht
				LogBook_MainPage_PrefLaden.Preference_speichern_Notification ( mContext );

				// Runs after the flag changes so the label shows the new on/off state; the day
				// count itself is saved to this fragment's preference file on the next lines.
				Notification_text_setzen ();
				// Option hier Speichern.
				Preference_speichern ();
			}
		} );
	}

	private void Tabelle_schreiben ( DB_Licence.ELicenceCheckTyp typ )
	{
		// A new query and a new adapter on each call; if the query gives null, the list keeps its
		// previous adapter.
		cursor = DB_Licence.query ( mContext, typ );
		if ( cursor != null )
		{
			Tabelle.setItemsCanFocus ( true );
			// The adapter gets the field checktyp; every call in this class passes that same field
			// as typ.
			Tabelle.setAdapter ( new cursor_adapter ( mContext, cursor, checktyp ) );
		}
	}

	/*
	    Class für die Anzeige in die ListView
	 */
	public class cursor_adapter extends CursorAdapter
	{
		DB_Licence.ELicenceCheckTyp check_typ = DB_Licence.ELicenceCheckTyp.LICENCE;

		public cursor_adapter ( Context context, Cursor c, DB_Licence.ELicenceCheckTyp typ )
		{
			super ( context, c );
			check_typ = typ;
		}

		private void Textviewstyle_setzen ( TextView tv )
		{
			// A colour state list, when set, wins over the plain text colour.
			if ( Setting.Options.colorstatelist != null )
				tv.setTextColor ( Setting.Options.colorstatelist );
			else
				tv.setTextColor ( Setting.Options.TextColor );
		}

		@Override
		public void bindView ( View view, Context context, Cursor cursor )
		{
			final TextView tv = view.findViewById ( R.id.logbook_licence_listviewitem_ID );
			Textviewstyle_setzen ( tv );
			// Captured as final by the click listeners below; bindView sets fresh listeners on
			// each bind, so a recycled row view always acts on the row it currently shows.
			final int RowId = DB_Tool.getInt ( cursor, DB_Licence.ROW_ID );
			tv.setText ( String.valueOf ( RowId ) );

			TextView tv_name = view.findViewById ( R.id.logbook_licence_listviewitem_Name );
			Textviewstyle_setzen ( tv_name );
			String name = DB_Tool.getString ( cursor, DB_Licence.NAME );
			tv_name.setText ( name );
			tv_name.setOnClickListener ( new View.OnClickListener ()
			{
				@Override
				public void onClick ( View v )
				{
					TextView textView1 = (TextView) v;
					// The shown name goes along for the delete confirmation, and true makes
					// Item_updaten edit the name.
					Delete_Update_Auswahl ( RowId, textView1.getText ().toString (), true );
				}
			} );

			TextView tv_date = view.findViewById ( R.id.logbook_licence_listviewitem_Date );
			Textviewstyle_setzen ( tv_date );
			long check_datum = DB_Tool.getLong ( cursor, DB_Licence.DATE );
			String alt_datum = Tool.Date_from_long_ ( check_datum, Setting.Options.Datum_anzeige );
			tv_date.setText ( alt_datum );
			tv_date.setOnClickListener ( new View.OnClickListener ()
			{
				@Override
				public void onClick ( View v )
				{
					// An empty name means the delete confirmation shows no item name; false makes
					// Item_updaten edit the date instead.
					Delete_Update_Auswahl ( RowId, "", false );
				}
			} );

			TextView tv_Days = view.findViewById ( R.id.logbook_licence_listviewitem_Days );
			Textviewstyle_setzen ( tv_Days );
			Calendar Jetzt = Calendar.getInstance ();
			long check_datum1 = DB_Tool.getLong ( cursor, DB_Licence.DATE );
			// Days column: the value Tools.getDate_Difference gives for now and the stored date,
			// plus one.
			long lng_days=Tools.getDate_Difference ( context,Jetzt.getTimeInMillis(),check_datum1)+1;
			tv_Days.setText (String.valueOf ( lng_days ));


		}

		@Override
		public View newView ( Context context, Cursor cursor, ViewGroup parent )
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
			View view = inflater.inflate ( R.layout.logbook_licence_listview_licence_item, null );
			return view;
		}
	}

	/* *****************************
		Alle Funktionen Einfügen
	   ***************************** */

	private void Neues_Element_einfuegen_Licence ()
	{
		new InputBox ( mContext, "Enter name of new item", new InputBox.OnInputBox_Input ()
		{
			@Override
			public void onInputBox_Input ( String Licence_Name )
			{
				// An empty name ends the flow: no date picker opens and nothing is inserted.
				if ( Licence_Name.length () > 0 )
					Datum_eingeben ( Licence_Name );
			}
		} );
	}

	private void Datum_eingeben ( final String Licence_Name )
	{
		new MDatePicker ( mContext, false, true, new MDatePicker.OnMDatePickerListener ()
		{
			@Override
			public void MDatePickerEingabe ( Calendar c, Date Datum, long Millisecond, int Tage, int HourOfDay, int Minute )
			{
				// The row is only written once a date is picked; the type is stored as the enum's
				// name and the chosen time in milliseconds as the date.
				DB_Licence.insert ( mContext, checktyp.toString (), Licence_Name, Millisecond, 0 );
				Tabelle_schreiben ( checktyp );
			}
		} );
	}


	/* *****************************************************
		Alle Funktionen wegen Daten Bearbeitung / Loechen
	   ***************************************************** */

	private void Delete_Update_Auswahl ( final int RowID, final String Name, final boolean isName )
	{
		// The choice is matched by its text, so this array is both what is shown and the key
		// compared against.
		final String[] items = new String[]{ "Update item", "Delete item" };
		new SelectionPicker (
				mContext,
				SelectionPicker.ItemTyp.NormalItem,
				items,
				new SelectionPicker.OnSelectionSelected ()
				{
					@Override
					public void onSelectionSelected ( String item, int position )
					{
						if ( item.equals ( items[0] ) )
						{
							Item_updaten ( RowID, isName );
						}

						if ( item.equals ( items[1] ) )
						{
							Item_loeschen ( RowID,Name );
						}
					}
				}
		);
	}

	private void Item_loeschen ( final int id, final String name )
	{
		new DialogBox ( mContext, DialogBox.ButtonTyp.YesNO, "Delete item",
				"Do you want to delete this item:\n" + name,
				new DialogBox.OnOkButtonListener ()
				{
					@Override
					public void OnOkButton_Listener ()
					{
						// Runs only after the user confirms with Yes; the list is then rebuilt so
						// the row disappears.
						DB_Licence.delete ( mContext, id );
						Tabelle_schreiben ( checktyp );
					}
				} );
	}

	private void Item_updaten ( final int RowID, final boolean isName )
	{
		// Datensatz auslesen
		Cursor c = DB_Licence.query ( mContext, DB_Licence.ROW_ID + " = " + String.valueOf ( RowID ) );
		// Wenn was gefunden wurde
		if ( c != null && c.getCount () != 0 )
		{
			c.moveToFirst ();
			if ( isName )
			{
				// Den Namen updaten
				String txt = "Enter new value for:\n" + DB_Tool.getString ( c,DB_Licence.NAME );
				new InputBox ( mContext, txt,
						new InputBox.OnInputBox_Input ()
						{
							@Override
							public void onInputBox_Input ( String text )
							{
								// Passing 0 as the date leaves the stored date unchanged, since
								// Database_updaten only writes a non-zero date.
								Database_updaten ( RowID, text, 0 );
							}
						} );

			}
			else
			{
				// Datum updaten
				if ( checktyp == DB_Licence.ELicenceCheckTyp.LICENCE )
				{
					long AlteDatum = DB_Tool.getLong (c,DB_Licence.DATE );
					// The picker opens preset with the stored date.
					new MDatePicker ( mContext, AlteDatum, false, true, new MDatePicker.OnMDatePickerListener ()
					{
						@Override
						public void MDatePickerEingabe ( Calendar c1, Date Date1, long Long1, int Int1, int Int2, int Int3 )
						{
							// A null name leaves the stored name unchanged.
							Database_updaten ( RowID, null, Long1 );
						}
					} );
				}
			}
		}
		else
		{
			Toast.makeText ( mContext, "Couldn\u0491t load the item for an update", Toast.LENGTH_SHORT ).show ();
		}
	}

	private void Database_updaten ( int RowID, String Name, long Datum )
	{
		// NOTIFIED is reset to "false" on every update, so a changed entry can raise its reminder
		// again.
		ContentValues args = new ContentValues ();
		// Notification wieder auf false stellen
		args.put ( DB_Licence.NOTIFIED, "false" );
		if ( Name != null )
			args.put ( DB_Licence.NAME, Name );
		// A date of 0 means "no change", so a time of exactly zero milliseconds cannot be written
		// through this path.
		if ( Datum != 0 )
			args.put ( DB_Licence.DATE, Datum );

		// Only a count above zero counts as success, and only then is the list rebuilt.
		if ( DB_Licence.update ( mContext, RowID, args ) > 0 )
		{
			Toast.makeText ( mContext, "Item updated", Toast.LENGTH_SHORT ).show ();
			Tabelle_schreiben ( checktyp );
		}
		else
		{
			Toast.makeText ( mContext, "Couldn\u0491t update the item", Toast.LENGTH_SHORT ).show ();
		}
	}


	/* *****************************
		Dynamische Funktionen
	   ***************************** */

	// Funktion, die das Licence Datum überprüft
	public static void Notification_pruefen ( final Context context )
	{
		// Read from preferences rather than a field, since this static method has no fragment
		// instance; 30 if nothing was saved.
		int Value = get_Notification_Value ( context );
		// Hier die Datumsprüfung Licence
		Cursor c_Licence = DB_Licence.query ( context, DB_Licence.ELicenceCheckTyp.LICENCE );
		if ( c_Licence != null && c_Licence.moveToFirst () )
		{
			while ( ! c_Licence.isAfterLast () )
			{
				Calendar Datum = Calendar.getInstance ();
				Datum.setTimeInMillis ( DB_Tool.getLong ( c_Licence, DB_Licence.DATE ));
				// Moves the date back by the day count to give the start of the reminder window;
				// with 30 days, an entry 40 days away is not yet due, and 10 days later it is.
				Datum.add ( Calendar.DAY_OF_MONTH, Value * - 1 );
				Calendar Jetzt = Calendar.getInstance ();

				// NOTIFIED is stored as the text "true" or "false"; any other text parses as
				// false.
				boolean Noti = Boolean.parseBoolean ( DB_Tool.getString ( c_Licence, DB_Licence.NOTIFIED ));
				// Überprüfen, ob das Datum vor die Notifiezierung Tage liegt
				if ( Jetzt.getTimeInMillis () > Datum.getTimeInMillis () && ! Noti )
				{
					// Eine Dialogbox anzeigen, ob die Erinnerung noch ausgeschaltet werden soll
					final int Row_Id = DB_Tool.getInt ( c_Licence, DB_Licence.ROW_ID );
					String alt_datum = Tool.Date_from_long ( DB_Tool.getLong ( c_Licence,DB_Licence.DATE ), Setting.Options.Datum_anzeige, false );
					String txt_Name = DB_Tool.getString ( c_Licence, DB_Licence.NAME );
					String text = txt_Name + " will be expire at " + alt_datum + "\n\nDo you want to cancel the notification?";

					// One dialog opens for each due entry, so several due entries open several
					// dialogs at once.
					new DialogBox ( context, DialogBox.ButtonTyp.YesNO, "Licence", text, new DialogBox.OnOkButtonListener ()
					{
						@Override
						public void OnOkButton_Listener ()
						{
							// Notification Kolonne ausschalten.
							ContentValues content = new ContentValues ();
							// Yes marks the entry as notified so later checks skip it until an
							// update resets the flag.
							content.put ( DB_Licence.NOTIFIED, "true" );
							DB_Licence.update ( context, Row_Id, content );
						}
					} );
				}
				// Advances in every case, due or not, so the loop ends once the cursor passes its
				// last row.
				c_Licence.moveToNext ();
			}
		}
	}


	/* *****************************
		Preference
	   ***************************** */
	// Properties speichern
	private void Preference_speichern ()
	{
		SharedPreferences shared = mContext.getSharedPreferences ( Dateiname_Licence_Check, Context.MODE_PRIVATE );
		SharedPreferences.Editor spEdit1 = shared.edit ();
		spEdit1.putInt ( "NotificationBefore_Value", NotificationBefore_Value );
		// commit writes synchronously, so the value is on disk before the method returns.
		spEdit1.commit ();
	}

	private void Preference_laden ()
	{
		SharedPreferences shared = mContext.getSharedPreferences ( Dateiname_Licence_Check, Context.MODE_PRIVATE );
		NotificationBefore_Value = shared.getInt ( "NotificationBefore_Value", 30 );
	}

	/* Funktionen für Properties */
	// Statische Funktionen
	private static int get_Notification_Value ( Context context )
	{
		int Value = 0;
		SharedPreferences shared = context.getSharedPreferences ( Dateiname_Licence_Check, Context.MODE_PRIVATE );
		// Same key and default as Preference_laden, keeping the static check in line with what the
		// fragment shows.
		Value = shared.getInt ( "NotificationBefore_Value", 30 );

		return Value;
	}
}
