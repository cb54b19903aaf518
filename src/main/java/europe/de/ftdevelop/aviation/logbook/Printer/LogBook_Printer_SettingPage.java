/*
 * Lets the user edit, for one of three setting slots, the list of columns a logbook printout uses:
 * which logbook field each column shows, its header label, its width and its alignment. All of
 * this is stored through DB_Setting. Choosing a slot in the spinner sets mSettingNo, and
 * Tabelle_laden re-queries that slot and swaps in a fresh TabelleAdapter. Every edit made in a row
 * is written to the database straight away and then reloads the list. A long click offers drag or
 * delete. Drag mode is the shared mDragDropAktiv flag: StartDrag sets it, and the next click on
 * any row or cell goes through Drag to Drop, while opening the options menu clears it. The intent
 * action picks PDF or HTML, which changes the preview path and the alignment choices.
 */
package europe.de.ftdevelop.aviation.logbook.Printer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.aviation.logbook.database.DB_Setting;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;

/**
 * Activity holding the editor state shared by the outer methods and the inner cursor adapter.
 */
public class LogBook_Printer_SettingPage extends Activity {

	/**
	 * Intent action that switches this page to HTML mode in onCreate.
	 */
	public static String ACTION_HTML_REPOPT = "europe.de.ftdevelop.aviation.logbook.Printer.LogBook_Printer_SettingPage.ACTION_HTML_REPOPT";
	/**
	 * Intent action for PDF mode; an intent with no action or another action also ends up in PDF
	 * mode through the field default.
	 */
	public static String ACTION_PDF_REPOPT = "europe.de.ftdevelop.aviation.logbook.Printer.LogBook_Printer_SettingPage.ACTION_PDF_REPOPT";
	
	private enum PrintTyp{
		PDF,
		HTML
	}
	
	/**
	 * Chooses the preview path in StartPreview and the alignment choices in
	 * Selection_Picker_Align.
	 */
	private PrintTyp mPrintTyp = PrintTyp.PDF;
	
	private RelativeLayout mMainLayout = null;
	
	private Spinner mSettingSpinner = null;
	/**
	 * Setting slot 1 to 3, mapped from spinner positions 0 to 2; it is passed to
	 * Printer_getEntries and Printer_Insert, so it must be set before the table is loaded.
	 */
	private int mSettingNo = 1;
	private ListView mTabelle = null;
	private Button mInsertButton = null;
	private Button mPreviewButton = null;
		
	private DB_Setting mdb_setting = null;
		
	// Drag & Drop
	private boolean mDragDropAktiv = false;
	/**
	 * Order value of the row chosen in StartDrag; Drop compares the target against it to decide
	 * between before and after.
	 */
	private int mDragStartPosition = -1;
	/**
	 * Database ID of the row being moved; Drop updates this row, not the clicked one.
	 */
	private int mDragStartID = -1;
		
	/**
	 * Width stored as a string for each column added through AddColumn.
	 */
	private int mDefaultWidth = 150;					// Default Width size
	
	public enum SettingNoTyp{
		Customize1,
		Customize2,
		Customize3
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * Theme for this Activity
		 */
		if (Setting.Options.ShowTheme()) {
		 	setTheme(Setting.Options.GetTheme());
		}
		setContentView(R.layout.logbook_printer_settingpage);
		
		setTitle("Long click for options");
			
		/*
		 * DataBase
		 */
		mdb_setting = new DB_Setting();
		
		/*
		 * Buttons / Spinner / List
		 */
		mMainLayout = (RelativeLayout)findViewById(R.id.Logbook_Printer_SettingPage_Main_Layout);
		mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);
	

		// Edge-to-edge drawing is only turned on above SDK 34; the listener then pads the main
		// layout by the system bar insets so list and buttons stay clear of the bars.
		if (Build.VERSION.SDK_INT > 34){
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			
			ViewCompat.setOnApplyWindowInsetsListener(mMainLayout, (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}
		
		
		
		mTabelle = (ListView) findViewById(R.id.Logbook_Printer_SettingPage_Liste_ListView);
		
		mInsertButton = (Button)findViewById(R.id.Logbook_Printer_SettingPage_NewItem_Button);
		mInsertButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddColumn();
			}
		});
		
		mPreviewButton = (Button)findViewById(R.id.Logbook_Printer_SettingPage_Preview_Button);
		mPreviewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StartPreview();	
			}
		});
		

		/*
		 * Define values for Setting - Spinner and Adaper
		 */
		String[] values = { "Setting 1", 
							"Setting 2", 
							"Setting 3" };
		mSettingSpinner = (Spinner) findViewById(R.id.Logbook_Printer_SettingPage_SettingNo_Spinner);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mSettingSpinner.setAdapter(adapter);
		
		// A Spinner also reports its initial selection, so this listener loads the table as well
		// as the call at the end of onCreate.
		mSettingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
		    	// Positions outside 0 to 2 leave mSettingNo unchanged.
		    	if (position == 0)
		    		mSettingNo = 1;
		    	
		    	if (position == 1)
		    		mSettingNo = 2;
		    	
		    	if (position == 2)
		    		mSettingNo = 3;		    	
		    	
				// The listener already runs on the UI thread, so the reload happens right away.
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						Tabelle_laden();				
					}
				});	
			}
		
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		
		
		
		/*
		 * get call parameter
		 */
		if (getIntent() != null){
			// The two action checks are independent; only an exact match changes mPrintTyp.
			if (getIntent().getAction() != null){
				if (getIntent().getAction().equals(ACTION_PDF_REPOPT))
					mPrintTyp = PrintTyp.PDF;
			}
			
			if (getIntent().getAction() != null){
				if (getIntent().getAction().equals(ACTION_HTML_REPOPT))
					mPrintTyp = PrintTyp.HTML;
			}
		}
		
		
		/*
		 * fill Table
		 */
		Tabelle_laden();

	}// end onCreate

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Closes the DB_Setting instance opened in onCreate.
		mdb_setting.close();
		
	}// end onDestroy
	
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result = super.onPrepareOptionsMenu(menu);
		
		// Opening the options menu cancels a pending drag, which matches the "menu for cancel"
		// title set in StartDrag.
		mDragDropAktiv = false;

		setTitle("Long click for options");
		
		menu.clear();
		// Item ID 200 is the one matched in onOptionsItemSelected.
		menu.add(0, 200, 0, "Delete Printer Tabelle");
		
		return result;
		
	}// end onPrepareOptionsMenu	

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		
		if (item.getItemId() == 200)
		{				
			// Drops the whole printer table, not just the current slot, then closes the page
			// instead of showing an empty list.
			DB_Setting.Drop_Table(DB_Setting.TABLE_NAME_PRINTER);

			finish();
		}	
		
		
		return result;
		
	}// end onOptionsItemSelected	
	
	
	
	/*
	 * fill of Table
	 */
	private void Tabelle_laden(){
		// Queries the rows of the current slot and installs a new adapter first;
		// changeCursor(null) on the old adapter then closes its cursor, so the list never binds
		// from a closed cursor.
		Cursor c = mdb_setting.Printer_getEntries(mSettingNo);
		Object mOldAdapter = mTabelle.getAdapter();
		mTabelle.setAdapter(new TabelleAdapter(this, c));	        
		if (mOldAdapter instanceof CursorAdapter)
			((CursorAdapter) mOldAdapter).changeCursor(null);
	}//end Tabelle_laden
	
	
	/*
	 * Add a Column
	 */
	private void AddColumn(){
	
		// The current row count becomes the new column's order, which appends it at the end: with
		// 4 rows the new column gets 4. Every new column starts as DB.DATE_DEP with that field's
		// label, the default width and left alignment.
		int mPostion = mTabelle.getAdapter().getCount();			
		DB_Setting.Printer_Insert(mSettingNo, mPostion, DB.DATE_DEP, Setting.InputPosition.GetLabel(DB.DATE_DEP), String.valueOf(mDefaultWidth), DB_Setting.AlignTyp.Left.toString());
		Tabelle_laden();
		
	}//end AddColumn
	
	
	/*
	 * Start Preview
	 */
	private void StartPreview(){
		try{
			// HTML starts the preview activity through its action. PDF renders directly through
			// Logbook_Printer_Tabelle_OwnPDF. Any exception is logged and shown as a toast instead
			// of ending the page.
			if (mPrintTyp == PrintTyp.HTML)
				startActivity(new Intent(LogBook_Printer_PreviewPage.ACTION_PREVIEW));
			
			if (mPrintTyp == PrintTyp.PDF)	// PDF Preview
				Logbook_Printer_Tabelle_OwnPDF.Ausdruck_erstellen_Preview(this, 1);
		}
		catch(Exception e){
			Log.e("Preview", "Preview failed", e);
			Toast.makeText(this, "Preview could not be started", Toast.LENGTH_SHORT).show();
		}
	}//end StartPreview
	
	
	/*
	 * delete Column
	 */
	private void  DeleteColumn(int aID){
		// Removes the record and reloads so the list no longer shows it.
		DB_Setting.Printer_delete(aID);
		Tabelle_laden();
	}//end DeleteColumn
	
	
	/*
	 * options menu for a long clicked item
	 */
	private void Selektion_longClick(final int aID, final int aItemPosition){
		// Picker position 0 starts drag mode and position 1 asks for deletion; other positions do
		// nothing.
		String[] theMenu = { "Start drag", 
							 "Delete"};

		new SelectionPicker(this, theMenu, new SelectionPicker.OnSelectionSelected() {
			
			@Override
			public void onSelectionSelected(String text, int position) {
				if (position == 0)
					StartDrag(aID, aItemPosition);
				
				if (position == 1)
					Delete_Dialog(aID);
				
			}
		});		
		
	}//end Selektion_longClick
	
	
	
	
	private void Delete_Dialog(final int aID)
	{
		new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Delete", "Do you wanto to delete this item?",
					   new DialogBox.OnOkButtonListener() {
						
						@Override
						public void OnOkButton_Listener() {
							DeleteItem(aID);
						}
					});
	}//end Delete_Dialog
	
	
	/*
	 * delete Item in DataBase
	 */
	private void DeleteItem(int aID)
	{
		
		try{
			// Negative IDs are ignored, and delete failures are swallowed without feedback.
			if (aID >= 0)
				DeleteColumn(aID);
		}
		catch(Exception e)
		{}		
		
	}//end DeleteItem
	
	
	private void StartDrag(int aID, int aItemPosition)
	{
		// Only records the source row; nothing moves until the user clicks a target row, which
		// goes through Drag.
		mDragDropAktiv = true;
		mDragStartPosition = aItemPosition;
		mDragStartID = aID;
		setTitle("select position to drop (menu for cancel)");					
		
	}// end StartDrag
	
	
	private void Drag(int aItemPosition, int aID)
	{				
		// Clicks outside drag mode are ignored here, although the cell listeners already check the
		// flag.
		if (mDragDropAktiv == false)
			return;
	
		Log.e("Drop", " " + aItemPosition);
		
		// Drop - Work start
		Drop(aItemPosition, aID);
		
	}// end Drag
	
	
	
	/**
	 * Work Start Drop position
	 * 
	 * @param aItemPosition
	 * @param aID
	 */
	private void Drop(int aItemPosition, int aID)
	{
		float mNewPosition;
		
		// A fractional order places the moved row next to the target. Moving from order 5 onto 2
		// gives 1.9, just before the target; moving from 1 onto 4 gives 4.1, just after it.
		// Printer_Reorder is then called on the stored orders.
		if (aItemPosition < mDragStartPosition)
			mNewPosition = aItemPosition - 0.1F;
		else
			mNewPosition = aItemPosition + 0.1F;
		
		
		// Update
		DB_Setting.Printer_update(mDragStartID, DB_Setting.Printer_Order, mNewPosition);
		DB_Setting.Printer_Reorder();
		
		
		// Leaves drag mode and restores the normal title before reloading.
		mDragDropAktiv = false;
		setTitle("Long click for options");			
		
		Tabelle_laden();
		
	}// end Drop
	
	/**  
	 * fill source data to view
	 */
	private class TabelleAdapter extends CursorAdapter{
		/**
		 * Context used by the pickers and input dialogs opened from cell clicks.
		 */
		private Context mContext;
		
		public TabelleAdapter(Context c, Cursor cursor) {
			super(c, cursor, 0);
			mContext = c;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Each row is a LinearLayout, which bindView casts to and styles.
			View retView = inflater.inflate(R.layout.logbook_printer_settingpage_item, null);

			return retView;
			
		}// end newView

		/**
		 * Alignment - Text
		 * 
		 * @param cursor
		 * @param aView
		 */
		private void Selection_Picker_Align(final Cursor cursor, final TextView aView){
			// HTML offers left, center and right; PDF mode below limits the choice to left and
			// right.
			String[] theValues2 = { DB_Setting.AlignTyp.Left.toString(), 
									DB_Setting.AlignTyp.Center.toString(), 
									DB_Setting.AlignTyp.Right.toString()};
			
			String[] theValues1 = { DB_Setting.AlignTyp.Left.toString(), 
									DB_Setting.AlignTyp.Right.toString()};

			String[] theValues = theValues2;
			
			if (mPrintTyp == PrintTyp.PDF)
				theValues = theValues1;
			
			
			new SelectionPicker(mContext, SelectionPicker.ItemTyp.NormalItem, theValues, new SelectionPicker.OnSelectionSelected() {

		       		@Override
		       		public void onSelectionSelected(String text, int position) {
		       			if (position > -1)
		       			{									
		       				// The record ID comes from the tag set in bindView, so the update
		       				// needs no cursor position; a negative ID skips the update, but the
		       				// list still reloads.
		       				int mColumnID = (Integer)aView.getTag(R.string.Printer_ID);
		       				aView.setText(text);
		       					
		       				if (mColumnID >= 0)
		       					DB_Setting.Printer_update(mColumnID, DB_Setting.Printer_Align, text);
		       				
                            Tabelle_laden();
		       			}
		       		}
		       	});
		         
			
		}//end  Selection_Picker_Align
		
		
		
		/**
		 * dropdown selection  
		 * 
		 * @param cursor
		 * @param aView
		 */
		private void Selection_Picker(final Cursor cursor, final TextView aView){
			

			// Columns and labels are parallel arrays: the picker shows labels, and the chosen
			// position selects the stored column key.
			final String[]  ThisColumns = Setting.InputPosition.getColumnsAsArray();					
			final String[] ThisLabels = Setting.InputPosition.getLabelsAsArray();
				
			new SelectionPicker(mContext, SelectionPicker.ItemTyp.NormalItem, ThisLabels, new SelectionPicker.OnSelectionSelected() {

		       		@Override
		       		public void onSelectionSelected(String text, int position) {
		       			if (position > -1)
		       			{
		       				
		       				aView.setText(text);
		       				
		       				int mColumnID = (Integer)aView.getTag(R.string.Printer_ID);
		       				String mSelectedValue = ThisColumns[position];
		       				
		       				aView.setText(text);
		       				
		       				if (mColumnID >= 0)
		       				{
		       					// Changing the field also overwrites the header with that field's
		       					// label and resets the alignment, so earlier label and alignment
		       					// edits for this row are lost.
		       					DB_Setting.Printer_update(mColumnID, DB_Setting.Printer_Column, mSelectedValue);	       				 							       		
		       					DB_Setting.Printer_update(mColumnID, DB_Setting.Printer_Label, text);
		       				
		       					
		       					
		       					// countable columns are right aligned
		       					if (Logbook_Printer_Tabelle_Own.ColumnIsCountable(mSelectedValue) == true)
		       						DB_Setting.Printer_update(mColumnID, DB_Setting.Printer_Align, DB_Setting.AlignTyp.Right.toString());	     	
   								else
		       						DB_Setting.Printer_update(mColumnID, DB_Setting.Printer_Align, DB_Setting.AlignTyp.Left.toString());	     
		       				}
		       				     				
		       				
                            Tabelle_laden();
		       			}
		       		}

					
		       	});
		         
			
		}//end  Selection_Picker
		
		
						
		/**
		 * Text Input for change value
		 * 
		 * @param cursor
		 * @param aColumn
		 * @param aTitle
		 * @param aValue
		 * @param aFlags
		 * @param aView
		 */
		private void InputBox_Dialog(final Cursor cursor, final String aColumn, String aTitle, String aValue, final int aFlags, final TextView aView){
				
			new InputBox(mContext, aTitle, aValue, aFlags, new InputBox.OnInputBox_Input() {
				
				@Override
				public void onInputBox_Input(String value) {
					String mValue = "";
						
					// The trimmed input is what gets stored.
					mValue = value.trim();
					
					// width 0 means automatic width
					if (aFlags == 3 && mValue.equals("0"))
						aView.setText("auto");
					else
						aView.setText(mValue);
					
					
					// Uses the record ID tagged on the edited cell; the column name chosen by the
					// caller decides which field is written.
					int iItem_ID = (Integer)aView.getTag(R.string.Printer_ID);
					if (iItem_ID >= 0)
					{
						DB_Setting.Printer_update(iItem_ID, aColumn, mValue);	      						
										
					}// end ID >= 0
	
					
					Tabelle_laden();
					
				}
			});						
	        
		}//end InputBox_Dialog
		
		private TextView Textview_setzen(View aView, int aID)
		{
			TextView mView = (TextView)aView.findViewById(aID);
									
			// The special selector and color-state list are used only when the background is white
			// and the text is blue; any other combination uses the configured text color with the
			// system selector.
			if (Setting.Options.BackgroundColor == getResources().getColor(R.color.white) && Setting.Options.TextColor == getResources().getColor(R.color.blue))
			{
				mView.setBackgroundResource(R.drawable.selector_default);
				
				ColorStateList mColor = null;
				try{
					// If loading the color selector fails, mColor stays null.
					XmlResourceParser mText =  getResources().getXml(R.drawable.color_selector);	
					mColor = ColorStateList.createFromXml(getResources(), mText);
				}
				catch (Exception e) {}
				
				mView.setTextColor(mColor);
			}
			else
			{
				mView.setTextColor(Setting.Options.TextColor);
				mView.setBackgroundResource(R.drawable.selector_system);
			}
			
			return mView;
		}
		
		
		@Override
		public void bindView(View view, final Context context, final Cursor cursor) {
			
					
			final int iItem_ID;
			int iItemPosition;  
						
			/*
			 * get ID + ItemPosition
			 */
			iItem_ID = DB_Tool.getInt(cursor, DB_Setting.ROW_ID);
			iItemPosition = DB_Tool.getInt(cursor, DB_Setting.Printer_Order);
			
			LinearLayout mRow = (LinearLayout)view;
			mRow.setBackgroundColor(Setting.Options.BackgroundColor);
			
			mRow.setTag(R.string.Printer_ID, iItem_ID);
			mRow.setTag(R.string.Printer_ItemPosition, iItemPosition);
			
			// A plain row click does nothing unless drag mode is on, in which case the row is the
			// drop target.
			mRow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mDragDropAktiv == true)
					{
						LinearLayout mView = (LinearLayout) v;
						
						int mID = (Integer)mView.getTag(R.string.Printer_ID);
						int mItemPosition = (Integer)mView.getTag(R.string.Printer_ItemPosition);							
						
						// Only rows with a non-negative order can be drop targets.
						if (mItemPosition >= 0)					// ItemClick
							Drag(mItemPosition, mID);
						}								
							
				}
			});
			
			// Returning true consumes the long click, so no ordinary click follows it. The same
			// menu is wired to each cell below, because the cells take their own clicks.
			mRow.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {															
						
						try{
							int mID = (Integer)((LinearLayout)v).getTag(R.string.Printer_ID);
							int mItemPosition = (Integer)((LinearLayout)v).getTag(R.string.Printer_ItemPosition);										
						
							if (mID >= 0)
								Selektion_longClick(mID, mItemPosition);								
						}
						catch(Exception e)
						{}
					
						return true;
				}
			});
			
			
			
			
			/*
			 * Column Name
			 */
			TextView mView_ColumnName = Textview_setzen(view, R.id.Logbook_Printer_SettingPage_ItemList_ColumnName);
			
			// The column cell shows the label looked up from the stored column key, while the
			// label cell below shows the stored header text.
			mView_ColumnName.setText(Setting.InputPosition.GetLabel(DB_Tool.getString(cursor, DB_Setting.Printer_Column)));
			mView_ColumnName.setTag(R.string.Printer_ID, iItem_ID);
			mView_ColumnName.setTag(R.string.Printer_ItemPosition, iItemPosition);							
			
			mView_ColumnName.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TextView mView = (TextView) v;
					
					int mID = (Integer)mView.getTag(R.string.Printer_ID);
					int mItemPosition = (Integer)mView.getTag(R.string.Printer_ItemPosition);							
					
					// In drag mode a click on any cell drops onto this row; otherwise it opens
					// that cell's editor.
					if (mDragDropAktiv == true)
						Drag(mItemPosition, mID);
					else
						Selection_Picker(cursor, mView);
				}
			});
			
			mView_ColumnName.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {									
		
						try{
							int mID = (Integer)((TextView)v).getTag(R.string.Printer_ID);
							int mItemPosition = (Integer)((TextView)v).getTag(R.string.Printer_ItemPosition);									
						
							if (mID >= 0)							
								Selektion_longClick(mID, mItemPosition);
						}
						catch(Exception e)
						{}
					
						return true;
				}
			});
			
			
			
			/*
			 * Label Input
			 */
			String mValue = DB_Tool.getString(cursor, DB_Setting.Printer_Label);

			TextView mView_Label = Textview_setzen(view, R.id.Logbook_Printer_SettingPage_ItemList_LabelName);
			
			mView_Label.setText(mValue);
			mView_Label.setTag(R.string.Printer_ID, iItem_ID);
			mView_Label.setTag(R.string.Printer_ItemPosition, iItemPosition);							
			
			mView_Label.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TextView mView = (TextView) v;
					
					int mID = (Integer)mView.getTag(R.string.Printer_ID);
					int mItemPosition = (Integer)mView.getTag(R.string.Printer_ItemPosition);							
					
					if (mDragDropAktiv == true)
						Drag(mItemPosition, mID);
					else
					{
						String mOldValue = "";
						try{
							mOldValue  = ((TextView)v).getText().toString();
						}
						catch(Exception ex)
						{}													
						
							// Header edits use a plain text keyboard, with the current text as the
							// default.
							InputBox_Dialog(cursor, DB_Setting.Printer_Label, "Enter new header", mOldValue, InputType.TYPE_CLASS_TEXT, mView);
					}
					
				}
			});
			
			mView_Label.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {															
			
						try{
							int mID = (Integer)((TextView)v).getTag(R.string.Printer_ID);
							int mItemPosition = (Integer)((TextView)v).getTag(R.string.Printer_ItemPosition);						
													
							if (mID >= 0)
								Selektion_longClick(mID, mItemPosition);
						}
						catch(Exception e)
						{}
					
						return true;
				}
			});
			
			
			/*
			 * Width
			 */
			mValue = DB_Tool.getString(cursor, DB_Setting.Printer_Width);
			
			TextView mView_Width = Textview_setzen(view, R.id.Logbook_Printer_SettingPage_ItemList_Width);
			
				// Shows the stored width text, which is "0" for an automatic width.
				mView_Width.setText(mValue);
				mView_Width.setTag(R.string.Printer_ID, iItem_ID);
				mView_Width.setTag(R.string.Printer_ItemPosition, iItemPosition);							
				
				mView_Width.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TextView mView = (TextView) v;
						
						int mID = (Integer)mView.getTag(R.string.Printer_ID);
						int mItemPosition = (Integer)mView.getTag(R.string.Printer_ItemPosition);									
						
						if (mDragDropAktiv == true)
							Drag(mItemPosition, mID);			// Move in List
						else
						{		
							String mOldValue = "";
							try{
								mOldValue  = ((TextView)v).getText().toString();
							}
							catch(Exception ex)
							{}														
							// Width edits pass flag 3, which InputBox_Dialog uses to show "0" as
							// auto.
							InputBox_Dialog(cursor, DB_Setting.Printer_Width, "Enter new width (0 = auto)", mOldValue, 3, mView);
						}	
					}
				});
				
				mView_Width.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {															
		
							try{
								int mID = (Integer)((TextView)v).getTag(R.string.Printer_ID);
								int mItemPosition = (Integer)((TextView)v).getTag(R.string.Printer_ItemPosition);								
															
								if (mID >= 0)
									Selektion_longClick(mID, mItemPosition);
							}
							catch(Exception e)
							{}
					
							return true;
					}
				});
			
			
				
				
			/*
			 * Align
			 */
			mValue = DB_Tool.getString(cursor, DB_Setting.Printer_Align);
				
			TextView mView_Align = Textview_setzen(view, R.id.Logbook_Printer_SettingPage_ItemList_Align);
			
				// Shows the stored alignment name.
				mView_Align.setText(mValue);
				mView_Align.setTag(R.string.Printer_ID, iItem_ID);
				mView_Align.setTag(R.string.Printer_ItemPosition, iItemPosition);							
				
				mView_Align.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						TextView mView = (TextView) v;
						
						int mID = (Integer)mView.getTag(R.string.Printer_ID);
						int mItemPosition = (Integer)mView.getTag(R.string.Printer_ItemPosition);						
						
						if (mDragDropAktiv == true)
							Drag(mItemPosition, mID);
						else									
							Selection_Picker_Align(cursor, mView);
					}
				});
				
				mView_Align.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {															
		
							try{
								int mID = (Integer)((TextView)v).getTag(R.string.Printer_ID);
								int mItemPosition = (Integer)((TextView)v).getTag(R.string.Printer_ItemPosition);									
														
								// Same long-click menu as on the other cells, so every part of a
								// row can start a drag or a delete.
								if (mID >= 0)
									Selektion_longClick(mID, mItemPosition);
							}
							catch(Exception e)
							{}
					
							return true;
					}
				});				

	
		}// end bindView


	}// end private class

}
