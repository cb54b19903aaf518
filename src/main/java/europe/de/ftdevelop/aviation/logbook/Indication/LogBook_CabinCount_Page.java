/*
 * Shows a per-cabin count list from DB_Cabin with a total-count label, inside an activity that can
 * toggle sort direction or rebuild the cabin database from its options menu. onCreate wires the
 * views and fills the list once through Tabelle_updaten. The sort menu item flips mSortingAsc and
 * runs Tabelle_updaten again, which queries DB_Cabin and swaps in a new adapter. The activity owns
 * the current cursor in mCursor and closes it, along with DB_Cabin, in onDestroy.
 */
package europe.de.ftdevelop.aviation.logbook.Indication;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB_Cabin;
import europe.de.ftdevelop.toolbox.DB_Tool;

public class LogBook_CabinCount_Page extends Activity
{

	private ListView mTabelle = null;
	private Button mBackButton = null;
	private TextView mCountView = null;

	/**
	 * Sort direction passed to DB_Cabin.getAnzahl. It starts false, shown as "Sorting: Desc", and
	 * each tap on menu item 300 flips it.
	 */
	private boolean mSortingAsc = false;

	private DB_Cabin mDBCabin = null;
	/**
	 * The cursor now backing the list adapter. This activity owns it, so it is closed when
	 * Tabelle_updaten replaces it and again in onDestroy.
	 */
	private Cursor mCursor = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (Setting.Options.ShowTheme())
			setTheme(Setting.Options.GetTheme());
		setContentView(R.layout.logbook_cabincount_layout);

        // Only on releases newer than UPSIDE_DOWN_CAKE does the window draw edge to edge, with the
        // root padded by the system-bar insets so the list and buttons stay clear of the bars.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            RelativeLayout layout_root = (RelativeLayout) findViewById(R.id.LogBook_CabinCount_root);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(layout_root, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Apply the insets paddings to the view.
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                // Return CONSUMED if we don't want the window insets to keep being
                // passed down to descendant views.
                return windowInsets;
            });
        }

		mDBCabin = new DB_Cabin();
		mTabelle = findViewById(R.id.LogBook_CabinCount_Tabelle_ListView);
		mCountView = findViewById(R.id.LogBook_CabinCount_Count_TextView);

		mBackButton = findViewById(R.id.LogBook_CabinCount_Back_Button);
		mBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// Fills the list once at start. Later refreshes come only from the sort menu item.
		Tabelle_updaten();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The adapter still points at mCursor, so it is closed here rather than by the adapter,
		// and DB_Cabin is closed after it.
		if (mCursor != null)
			mCursor.close();
		mDBCabin.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, 200, Menu.NONE, "Create DB");
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean value = super.onPrepareOptionsMenu(menu);
		// The sort item is removed before it is added again, so repeated preparation never stacks
		// two items with id 300, and its label always matches the current mSortingAsc.
		menu.removeItem(300);
		if (mSortingAsc)
			menu.add(Menu.NONE, 300, Menu.NONE, "Sorting: Asc");
		else
			menu.add(Menu.NONE, 300, Menu.NONE, "Sorting: Desc");

		return value;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = super.onOptionsItemSelected(item);
		switch (item.getItemId())
		{
			case 200:
				// Deletes the database file named DB_Cabin.DB_NAME, then has a fresh DB_Cabin
				// rebuild it through Neu_einlesen with this activity and class. The list is not
				// refreshed here.
				deleteDatabase(DB_Cabin.DB_NAME);
				DB_Cabin database = new DB_Cabin();
				database.Neu_einlesen(LogBook_CabinCount_Page.this, LogBook_CabinCount_Page.class, true, true);
				break;

			case 300:
				mSortingAsc = !mSortingAsc;
				Tabelle_updaten();
				break;
		}
		return result;
	}

	private void Tabelle_updaten()
	{
		// A non-empty result replaces mCursor. On a null or empty result it returns early, so the previous
		// adapter and count stay visible.
		Cursor cursor = mDBCabin.getAnzahl(mSortingAsc);
		if (DB_Tool.CursorIsNullOrEmpty(cursor))
		{
			if (cursor != null)
				cursor.close();
			return;
		}
		mCountView.setText("Count: " + String.valueOf(cursor.getCount()));
		// The new adapter is installed before the old cursor is closed, so the list never reads
		// from a closed cursor.
		mTabelle.setAdapter(new MeinAdapter(LogBook_CabinCount_Page.this, cursor));
		if (mCursor != null)
			mCursor.close();
		mCursor = cursor;
	}

	/**
	 * Binds each cursor row into the shared statistic list-item layout. Flags 0 mean no automatic
	 * requery.
	 */
	private class MeinAdapter extends CursorAdapter
	{

		public MeinAdapter(Context context, Cursor cursor)
		{
			super(context, cursor, 0);

		}

		public void bindView(View v, Context context, Cursor cursor)
		{
			TextView t1 = (TextView) v.findViewById(R.id.LogBook_Statistic_ListItem_Value);
			String value = DB_Tool.getString(cursor,DB_Cabin.NAME,"");
			t1.setText(value);

			t1 = (TextView) v.findViewById(R.id.LogBook_Statistic_ListItem_Count);
			// The count comes from the "Anzahl" column, so the DB_Cabin query must return a column
			// with that name.
			value = String.valueOf(DB_Tool.getInt(cursor,"Anzahl"));
			t1.setText(value);

			t1 = (TextView) v.findViewById(R.id.LogBook_Statistic_ListItem_Variable);
			// The layout's third slot has no use on this page and is cleared to an empty string.
			value = "";
			t1.setText(value);
		}

		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates with a null parent, so the ListView supplies the layout parameters.
			return mInflater.inflate(R.layout.logbook_statistic_listitem_small, null);
		}
	}
}
