/*
 * Shows the cabin crew names stored through DB_Cabin together with a count column, filtered live
 * by the text field and sorted by the options menu. onResume opens the database and fills the
 * list, and onPause closes the cursor and the database, so every refresh depends on being between
 * those two calls. Filter edits, menu choices, inserts, updates and deletes all end in
 * Tabelle_updaten with the current filter text, which swaps in a fresh cursor and adapter. Tapping
 * a row's name or count opens ClickMenu, which routes to a database search, a delete, the
 * find/replace page or a rename.
 */
package europe.de.ftdevelop.aviation.logbook.DBViewer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.Indication.LogBook_ListPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.SearchReplace.LogBook_SearchReplace;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Cabin;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

public class DBViewer_Cabin extends Activity {

	//
	// Konstanten
	//
	private static final int MENU_ID_ORDER_NAME_ASC = 210;
	/**
	 * Each id is added in onPrepareOptionsMenu and matched in onOptionsItemSelected, so the two
	 * places must use the same constants.
	 */
	private static final int MENU_ID_ORDER_NAME_DESC = 220;
	private static final int MENU_ID_ORDER_COUNT_ASC = 230;
	private static final int MENU_ID_ORDER_COUNT_DESC = 240;
	private static final int MENU_ID_INSERT_MODE = 250;
	private static final int MENU_ID_CA_IMPORT = 300;

	//
	// View Einträge
	//
	private RelativeLayout mMainLayout = null;
	private LinearLayout mFilterLayout = null;
	private ListView mTabelle = null;
	private EditText mFilterEdit = null;
	private Button mBackButton = null;
	private Button mCreate_Button = null;
	private Button mInsertButton = null;
	private TextView Count_Label = null;

	//
	// Datenbank
	//
	private DB_Cabin mDB = null;
	/**
	 * Cursor behind the current list adapter; Tabelle_updaten replaces it, and onPause closes it.
	 */
	private Cursor mCursor = null;

	//
	// Filter/Sortierung
	//
	private String mOrderColumn = DB_Cabin.NAME;
	/**
	 * Passed with mOrderColumn to getNames on every refresh; only the sort menu entries change
	 * them.
	 */
	private boolean mOrderAsc = true;

	//
	// Insert Mode (Einfüge-Modus)
	//
	private boolean mInsertMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Theme setzen
		if (Setting.Options.ShowTheme()) {
			// The theme is set before setContentView so the inflated layout picks it up.
			setTheme(Setting.Options.GetTheme());
		}

		// Layout setzen
		setContentView(R.layout.logbook_dbviewer_layout);
		
		// Display eingeschaltet lassen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Hauptlayout ansprechen
		mMainLayout = (RelativeLayout) findViewById(R.id.LogBook_DBViewer_MainLayout);
		mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);

		//API 35 Layout Handling
		if(Build.VERSION.SDK_INT > 34) { // Build.VERSION_CODES.VANILLA_ICE_CREAM
			// From API 35 on, content is drawn edge to edge. The listener pads the main layout by
			// the system bar insets so buttons and list stay clear of the status and navigation
			// bars. Returning the insets unconsumed lets child views see them too.
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(mMainLayout, (v, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				return windowInsets;
			});
		}

		// Filter Layout ansprechen
		mFilterLayout = (LinearLayout) findViewById(R.id.LogBook_DBViewer_Filter_Layout);
		mFilterLayout.setVisibility(View.VISIBLE);

		// Listenview ansprechen
		mTabelle = (ListView) findViewById(R.id.LogBook_DBViewer_Tabelle_Listview);

		// Zurück-Button ansprechen
		mBackButton = (Button) findViewById(R.id.LogBook_DBViewer_OK_Button);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Create/Delete-Button ansprechen
		mCreate_Button = (Button) findViewById(R.id.LogBook_DBViewer_Delete_Button);
		// Despite the view id, this button asks for confirmation and then deletes and rebuilds the
		// cabin database.
		mCreate_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DB_erstellen_Dialog();
			}
		});

		// Insert-Button ansprechen
		mInsertButton = (Button) findViewById(R.id.LogBook_DBViewer_Insert_Button);
		mInsertButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Neuen_Namen_einfuegen();
			}
		});

		// Edittext ansprechen
		mFilterEdit = (EditText) findViewById(R.id.LogBook_DBViewer_FilterEdit_Edit);
		// Every edit refreshes the list through afterTextChanged, so the filter applies as the
		// user types.
		mFilterEdit.addTextChangedListener(textwatcher);

		// Label ansprechen
		Count_Label = (TextView) findViewById(R.id.LogBook_DBViewer_Count_Textview);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Datenbank öffnen
		mDB = new DB_Cabin();

		// Tabellenansicht updaten
		Tabelle_updaten(mFilterEdit.getText().toString());
	}

	@Override
	public void onPause() {
		super.onPause();

		// Cursor schliessen
		DB_Tool.CloseCursor(mCursor);
		// Datenbank schliessen
		mDB.close();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean ret;
		ret = super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt on each prepare so the insert mode label always matches mInsertMode.
		menu.clear();

		// Filter Optionen
		menu.add(0, MENU_ID_ORDER_NAME_ASC, 0, "Name (asc)");
		menu.add(0, MENU_ID_ORDER_NAME_DESC, 0, "Name (desc)");
		menu.add(0, MENU_ID_ORDER_COUNT_ASC, 0, "Count(asc)");
		menu.add(0, MENU_ID_ORDER_COUNT_DESC, 0, "Count (desc)");

		// Insert Mode (Einfüge-Modus)
		if (mInsertMode) {
			menu.add(0, MENU_ID_INSERT_MODE, 0, "Insert Mode on");
		} else {
			menu.add(0, MENU_ID_INSERT_MODE, 0, "Insert Mode off");
		}

		// CA Liste importieren Option. Nur in der Debug-Version verfügbar
		if (Tools.isDebuggable(this)) {
			menu.add(0, MENU_ID_CA_IMPORT, 0, "Import CAList");
		}

		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret;
		// After any item, including ones not handled here, the table is reloaded so a new sort
		// order takes effect at once.
		ret = super.onOptionsItemSelected(item);

		switch (item.getItemId()) {

		case MENU_ID_ORDER_NAME_ASC:
			mOrderColumn = DB_Cabin.NAME;
			mOrderAsc = true;
			break;

		case MENU_ID_ORDER_NAME_DESC:
			mOrderColumn = DB_Cabin.NAME;
			mOrderAsc = false;
			break;

		case MENU_ID_ORDER_COUNT_ASC:
			mOrderColumn = DB_Cabin.ANZAHL;
			mOrderAsc = true;
			break;

		case MENU_ID_ORDER_COUNT_DESC:
			mOrderColumn = DB_Cabin.ANZAHL;
			mOrderAsc = false;
			break;

		case MENU_ID_INSERT_MODE:
			// Insert Mode umschalten
			mInsertMode = !mInsertMode;
			// Insert mode only shows or hides the insert button; the insert itself is done by
			// Neuen_Namen_einfuegen.
			if (mInsertMode) {
				mInsertButton.setVisibility(View.VISIBLE);
			} else {
				mInsertButton.setVisibility(View.GONE);
			}
			break;

		case MENU_ID_CA_IMPORT:
			CAListeImportieren();
			break;
		}

		// Tabellenansicht updaten
		Tabelle_updaten(mFilterEdit.getText().toString());

		return ret;
	}

	/**
	 * The old cursor is closed only after the new adapter is set, so the list is never bound to a
	 * closed cursor. setItemsCanFocus lets the clickable text views inside each row receive taps.
	 * The label shows the row count, e.g. 12 matching names give "Count: 12"; a null or empty
	 * cursor gives "Count: 0".
	 */
	private void Tabelle_updaten(String aFilter) {

		// Cursor erstellen
		Cursor oldCursor = mCursor;
		mCursor = mDB.getNames(aFilter, true, mOrderColumn, mOrderAsc);

		// Cursor adapter füllen und der Tabelle zuweisen
		mTabelle.setAdapter(new cursoradapter(this, mCursor));
		// Vorherigen Cursor schliessen
		DB_Tool.CloseCursor(oldCursor);

		// Liste darf klickbare Elemente enthalten
		mTabelle.setItemsCanFocus(true);

		// Count anzeigen
		if (!DB_Tool.CursorIsNullOrEmpty(mCursor)) {
			Count_Label.setText("Count: " + String.valueOf(mCursor.getCount()));
		} else {
			Count_Label.setText("Count: 0");
		}

	}

	private class cursoradapter extends CursorAdapter {

		public cursoradapter(Context context, Cursor cursor) {
			// Flags 0 register no content observer, so the adapter never reloads on its own;
			// changes appear only through Tabelle_updaten.
			super(context, cursor, 0x0);
		}

		/**
		 * A color state list, when set, replaces the plain text color; otherwise the plain color
		 * is used with the selector background.
		 */
		private void Textviewstyle_setzen(TextView aView) {
			if (Setting.Options.colorstatelist != null) {
				aView.setTextColor(Setting.Options.colorstatelist);
			} else {
				aView.setTextColor(Setting.Options.TextColor);
				aView.setBackgroundResource(Setting.Options.BackgroundSelector);
			}
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			// The row id is captured as a final local so each bound row's click listeners pass
			// their own id to ClickMenu.
			final int id = DB_Tool.getInt(cursor, DB_Cabin.ROW_ID);

			// View beschreiben
			view.setBackgroundResource(Setting.Options.BackgroundSelector);
			view.setTag(DB_Tool.getString(cursor, DB_Cabin.NAME, ""));

			// Name einsetzen
			TextView TextView_Name = (TextView) view.findViewById(R.id.DBViewer_Cabin_Name);
			Textviewstyle_setzen(TextView_Name);
			// The name goes into the tag of both text views, so a tap on the name or the count
			// opens the menu for the same entry.
			TextView_Name.setTag(DB_Tool.getString(cursor, DB_Cabin.NAME, ""));
			TextView_Name.setText(DB_Tool.getString(cursor, DB_Cabin.NAME, ""));
			TextView_Name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String tag;
					tag = ((String) ((TextView) v).getTag());
					ClickMenu(id, tag);
				}
			});

			// Count einsetzen
			TextView TextView_Count = (TextView) view.findViewById(R.id.DBViewer_Cabin_Count);
			Textviewstyle_setzen(TextView_Count);
			TextView_Count.setTag(DB_Tool.getString(cursor, DB_Cabin.NAME, ""));
			TextView_Count.setText(String.valueOf(DB_Tool.getInt(cursor, DB_Cabin.ANZAHL)));
			TextView_Count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String tag;
					tag = ((String) ((TextView) v).getTag());
					ClickMenu(id, tag);
				}
			});
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater;
			View ret;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent ignores the layout parameters of the row's root
			// element.
			ret = inflater.inflate(R.layout.dbviewer_cabin, null);
			return ret;
		}
	}

	private void DB_erstellen_Dialog() {
		
		// Button Listener erstellen
		DialogBox.OnOkButtonListener listener = new DialogBox.//
				OnOkButtonListener() {

			@Override
			public void OnOkButton_Listener() {
				DB_erstellen();

			}
		};

		// Dialogbox erstellen
		new DialogBox(this, //
				DialogBox.ButtonTyp.YesNO, //
				"Confirmation",//
				"Do you want to create the list?", //
				listener//
		);
	}

	/**
	 * The database file is deleted first, so Neu_einlesen starts from an empty database instead of
	 * adding to the old one.
	 */
	private void DB_erstellen() {

		// Datenbank löschen
		deleteDatabase(DB_Cabin.DB_NAME);

		// Neue Datenbank erstellen
		DB_Cabin myDB = new DB_Cabin();
		myDB.Neu_einlesen(this, DBViewer_Cabin.class, true, false);
		myDB.close();
	}

	private void CAListeImportieren() {

		// Datenbank erstellen
		DB_Cabin myDB = new DB_Cabin();
		// Unlike DB_erstellen, the existing database is kept and Neu_einlesen is called with the
		// other flag pair.
		myDB.Neu_einlesen(this, DBViewer_Cabin.class, false, true);
		myDB.close();
	}

	private void Neuen_Namen_einfuegen() {
		long ret;
		// The filter text itself is inserted as the new name; a toast appears only when
		// insertCheck returns a positive value, but the list is reloaded either way.
		ret = DB_Cabin.insertCheck(mFilterEdit.getText().toString(), 0);
		if (ret > 0) {
			Toast.makeText(this, "Name inserted", Toast.LENGTH_SHORT).show();
		}
		// Tabelle updaten
		Tabelle_updaten(mFilterEdit.getText().toString());
	}

	private TextWatcher textwatcher = new TextWatcher() {
		// wird nach der Änderung aufgerufen
		@Override
		public void afterTextChanged(Editable s) {
			// Only the after-change callback does work; the other two are required by the
			// interface.
			Tabelle_updaten(s.toString());
		}

		// wird vor Änderung aufgerufen
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// wird bei der Änderung aufgerufen
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	/**
	 * Builds a single-column update for one row id; the list is reloaded only when update reports
	 * a positive result.
	 */
	private void Eintrag_updaten(String aColum, String aValue, int aRawID) {

		// ContentValues erstellen
		ContentValues mValue = new ContentValues();
		mValue.put(aColum, aValue);

		// Eintrag erstellen
		long ret = DB_Cabin.update(this, mValue, aRawID);

		// Ergebnis anzeigen und die Tabelle updaten
		if (ret > 0) {
			Toast.makeText(this, "Update completed", Toast.LENGTH_SHORT).show();
			// Tabelle updaten
			Tabelle_updaten(mFilterEdit.getText().toString());
		} else {
			Toast.makeText(this, "Could change the entry", Toast.LENGTH_SHORT).show();
		}
	}

	private void Eintrag_aendern(final String Column, final int id, String aOldValue) {

		// Button Listener erstellen
		InputBox.OnInputBox_Input listener = new InputBox.//
				OnInputBox_Input() {

			@Override
			public void onInputBox_Input(String aValue) {
				// The entered value is written to the column and row fixed when the dialog was
				// opened.
				Eintrag_updaten(Column, aValue, id);
			}
		};

		// Edit öffnen, ebenfalls den alten Wert setzen
		new InputBox(this, //
				"Enter new value", //
				aOldValue,//
				1, //
				listener//
		);						

	}

	/**
	 * Deletes by row id; on a zero or negative result the list is left as it is.
	 */
	private void Reihe_loeschen(int aRawID) {

		// Zeile löschen
		long ret = DB_Cabin.delete(this, aRawID);

		// Ergebnis anzeigen und die Tabelle updaten
		if (ret > 0) {
			Toast.makeText(this, "Row deleted", Toast.LENGTH_SHORT).show();
			// Tabelle updaten
			Tabelle_updaten(mFilterEdit.getText().toString());
		} else {
			Toast.makeText(this, "Could not delete the row", Toast.LENGTH_SHORT).show();
		}
	}

	private void LoeschenDialog(final int id) {

		// Button Listener erstellen
		DialogBox.OnOkButtonListener listener = new DialogBox.//
				OnOkButtonListener() {

			@Override
			public void OnOkButton_Listener() {
				// Deletion runs only from the dialog's OK button, never directly from the picker.
				Reihe_loeschen(id);
			}
		};

		// Dialogbox erstellen
		new DialogBox(this, //
				DialogBox.ButtonTyp.YesNO, //
				"Delete", //
				"Are sure you want to delete this row?", //
				listener//
		);						

	}

	private void StartFindReplacePage(String aName) {
		Intent intent;
		// Passes the name to the find/replace activity through the INTENT_CABIN extra.
		intent = new Intent(LogBook_SearchReplace.ACTION_CHANGE_CABIN);
		intent.putExtra(LogBook_SearchReplace.INTENT_CABIN, aName);
		startActivity(intent);
	}

	private void SearchInDatabase(String aName) {

		Intent intent;

		// Intent erstellen und starten
		intent = new Intent(LogBook_ListPage.ACTION_FILTER_ACESS);

		// Hochkommas im Namen maskieren
		intent.putExtra(LogBook_ListPage.INTENT_WHERE_BED, //
				DB.CABIN_CREW + " like '%" + String.valueOf(aName).replace("'", "''") + "%'");

		startActivity(intent);
	}

	/**
	 * The picker reports the chosen position, and the checks below map positions 0 to 3 to the
	 * array entries, so reordering the array means changing the index checks too.
	 */
	private void ClickMenu(final int aID, final String aName) {
		String[] list;
		list = new String[] { "Search in database", //
				"Delete entry", //
				"Find/Replace", //
				"Change value" //
		};

		SelectionPicker.OnSelectionSelected listener = new SelectionPicker.//
				OnSelectionSelected() {
			@Override
			public void onSelectionSelected(String aItem, int aIndex) {

				if (aIndex == 0) {
					SearchInDatabase(aName);
				}

				if (aIndex == 1) {
					LoeschenDialog(aID);
				}

				if (aIndex == 2) {
					StartFindReplacePage(aName);
				}

				if (aIndex == 3) {
					// Change value always edits the NAME column, prefilled with the current name.
					Eintrag_aendern(DB_Cabin.NAME, aID, aName);
				}
			}
		};

		// Dialogbox erstellen
		new SelectionPicker(//
				this, //
				list, //
				listener//
		);
	}

}
