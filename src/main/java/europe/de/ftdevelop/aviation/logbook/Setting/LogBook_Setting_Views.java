/*
 * Android screen for reordering, relabelling and showing or hiding the logbook's input columns.
 * onCreate copies Setting.InputPosition's list and column map into local fields, and meinAdapter
 * draws each copied entry as a row with a label and a visibility checkbox. Tapping a row opens a
 * choice dialog or, while drag mode is on, asks to confirm a drop; a confirmed drop reorders the
 * local copies through Reihenfolge_aendern and rebuilds the list. The Back key opens a save dialog
 * whose Yes button stores the list and restarts the main page, while No only calls finish.
 */
package europe.de.ftdevelop.aviation.logbook.Setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.LogBook_HelpPage;
import europe.de.ftdevelop.aviation.logbook.LogBook_MainPage;
import europe.de.ftdevelop.aviation.logbook.PositionData;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class LogBook_Setting_Views extends Activity {

	private LinearLayout mMainLayout = null;
    private ListView mTabelle = null;
    /**
     * Working copies filled in onCreate; the adapter, the drag runnable and the save dialog read
     * and change these, not the shared settings.
     */
    private ArrayList<PositionData> mPosition_Map = new ArrayList<>();
    private HashMap<String,Integer> mColumnPosition = new HashMap<>();

    private String mDefaultTitle = "click on item for changes";

	private String mToastText = "";

	/**
	 * Reads mToastText when it runs, so the text must be assigned before the runnable is posted.
	 */
	private Runnable Toast_RunUi = new Runnable() {

		@Override
		public void run() {

			Toast.makeText(LogBook_Setting_Views.this, mToastText, Toast.LENGTH_SHORT).show();
		}
	};

	private boolean mDragModeIsOn = false;
	/**
	 * -1 means no row chosen; mStartDrag is set when drag starts and mEndDrag when a drop is
	 * confirmed, both before the runnable below runs.
	 */
	private int mStartDrag = -1, mEndDrag = -1;

	private Runnable DragDrop_Position_Runnable = new Runnable(){

		@Override
		public void run() {

			// Moves the entry from mStartDrag to mEndDrag in both the list and the map; scrolling,
			// reset and redraw happen only when it returns true.
			if (Setting.InputPosition.Reihenfolge_aendern(mStartDrag, mEndDrag, mPosition_Map,mColumnPosition)){

                // Scrolls so the drop target sits about two rows below the top, e.g. mEndDrag 5
                // selects row 3, while mEndDrag 1 would give -1 and so selects row 1 itself.
                if ((mEndDrag-2) < 0){
                    mTabelle.setSelection(mEndDrag);
                }else{
                    mTabelle.setSelection(mEndDrag-2);
                }
                // Drag state is cleared before the adapter is rebuilt, so new row clicks open the
                // normal choice dialog again.
                Drag_canceln(false);
				Tabelle_updaten();
			}
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if (Setting.Options.ShowTheme())
            setTheme(Setting.Options.GetTheme());

		setContentView(R.layout.logbook_settingview_layout);
        setTitle(mDefaultTitle);

		mMainLayout = (LinearLayout) findViewById(R.id.LogBook_SettingView_MainLayout);
        mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);

        // Only on API level 35 and above; the listener pads the main layout by the system bar
        // insets so rows are not drawn under the bars.
        if (Build.VERSION.SDK_INT > 34) {
            // Edge-to-edge: keep the content clear of the system bars
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(mMainLayout, (view, compat) -> {
                Insets insets = compat.getInsets(WindowInsetsCompat.Type.systemBars());
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return compat;
            });
        }

		mTabelle = (ListView) findViewById(R.id.LogBook_SettingView_Liste_Listview);
		// Lets the focusable label and checkbox inside each row take clicks instead of the whole
		// row.
		mTabelle.setItemsCanFocus(true);

		// The list, its items and the map are copied so this screen edits its own copies. Only the
		// Yes button of the save dialog passes the list to Reihenfolge_speichern.
		for (PositionData aItem : Setting.InputPosition.Position_Map) {
			PositionData aCopy = new PositionData();
			aCopy.Column_Name = aItem.Column_Name;
			aCopy.setPosition(aItem.getPosition());
			aCopy.Label = aItem.Label;
			aCopy.Inhalt = aItem.Inhalt;
			aCopy.Type = aItem.Type;
			aCopy.Entry = aItem.Entry;
			mPosition_Map.add(aCopy);
		}
		// A shallow HashMap clone, so entries put by Reihenfolge_aendern change only this screen's
		// map.
		mColumnPosition = (HashMap<String,Integer>) Setting.InputPosition.ColumnPosition.clone();
		
		Tabelle_updaten();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		boolean result = super.onPrepareOptionsMenu(menu);

		// Opening the menu during drag mode cancels the drag with a toast, which is the cancel
		// path the drag title mentions; the Help item is only rebuilt outside drag mode.
		if (mDragModeIsOn){
			Drag_canceln(true);
		}else {
			menu.clear();
			menu.add(0, 900, 0, "Help");
		}
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean result = super.onOptionsItemSelected(item);

		// 900 is the id given to the Help item in onPrepareOptionsMenu.
		if (item.getItemId()==900){
			Intent intent = new Intent(LogBook_HelpPage.ACTION_LOGBOOK_HELP);
			intent.putExtra("id", R.string.Help_Setting_Page);
			startActivity(intent);
		}
		
		return result;
	}
	
	private void Drag_canceln(boolean showToast){
		
		mDragModeIsOn = false;
		mStartDrag = -1;
		mEndDrag = -1;
		
        setTitle(mDefaultTitle);
		
		if (showToast){

            mToastText = "Drag cancled";

			runOnUiThread(Toast_RunUi);
		}
		
	}
	
	private void Tabelle_updaten(){

		// A new adapter rebuilds every row from mPosition_Map, so list changes show after each
		// reorder or rename.
		mTabelle.setAdapter(new meinAdapter(this));
	}
	
	private class meinAdapter extends BaseAdapter {

		Context context;

		public meinAdapter(Context context)
		{
			this.context = context;
		}
		@Override
		public int getCount() {
			return mPosition_Map.size(); 
		}

		@Override
		public Object getItem(int position) {
			return mPosition_Map.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int Position, View convertViev, ViewGroup parent) {


			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


			// convertViev is not reused; each call inflates a fresh row.
			LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.settingview_items, null);
			ll.setBackgroundColor(Setting.Options.BackgroundColor);

			PositionData item = mPosition_Map.get(Position);



			TextView etv = (TextView) ll.findViewById(R.id.settingview_ColumnName_Textview);

			etv.setText(item.Label);

			etv.setPadding(7, 7, 7, 7);


			
            // The white background with blue text combination uses the default selector and a
            // colour list loaded from XML; every other combination uses the plain text colour and
            // the system selector.
            if ((Setting.Options.BackgroundColor == getResources().getColor(R.color.white))
            && (Setting.Options.TextColor == getResources().getColor(R.color.blue))) {

                etv.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_default));
                ColorStateList colors = null;

                try {

                    XmlResourceParser xrp = getResources().getXml(R.drawable.color_selector);
                    colors = ColorStateList.createFromXml(getResources(),xrp);

                }catch (Exception e){}

                etv.setTextColor(colors);

            }else {
                etv.setTextColor(Setting.Options.TextColor);

                etv.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_system));
            }
			
			etv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The same click either picks the drop target or opens the choice dialog,
					// depending on drag mode.
					if (mDragModeIsOn){

						DropDialog(Position);
					}else {

						Dialog_Auswahl(Position);
					}
				}

			});


			
			final CheckBox ckb = (CheckBox) ll.findViewById(R.id.settingview_Visible_Checkbox);

			ckb.setBackgroundColor(Setting.Options.BackgroundColor);
			
			// The listener is attached before setChecked below, so setting the initial state also
			// runs it and writes that same value back to the item.
			ckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean ckeckValue) {

					if (ckeckValue){

						mPosition_Map.get(Position).SetVisbile(true);

					}else{

						mPosition_Map.get(Position).SetVisbile(false);
					}

					
				}
			});
			

			if (item.isVisbile()){

				ckb.setChecked(true);
			}else{

				ckb.setChecked(false);
			}

			return ll;
		}

	}
	
	private void Label_umbennen(final int Position_Liste){
		
		// The prompt forbids ';' and the same character is passed in the array, so labels cannot
		// contain it.
		new InputBox(this, "Enter new label; no ';'", InputType.TYPE_CLASS_TEXT, new String[]{";"}, new InputBox.OnInputBox_Input() {
			
			@Override
			public void onInputBox_Input(String input) {

                // Only the local copy is relabelled; the change reaches the settings when Yes is
                // chosen in the save dialog.
                mPosition_Map.get(Position_Liste).Label = input;
				Tabelle_updaten();
			}

		});

	}
	
	private void Dialog_Auswahl(final int Position_Liste){

		String[] items;

		if (mDragModeIsOn){

			items = new String[]{"Drop Here"};
		}else{

			// Index 0 starts a drag and index 1 renames, matching the checks in the listener
			// below.
			items = new String[]{"Change position (Drag)","Change label"};
		}


		new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, items, new SelectionPicker.OnSelectionSelected() {



            @Override
            public void onSelectionSelected(String text, int index) {

                if (!mDragModeIsOn){

                    if (index == 1)
                        Label_umbennen(Position_Liste);

                    if (index == 0){

                        // The start row is stored before drag mode is switched on, so the next row
                        // click goes to DropDialog.
                        mStartDrag = Position_Liste;
                        mDragModeIsOn = true;
                        setTitle("Select position to drop (menu for cancel)");
                    }
                }
            }
        });


	}
	
	private void DropDialog(final int aPositionDrop){
		
		String nachricht = "Do you want to drop it here?\n\n" +
				"Position: " + String.valueOf(aPositionDrop);
		
		new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Confirmation", nachricht, new DialogBox.OnOkButtonListener() {
			
			@Override
			public void OnOkButton_Listener() {
				
				mEndDrag = aPositionDrop;
				
				runOnUiThread(DragDrop_Position_Runnable);
			}
		}, 
		new DialogBox.OnCancelButtonListener(){

			@Override
			public void OnCancelButton_Listener() {

				// Declining the drop leaves the order unchanged and ends drag mode without a
				// toast.
				Drag_canceln(false);
			}
			
		});
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the key-down event is handled, and returning true consumes it, so Back never closes
		// the screen directly but always goes through the save dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			 Speichern_Dialog();
			
			return true;
		}

		return super.dispatchKeyEvent(event);
	}
	
	private void Speichern_Dialog(){
		
		new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Save", "Do you want to save the settings",
				new DialogBox.OnOkButtonListener(){

					@Override
					public void OnOkButton_Listener() {

						// Saves the edited copy and then restarts the main page.
						Setting.InputPosition.Reihenfolge_speichern(LogBook_Setting_Views.this,mPosition_Map);
						
						Tools.restartMainactivity(LogBook_Setting_Views.this, LogBook_Setting_Views.this, LogBook_MainPage.class);
					}
			
				}, 
				new DialogBox.OnCancelButtonListener(){

					@Override
					public void OnCancelButton_Listener() {

                        finish();
					}
			
				});

	}
}
