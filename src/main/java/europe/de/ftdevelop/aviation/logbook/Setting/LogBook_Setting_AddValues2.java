/*
 * Shows and edits the added values (nine flight-time columns and nine integer columns) kept in a
 * settings table, with one row per position picked in the function spinner. onCreate makes sure
 * the table and positions exist and then wires two spinners. A change in either spinner reloads
 * mAddValueListe from the database and rebinds a fresh TabellenAdapter. Tapping a value opens an
 * input box that writes the parsed number into that shared list and into the row's TextView.
 * Werte_speichern writes the whole list back for the selected position, both from the save button
 * and from onStop.
 */
package europe.de.ftdevelop.aviation.logbook.Setting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.AddValuesDaten.AddValueTyp;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool.FLIGHTTIME_TYP;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DialogBox.ButtonTyp;
import europe.de.ftdevelop.toolbox.DialogBox.OnOkButtonListener;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.InputBox.OnInputBox_Input;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class LogBook_Setting_AddValues2 extends Activity
{
	/**
	 * Format used both to display and to parse flight-time values. The time-type spinner sets it,
	 * and each reload hands it to the new adapter.
	 */
	private FLIGHTTIME_TYP mFlightTimeTyp = FLIGHTTIME_TYP.HourMinute;
	/**
	 * Shared list: it is cleared and refilled in place, given as is to the adapter, edited by
	 * InputValue and read by Werte_speichern. Adapter row numbers are indexes into it.
	 */
	private ArrayList<AddValuesDaten> mAddValueListe = new ArrayList<AddValuesDaten>();

	private ListView mTabelle = null;
	private Button mSaveButton = null;
	private Spinner mFunctionSpinner = null;
	private Spinner mTimeTypSpinner = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (Setting.Options.ShowTheme()) setTheme(Setting.Options.GetTheme());
		setContentView(R.layout.logbook_setting_addvalues2);

		RelativeLayout MainLayout = (RelativeLayout)findViewById(R.id.Logbook_Setting_AddValues2_MainLayout);
		// Edge-to-edge drawing is turned on only above SDK 34. The main layout is then padded by
		// the system-bar insets so that content stays clear of the bars.
		if (Build.VERSION.SDK_INT > 34)
		{
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(MainLayout, (v, windowInsets) ->
			{
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				return windowInsets;
			});
		}

		// The table and its positions must exist before the spinners get adapters, because
		// SetFunctionAdapter reads the positions and the selection listener reads rows.
		DB_Setting.Create_Table(DB_Setting.TABLE_NAME_ADDVALUES, DB_Setting.Table_Creation_AddValues);
		DB_Setting.AddValuesPosition_CreatePositions();

		mTabelle = (ListView)findViewById(R.id.Logbook_Setting_AddValues2_Tabelle_ListView);

		mSaveButton = (Button)findViewById(R.id.Logbook_Setting_AddValues2_Save_Button);
		mSaveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Werte_speichern();
			}
		});

		mFunctionSpinner = (Spinner)findViewById(R.id.Logbook_Setting_AddValues2_Function_Spinner);
		mFunctionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
				try
				{
					// If view is null, the cast or getText throws; the empty catch swallows it and
					// nothing is loaded.
					final String ThisText = ((TextView)view).getText().toString();
					// "New Position" is the last spinner entry. It opens the add dialog instead of
					// loading a row.
					if (ThisText.equals("New Position")) Input_NewPosition_Dialog();
					else runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Tabelle_laden(ThisText);
						}
					});
				}
				catch (Exception ex) { }
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// Setting the adapter lets the spinner pick its first entry, which reaches the listener
		// above and loads that position.
		SetFunctionAdapter();

		// Index 0 maps to HourMinute and index 1 to Hoobs in the listener below.
		final String[] TimeTyp = {"HH:MM", "Hobbs" };
		mTimeTypSpinner = (Spinner)findViewById(R.id.Logbook_Setting_AddValues2_TimeTyp_Spinner);
		ArrayAdapter<String> adapterTimeTyp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TimeTyp);
		adapterTimeTyp.setDropDownViewResource(R.layout.spinner_dropdown_item);

		mTimeTypSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id)
			{
				if (index == 0) mFlightTimeTyp = FLIGHTTIME_TYP.HourMinute;
				if (index == 1) mFlightTimeTyp = FLIGHTTIME_TYP.Hoobs;

				LogBook_Setting_AddValues2.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Reloads the selected position from the database so that the new adapter
						// formats flight times with the newly chosen type.
						Tabelle_laden(mFunctionSpinner.getSelectedItem().toString());
					}
				});

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// The adapter is set after the listener, so the spinner's first selection also passes
		// through it and sets mFlightTimeTyp.
		mTimeTypSpinner.setAdapter(adapterTimeTyp);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// Persists the edited values whenever the screen stops, so edits are kept even without
		// pressing save.
		Werte_speichern();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		final boolean Value = super.onPrepareOptionsMenu(menu);
		// Clearing first keeps the two items from piling up, since this method runs each time the
		// menu is prepared.
		menu.clear();

		// The ids 200 and 300 are matched in onOptionsItemSelected.
		menu.add(0, 200, 0, "Reset");
		menu.add(0, 300, 0, "Delete Position");

		return Value;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		final boolean Value = super.onOptionsItemSelected(item);
		final int id = item.getItemId();

		switch (id)
		{
			case 200:
			{
				Reset_Dialog();
				break;
			}
			case 300:
			{
				// Acts on whichever position is selected at that moment; the deletion runs only
				// after the user confirms.
				Delete_Position(mFunctionSpinner.getSelectedItem().toString());
				break;
			}
		}
		return Value;
	}

	private void Tabelle_laden(String aPosition)
	{
		AddValueListe_erstellen(aPosition);
		final TabellenAdapter ThisAdapter = new TabellenAdapter(this, mAddValueListe, mFlightTimeTyp);
		mTabelle.setAdapter(ThisAdapter);
	}

	private AddValuesDaten getAddValue(String aColumn, Cursor aCursor, AddValueTyp aTyp)
	{
		// 0 is passed as the default for the column read.
		final int Wert = DB_Tool.getInt(aCursor, aColumn, 0);
		final AddValuesDaten ValueDaten = new AddValuesDaten(aColumn, Wert, aTyp);

		return ValueDaten;
	}

	/**
	 * Rows are added in a fixed order: nine FlightTime entries, then nine IntValue entries. The
	 * adapter and Werte_speichern both follow this order. A null cursor is allowed here and is
	 * checked before closing.
	 */
	private void AddValueListe_erstellen(String aFunction)
	{
		final DB_Setting ThisDB = new DB_Setting();
		final Cursor ThisCursor = ThisDB.AddValues_getValue(aFunction);

		mAddValueListe.clear();
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_FlightTimeDay, ThisCursor, AddValueTyp.FlightTime));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_FlightTimeNight, ThisCursor, AddValueTyp.FlightTime));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_FlightTimeTotal, ThisCursor, AddValueTyp.FlightTime));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_IFRTimeDay, ThisCursor, AddValueTyp.FlightTime));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_IFRTimeNight, ThisCursor, AddValueTyp.FlightTime));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_IFRTimeTotal, ThisCursor, AddValueTyp.FlightTime));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_BlockTime, ThisCursor, AddValueTyp.FlightTime));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_SimulatorTime, ThisCursor, AddValueTyp.FlightTime));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_CustomFlightTime, ThisCursor, AddValueTyp.FlightTime));

		mAddValueListe.add(getAddValue(DB_Setting.AddValues_TO_Day, ThisCursor, AddValueTyp.IntValue));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_TO_Night, ThisCursor, AddValueTyp.IntValue));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_TO_Total, ThisCursor, AddValueTyp.IntValue));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_LDG_Day, ThisCursor, AddValueTyp.IntValue));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_LDG_Night, ThisCursor, AddValueTyp.IntValue));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_LDG_Total, ThisCursor, AddValueTyp.IntValue));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_CustomINT1, ThisCursor, AddValueTyp.IntValue));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_CustomINT2, ThisCursor, AddValueTyp.IntValue));
		mAddValueListe.add(getAddValue(DB_Setting.AddValues_CustomINT3, ThisCursor, AddValueTyp.IntValue));

		// The cursor and the database are closed only after all eighteen values have been copied
		// into AddValuesDaten objects.
		if (ThisCursor != null) ThisCursor.close();
		ThisDB.close();
	}

	/**
	 * aView is the tapped value TextView and aPosition its index in mAddValueListe. Both are
	 * updated only inside the input callback.
	 */
	private void InputValue(final View aView, final int aPosition, final AddValueTyp aAddValuetyp)
	{
		String Title = "Enter new hours";
		if (mFlightTimeTyp == FLIGHTTIME_TYP.HourMinute) Title += " (use . as :)";

		new InputBox(this, Title, 3, new OnInputBox_Input()
		{
			@Override
			public void onInputBox_Input(String Input)
			{
				Tools.HideKeyboard(LogBook_Setting_AddValues2.this);

				long Value = 0;

				if (aAddValuetyp == AddValueTyp.IntValue)
				{
					// Input that cannot be parsed falls back to 0, which is then stored and shown.
					Value = Tools.ParseLong(Input, 0L);
					mAddValueListe.get(aPosition).mValue = Value;

					((TextView)aView).setText(String.valueOf(Value));
				}
				else
				{
					if (mFlightTimeTyp == FLIGHTTIME_TYP.HourMinute)
					{
						// Examples: "1.30" becomes "1:30", and a bare "2" becomes "2:00" before
						// conversion.
						Input = Input.replace(".", ":");
						if (!Input.contains(":")) Input = Input + ":00";
					}

					Value = Tool.Time_to_long(Input, mFlightTimeTyp);
					// A negative result is treated as rejected input, so both the list and the
					// view stay unchanged.
					if (Value >= 0)
					{
						mAddValueListe.get(aPosition).mValue = Value;
						((TextView)aView).setText(Tool.Time_to_String(Value, mFlightTimeTyp));
					}
				}
			}
		});
	}

	private void SetFunctionAdapter()
	{
		ArrayList<String> FunctionItem = DB_Setting.AddValuesPosition_GetEntries();
		// The sentinel is appended after the stored positions on every rebuild, so it always stays
		// the last entry.
		FunctionItem.add("New Position");

		ArrayAdapter<String> FunctionAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, FunctionItem);
		FunctionAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mFunctionSpinner.setAdapter(FunctionAdapter);
	}

	private void Input_NewPosition_Dialog()
	{
		new InputBox(this, "Enter new value", new OnInputBox_Input()
		{
			@Override
			public void onInputBox_Input(String Input)
			{
				Tools.HideKeyboard(LogBook_Setting_AddValues2.this);

				// Empty input, or an insert that does not return a positive result, leaves the
				// spinner untouched. On success the list is rebuilt and the new entry selected,
				// which loads its values.
				if (!Tools.isLengthOrNulll(Input)) if (DB_Setting.AddValuesPosition_Insert(Input) > 0)
				{
					SetFunctionAdapter();
					try
					{
						// If the cast or lookup throws, the empty catch leaves the selection as
						// the rebuild left it.
						final ArrayAdapter<String> Adapter = (ArrayAdapter<String>)mFunctionSpinner.getAdapter();
						final int index = Adapter.getPosition(Input);
						if (index >= 0) mFunctionSpinner.setSelection(index);
					}
					catch (Exception ex) { }
				}
			}
		});
	}

	private void Werte_speichern()
	{
		final ContentValues ThisValues = new ContentValues();

		// The "New Position" entry is only the trigger for the input dialog and holds no values.
		if (mFunctionSpinner.getSelectedItem().toString().equals("New Position")) return;

		// The position name is stored alongside the columns of the row.
		ThisValues.put(DB_Setting.AddValues_PilotPosition, mFunctionSpinner.getSelectedItem().toString());

		// Each entry's column name becomes the key for its value, in list order.
		for (int x = 0; x < mAddValueListe.size(); x++)
		{
			ThisValues.put(mAddValueListe.get(x).mColumn, Long.valueOf(mAddValueListe.get(x).mValue));
		}

		DB_Setting.AddValues_Insert(mFunctionSpinner.getSelectedItem().toString(), ThisValues);
	}

	private void Delete_Position(String aPosition)
	{
		final String Text = "Do you want to delete this position:" + "\n\n" + aPosition;

		new DialogBox(this, ButtonTyp.YesNO, "Information", Text, new OnOkButtonListener()
								{
									public void OnOkButton_Listener()
									{
										// Rebuilding the spinner removes the deleted entry from
										// the choices.
										DB_Setting.AddValuesPosition_Delete(aPosition);
										SetFunctionAdapter();
									}
								});
	}

	private void Reset_Dialog()
	{
		String Text = "Do you want to reset the Values?";

		new DialogBox(this, ButtonTyp.YesNO, "Information", Text, new OnOkButtonListener()
		{
			public void OnOkButton_Listener()
			{
				// Dropping and recreating clears the table for all positions, not only the
				// selected one. The selected position is then reloaded from the empty table.
				DB_Setting.Drop_Table(DB_Setting.TABLE_NAME_ADDVALUES);
				DB_Setting.Create_Table(DB_Setting.TABLE_NAME_ADDVALUES, DB_Setting.Table_Creation_AddValues);
				Tabelle_laden(mFunctionSpinner.getSelectedItem().toString());
			}
		});
	}

	/**
	 * Builds one row per AddValuesDaten: a header plus a value that is shown as a time or as a
	 * plain number depending on its type. Tapping the value opens InputValue for that row.
	 */
	private class TabellenAdapter extends BaseAdapter
	{
		private Context mContext = null;
		private ArrayList<AddValuesDaten> mListe = new ArrayList<AddValuesDaten>();
		private FLIGHTTIME_TYP mFlightTimeTyp = FLIGHTTIME_TYP.HourMinute;

		public TabellenAdapter(Context aContext, ArrayList<AddValuesDaten> aListe, FLIGHTTIME_TYP aFlightTimeTyp)
		{
			mContext = aContext;
			mListe = aListe;
			mFlightTimeTyp = aFlightTimeTyp;
		}

		private TextView Textview_setzen(TextView Textview)
		{
			// A color state list, when set, takes precedence; otherwise a plain text color and a
			// selector background are applied.
			if (Setting.Options.colorstatelist != null) Textview.setTextColor(Setting.Options.colorstatelist);
			else
			{
				Textview.setTextColor(Setting.Options.TextColor);
				Textview.setBackgroundResource(Setting.Options.BackgroundSelector);
			}

			return Textview;
		}

		@Override
		public int getCount()
		{
			return mListe.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mListe.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final LayoutInflater Inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final LinearLayout MyView = (LinearLayout) Inflater.inflate(R.layout.logbook_setting_addvalues2_item, null);
			MyView.setBackgroundColor(Setting.Options.BackgroundColor);

			TextView Header = (TextView)MyView.findViewById(R.id.Logbook_Setting_AddValue_Item_Header);
			Header.setText(mListe.get(position).mHeader);
			Textview_setzen(Header);

			TextView Value = (TextView)MyView.findViewById(R.id.Logbook_Setting_AddValue_Item_Value);
			long Wert = mListe.get(position).mValue;

			if (mListe.get(position).mAddValeTyp == AddValueTyp.FlightTime) Value.setText(Tool.Time_to_String(Wert, mFlightTimeTyp));
			else Value.setText(String.valueOf(Wert));

			Textview_setzen(Value);
			// The row index is stored as a tag, so the click handler reads it back and passes it
			// to InputValue as the list index.
			Value.setTag(R.string.AddValue_Position, position);

			Value.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						final int Position = (Integer)((TextView)v).getTag(R.string.AddValue_Position);
						// The entry's own type decides whether the dialog parses a time or an
						// integer.
						if (mListe.get(position).mAddValeTyp == AddValueTyp.FlightTime) InputValue(v, Position, AddValueTyp.FlightTime);
						else InputValue(v, Position, AddValueTyp.IntValue);
					}
					catch (Exception ex) { }
				}
			});

			return MyView;
		}
	}

}
