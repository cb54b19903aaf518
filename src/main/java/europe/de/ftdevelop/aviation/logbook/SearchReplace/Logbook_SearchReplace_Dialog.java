/*
 * Walks the logbook rows matched by a selection passed in the Intent. For each row it shows one
 * column's old value beside its replaced value, and the user can replace it, skip it, or replace
 * all remaining rows. onCreate reads the extras, opens the database and puts a shared cursor on
 * the first match. Replace and Skip move that cursor forward and either show the next row or the
 * final count. Replace all runs the same per-row update on a background thread over the same
 * cursor and reports progress through a handler; onDestroy waits for that thread before closing
 * the cursor and database.
 */
package europe.de.ftdevelop.aviation.logbook.SearchReplace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;

import java.util.regex.Matcher;

public class Logbook_SearchReplace_Dialog extends Activity {

	private LinearLayout Main_Layout = null;
	private Button mSkipButton = null;
	private Button mReplaceButton = null;
	private Button mReplaceAllButton = null;
	private TextView Counter_View = null;
	private TextView Question_View = null;
	private TextView mOldValue_TextView = null;
	private TextView mNewValue_TextView = null;

	/**
	 * Counts rows whose new value differs from the old one; the finished dialog shows this number.
	 */
	private int mZaehler = 0;

	private String Eingabe_string = "";
	private String Replace_string = "";
	/**
	 * Raw SQL WHERE clause text, appended directly to the query in onCreate.
	 */
	private String Selection = "";
	private String DB_Column = "";
	private boolean mWholeEntry = false;
	
	private SQLiteDatabase mDatabase = null;
    private Cursor mCursor = null;
	
	private ProgressDialog mProgressDialog = null;
	/**
	 * Absolute cursor position reached by replace all, or -1 to tell the handler the loop has
	 * finished.
	 */
	private int mProgressZaehler = 0;
	private Thread mReplaceAllThread = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (europe.de.ftdevelop.aviation.logbook.Setting.Setting.Options.ShowTheme()) {
			setTheme(europe.de.ftdevelop.aviation.logbook.Setting.Setting.Options.GetTheme());
		}

		setContentView(R.layout.logbook_searchreplace_dialog);
		Main_Layout = (LinearLayout) findViewById(R.id.LogBook_SearchReplace_Dialog_MainLayout);
		Main_Layout.setBackgroundColor(europe.de.ftdevelop.aviation.logbook.Setting.Setting.Options.BackgroundColor);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

			// Above the named API level the content is drawn edge to edge, so the layout is padded
			// by the system bar insets to keep its controls clear of the bars.
			ViewCompat.setOnApplyWindowInsetsListener(Main_Layout, (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}


		mSkipButton = findViewById(R.id.LogBook_SearchReplace_Dialog_Skip_Button);
		mSkipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Skip();
			}
		});

		mReplaceButton = findViewById(R.id.LogBook_SearchReplace_Dialog_Replace_Button);
		mReplaceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Replace();
			}
		});

		mReplaceAllButton = findViewById(R.id.LogBook_SearchReplace_Dialog_ReplaceAll_Button);
		mReplaceAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReplaceAll();
				// All three buttons are disabled so the UI thread cannot move the shared cursor
				// while the background thread walks it.
				mReplaceButton.setEnabled(false);
				mReplaceAllButton.setEnabled(false);
				mSkipButton.setEnabled(false);
			}
		});

		Counter_View = findViewById(R.id.LogBook_SearchReplace_Dialog_Count_Textview);
		Counter_View.setTextColor(europe.de.ftdevelop.aviation.logbook.Setting.Setting.Options.TextColor);

		Question_View = findViewById(R.id.LogBook_SearchReplace_Dialog_Question_Textview);
		Question_View.setTextColor(Setting.Options.TextColor);

		mOldValue_TextView = findViewById(R.id.LogBook_SearchReplace_Dialog_OldValue_Textview);
		mOldValue_TextView.setTextColor(Setting.Options.TextColor);

		mNewValue_TextView = findViewById(R.id.LogBook_SearchReplace_Dialog_NewValue_Textview);
		mNewValue_TextView.setTextColor(Setting.Options.TextColor);


		Intent_auslesen(getIntent());

        mDatabase = DB.open();
        String sql = "select * from " + DB.Tablename + " where " + Selection;
        mCursor = mDatabase.rawQuery(sql, null);
        mCursor.moveToFirst();

		Inhalt_anzeigen();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Replace all stops at its next row once the page is finishing or destroyed. It is waited
		// for, and its progress messages dropped, before the cursor it reads is closed.
		if (mReplaceAllThread != null) {
			try {
				mReplaceAllThread.join();
			} catch (InterruptedException e) {
				// ignore
			}
			mProgressHandler.removeCallbacksAndMessages(null);
		}

		// Cursor Schließen 
		if (mCursor != null && mCursor.isClosed() == false)
			mCursor.close();

		if (mDatabase != null && mDatabase.isOpen())
			mDatabase.close();
	}

	
	private void Intent_auslesen(Intent Daten) {
		Eingabe_string = Daten.getStringExtra("Eingabe");
		Replace_string = Daten.getStringExtra("Replace");
		Selection = Daten.getStringExtra("Selection");
		DB_Column = Daten.getStringExtra("DB_Column");
		mWholeEntry = Daten.getBooleanExtra("WholeEntry", false);
	}

	private void Inhalt_anzeigen() {
		final String oldValue = DB_Tool.getString(mCursor, DB_Column);
		mOldValue_TextView.setText(oldValue);
		// Eingabe_string is used as a regular expression, and quoteReplacement makes any $ or \ in
		// Replace_string literal; for example, old "D-EABC" with "EABC" to "EXYZ" gives "D-EXYZ",
		// while WholeEntry replaces the entire value.
		final String newValue = (mWholeEntry) ? Replace_string : oldValue.replaceAll(Eingabe_string, Matcher.quoteReplacement(Replace_string));
		mNewValue_TextView.setText(newValue);

		// Turns the zero-based cursor position into a 1-based count, so position 0 of 5 rows shows
		// "1 of 5".
		Counter_View.setText(String.valueOf(mCursor.getPosition() + 1) + " of " + String.valueOf(mCursor.getCount()));
	}

	
	private void DB_Replace(Cursor cursor, String Column) {
		// -1 is the fallback when no row id can be read; no update is written then.
		int rowID = DB_Tool.getInt(cursor, DB.ROW_ID, -1);
		String alter_Wert = DB_Tool.getString(cursor, Column);
		String neuer_Wert = (mWholeEntry) ? Replace_string : alter_Wert.replaceAll(Eingabe_string, Matcher.quoteReplacement(Replace_string));
		
		ContentValues values = new ContentValues();
		// Both callers pass DB_Column as Column, so the column read and the column written are the
		// same.
		values.put(DB_Column, neuer_Wert);
		if (rowID > -1)
			DB.update(this, DB.Tablename, values, rowID);

		// The count depends only on whether the value changed, so in WholeEntry mode a row already
		// equal to Replace_string is not counted.
		if (!neuer_Wert.equals(alter_Wert))
			mZaehler++;
	}

	
	private void Replace() {
		DB_Replace(mCursor, DB_Column);
		// Writes the current row first, then advances; past the last row the finished dialog is
		// shown instead.
		mCursor.moveToNext();
		if (!mCursor.isAfterLast()) {
			Inhalt_anzeigen();
		} else {
			Ready_Dialog();
		}
	}

	private void Skip() {
		mCursor.moveToNext();
		if (!mCursor.isAfterLast()) {
			Inhalt_anzeigen();
		} else {
			Ready_Dialog();
		}
	}

	private void Cancel() {
		// finish is called only when the user confirms; declining keeps the search running.
		new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Abort", "Do you want to abort?", new DialogBox.OnOkButtonListener() {
			@Override
			public void OnOkButton_Listener() {
				finish();
			}
		});
	}

	
	private void Ready_Dialog() {
		new DialogBox(this, "Ready", String.valueOf(mZaehler) + " data sets were replaced.", new DialogBox.OnOkButtonListener() {
			@Override
			public void OnOkButton_Listener() {
				finish();
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is intercepted on key down only when AutosaveDialog is set, so the user confirms
		// before aborting; otherwise the default back handling runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (Setting.Options.AutosaveDialog){
					Cancel();
					return true;
				}
				
			}
		}

		return super.dispatchKeyEvent(event);
	}

	
	
	/**
	 * ReplaceAll = "Alle Ersetzen". --> Ersetzt alle noch folgenden Logbuch-Daten die dem Filter entsprechen
	 */
	public void ReplaceAll() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setTitle("Updating database");
		// The maximum is the total row count, and the counter starts at the current position, so
		// the bar shows absolute progress even when earlier rows were already handled one by one.
		mProgressDialog.setMax(mCursor.getCount());
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();

		mReplaceAllThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				SQLiteDatabase db = DB.open();
				// Without a database handle the loop is not run at all.
				if (db == null)
					return;
				
				mProgressZaehler = mCursor.getPosition();
				// The finishing and destroyed checks let onDestroy stop this loop at its next row
				// before it joins the thread.
				while (!mCursor.isAfterLast() && !isFinishing() && !isDestroyed()) {
					DB_Replace(mCursor, DB_Column);

					mProgressZaehler++;
					mProgressHandler.sendEmptyMessage(0);

					mCursor.moveToNext();
				}

				if (db != null && db.isOpen())
					db.close();

				// Sets the sentinel after the loop so the handler dismisses the progress bar and
				// shows the final count.
				mProgressZaehler = -1;
				mProgressHandler.sendEmptyMessage(0);

			}
		});

		mReplaceAllThread.start();


	}

	/**
	 * Created with the field initialisers, so its messages are handled on the thread that built
	 * the activity; they carry no data, and the handler reads the shared mProgressZaehler instead.
	 */
	private Handler mProgressHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{

			super.handleMessage(msg);

			if (mProgressZaehler == -1) {
				mProgressDialog.dismiss();

				Ready_Dialog();
				return;

			}


			// Fortschrittsbalken auf mProgressZaehler setzen.
			mProgressDialog.setProgress(mProgressZaehler);

		}
		
	};
	
}
