/*
 * A single labeled input row of a logbook entry page, tied to one database column. The constructor
 * looks up the column's signed position in the shared input-position settings and takes the row
 * label from the position map by its absolute value. It then inflates one row layout in which only
 * the widget for the chosen field type is made visible. Every build path runs the shared
 * base-layout step first, because that step stores the labels container and headline label that
 * the widget steps then look up and change. The Enter key on an input widget asks the settings to
 * move focus to the next position, and when database loading is on, gaining focus attaches a
 * filtered cursor adapter of distinct column values before every focus change is forwarded to the
 * owner's listener.
 */
package europe.de.ftdevelop.aviation.logbook;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

public class Eintrag_Item extends LinearLayout {
	
	/**
	 * Chooses which widget of the inflated row is shown. Edit and Multiple are built by the two
	 * listener constructors, CheckBox and Button only by the click-listener constructor, and Label
	 * by all three.
	 */
	public enum InputFieldType {Edit,Multiple,Label,CheckBox,Button};
	/**
	 * Column this row edits. It selects the row's position in the settings, is spliced into the
	 * suggestion queries, and is passed to the focus callback.
	 */
	public String DB_COLUMN="";
	public AutoCompleteTextView EingabeFeld=null;
	public MultiAutoCompleteTextView MultipleEingabeFeld=null;
	public CheckBox checkbox=null;
	public Button spinner_button=null;
	private TextView Label=null;
	public TextView Inhalt_Label=null;
	/**
	 * Signed position from ColumnPosition, -1 until a constructor sets it. It is passed to
	 * setNextFocus on Enter and reported to the owner's focus and dropdown listeners.
	 */
	public int Position=-1;
	public String InhaltText="";
	private View Separator=null;
	private LinearLayout Labels_Layout=null;
	private Context context;
	public InputFieldType minputfieldtyp;	
	/**
	 * Set through SetDBLaden. While it is false, focusing a field attaches no suggestion adapter.
	 */
	private boolean mDBLaden=false;
	int next=-1;	
	/**
	 * Case-insensitive substring search: typing "fra" gives the GLOB pattern "*FRA*" against
	 * UPPER(column), so "Frankfurt" matches. Group by keeps one row per distinct value, sorted
	 * ascending. A null constraint yields no cursor.
	 */
	private FilterQueryProvider Cursoradapter_FilterQueryProvider=new FilterQueryProvider() {
		
		@Override
		public Cursor runQuery(CharSequence constraint) {
			if(constraint!=null){
				SQLiteDatabase database=DB.open();
				String SQL_Query="Select * from "+DB.Tablename+" where UPPER("+DB_COLUMN+") GLOB ? group by "+DB_COLUMN+" order by "+DB_COLUMN+" asc";
				Cursor cursor=database.rawQuery(SQL_Query, new String[]{"*"+constraint.toString().toUpperCase()+"*"});
				return cursor;
				
			}
			return null;
		}
	};
	/**
	 * Owner's dropdown callback, called by the row's own dropdown listener after it has copied the
	 * chosen text into the field.
	 */
	private AdapterView.OnItemClickListener onItemCLick_Listener;
	/**
	 * Builds Edit, Multiple or Label rows. Any other type gets no widget and no inflated layout
	 * here.
	 */
	public Eintrag_Item(Context context,InputFieldType Inputtyp, int InputType,String DBColumn,OnFocusItemChangeListener FocusItemChange_listener,AdapterView.OnItemClickListener onItemClick_listener) {
		super(context);
		this.context=context;
		this.setClickable(true);
		onFocusItemChange_listener=FocusItemChange_listener;
		onItemCLick_Listener=onItemClick_listener;
		
		DB_COLUMN=DBColumn;
		// Position keeps its sign; the label lookup uses the absolute value
		int abs=Math.abs(Position=Setting.InputPosition.ColumnPosition.get(DBColumn));
		minputfieldtyp=Inputtyp;
		if(minputfieldtyp==InputFieldType.Edit){
			// The dropdown listener is attached after the layout step because EingabeFeld is only
			// assigned inside that step.
			Layout_erstellen_AutoComplete(context,InputType,Setting.InputPosition.Position_Map.get(abs).Label);
			EingabeFeld.setOnItemClickListener(Eingabefeld_DropdownItem_Listener);
		}
		if(minputfieldtyp==InputFieldType.Multiple){
			Layout_erstellen_MultiAutoComplete(context, InputType, Setting.InputPosition.Position_Map.get(abs).Label);
		}
		if(minputfieldtyp==InputFieldType.Label){
			Layout_erstellen_TextLabel(context,Setting.InputPosition.Position_Map.get(abs).Label);
		}
		this.setOrientation(HORIZONTAL);
	}
	
	/**
	 * Same build as the first constructor, but each step is wrapped: an exception shows a failure
	 * dialog tagged "Entry 1" with a part number and returns, leaving the row built only up to
	 * that step.
	 */
	public Eintrag_Item(Context context,InputFieldType Inputtyp, int InputType,String DBColumn,OnFocusItemChangeListener FocusItemChange_listener,AdapterView.OnItemClickListener onItemClick_listener,String Text) {
		super(context);
		try {
			this.context=context;
		}
		catch(Exception ex){
			Tools.FailureDialog(context,ex,"A force close was intercepted." +"\n\nThis failure happens only with same phones. To prevent this faliure it would be really nice and helpful if you would mail this failure to the developer.", "\n\nIf you can\u0491t make entries please try another inputpage (setting option).\n\nThanks","Entry 1","Part 1");
			return;
		}
		try {
		this.setClickable(true);
		onFocusItemChange_listener=FocusItemChange_listener;
		onItemCLick_Listener=onItemClick_listener;
		} catch(Exception ex){
			Tools.FailureDialog(context,ex,"A force close was intercepted." +"\n\nThis failure happens only with same phones. To prevent this faliure it would be really nice and helpful if you would mail this failure to the developer.", "\n\nIf you can\u0491t make entries please try another inputpage (setting option).\n\nThanks","Entry 1","Part 2");
			return;
		}
		try {
		DB_COLUMN=DBColumn;
		} catch(Exception ex){
			Tools.FailureDialog(context,ex,"Entry 1","Part 3");
			return;
		}
		try {
		Position=Setting.InputPosition.ColumnPosition.get(DBColumn);
		} catch(Exception ex){
			// The report for this step adds whether ColumnPosition is null or how many entries it
			// holds, since the lookup here depends on that map.
			Tools.FailureDialog(context,ex,"A force close was intercepted." +"\n\nThis failure happens only with same phones. To prevent this faliure it would be really nice and helpful if you would mail this failure to the developer.", "\n\nIf you can\u0491t make entries please try another inputpage (setting option).\n\nThanks","Entry 1","Part 4\n\n"+(Setting.InputPosition.ColumnPosition==null?"ColumnPosition = null":"Count: "+String.valueOf(Setting.InputPosition.ColumnPosition.size())));
			return;
		}
		int abs;
		try {
		abs=Math.abs(Position);
		} catch(Exception ex){
			Tools.FailureDialog(context,ex,"A force close was intercepted." +"\n\nThis failure happens only with same phones. To prevent this faliure it would be really nice and helpful if you would mail this failure to the developer.", "\n\nIf you can\u0491t make entries please try another inputpage (setting option).\n\nThanks","Entry 1","Part 5");
			return;
		}
		try {
		
		minputfieldtyp=Inputtyp;
		} catch(Exception ex){
			Tools.FailureDialog(context,ex,"A force close was intercepted." +"\n\nThis failure happens only with same phones. To prevent this faliure it would be really nice and helpful if you would mail this failure to the developer.", "\n\nIf you can\u0491t make entries please try another inputpage (setting option).\n\nThanks","Entry 1","Part 6");
			return;
		}
		try {
			if(minputfieldtyp==InputFieldType.Edit){
				Layout_erstellen_AutoComplete(context,InputType,Setting.InputPosition.Position_Map.get(abs).Label);
				EingabeFeld.setOnItemClickListener(Eingabefeld_DropdownItem_Listener);
			}
		} catch(Exception ex){
			Tools.FailureDialog(context,ex,"A force close was intercepted." +"\n\nThis failure happens only with same phones. To prevent this faliure it would be really nice and helpful if you would mail this failure to the developer.", "\n\nIf you can\u0491t make entries please try another inputpage (setting option).\n\nThanks","Entry 1","Part 7");
			return;
		}
		try {
		if(minputfieldtyp==InputFieldType.Multiple){
			Layout_erstellen_MultiAutoComplete(context, InputType, Setting.InputPosition.Position_Map.get(abs).Label);
		}
		if(minputfieldtyp==InputFieldType.Label){
			Layout_erstellen_TextLabel(context,Setting.InputPosition.Position_Map.get(abs).Label);
		}
		} catch(Exception ex){
			Tools.FailureDialog(context,ex,"A force close was intercepted." +"\n\nThis failure happens only with same phones. To prevent this faliure it would be really nice and helpful if you would mail this failure to the developer.", "\n\nIf you can\u0491t make entries please try another inputpage (setting option).\n\nThanks","Entry 1","Part 8");
			return;
		}
		this.setOrientation(HORIZONTAL);
	}
	/**
	 * Builds CheckBox, Button or Label rows. The click listener is stored in onClick_Listener
	 * before the layout step because Layout_erstellen_Checkbox reads the field rather than a
	 * parameter.
	 */
	public Eintrag_Item(Context context,InputFieldType Inputtyp, String DBColumn,View.OnClickListener onclick_listener) {
		super(context);
		this.context=context;
		this.setClickable(true);
		onClick_Listener=onclick_listener;
		DB_COLUMN=DBColumn;
		int abs=Math.abs(Position=Setting.InputPosition.ColumnPosition.get(DBColumn));	
		minputfieldtyp=Inputtyp;
		if(minputfieldtyp==InputFieldType.CheckBox){
			Layout_erstellen_Checkbox(context,false,Setting.InputPosition.Position_Map.get(abs).Label);
		}
		if(minputfieldtyp==InputFieldType.Button){
			Layout_erstellen_Spinner(context,Setting.InputPosition.Position_Map.get(abs).Label,onclick_listener);
		}
		if(minputfieldtyp==InputFieldType.Label){
			Layout_erstellen_TextLabel(context,Setting.InputPosition.Position_Map.get(abs).Label);
		}
	}
	/**
	 * Writes to the widget matching the field type. A widget that was never built is skipped.
	 */
	public void SetText(String Text){
		if(minputfieldtyp==InputFieldType.Edit){
			if(EingabeFeld!=null){
				EingabeFeld.setText(Text);
			}
		}
		if(minputfieldtyp==InputFieldType.Multiple){
			if(MultipleEingabeFeld!=null){
				MultipleEingabeFeld.setText(Text);
			}
		}
		
		if(minputfieldtyp==InputFieldType.Label){
			if(Inhalt_Label!=null){
				Inhalt_Label.setText(Text);
			}
		}
		if(minputfieldtyp==InputFieldType.Button){
			if(spinner_button!=null){
				spinner_button.setText(Text);
			}
		}	
		if(minputfieldtyp==InputFieldType.CheckBox){
			if(checkbox!=null){
				// Only "PF", "YES" or "TRUE", in any case, tick the box; any other text leaves its
				// state as it is, so unticking needs SetChecked(false). The "TRUE" that GetText
				// returns round-trips here.
				if(Text.toUpperCase().equals("PF") || Text.toUpperCase().equals("YES") || Text.toUpperCase().equals("TRUE")){
					checkbox.setChecked(true);
				}
			}
		}
		
	}
	public void SetHint(String Text){
		// Hints are shown only for Edit rows, and only when the hint option is on.
		if(Setting.Options.Layout_ShowHints==false) return;
		if(minputfieldtyp==InputFieldType.Edit){
			if(EingabeFeld!=null){
				EingabeFeld.setHint(Text);
			}
		}
	}
	
	public void SetChecked(boolean check){
		if(checkbox!=null){
			checkbox.setChecked(check);
		}
	}
	public void SetTextSpinner(String Text){
		if(minputfieldtyp==InputFieldType.Button){
			if(spinner_button!=null){
				spinner_button.setText(Text);
			}
		}
	}
	/**
	 * Focus goes to the visible widget; CheckBox rows have no branch here.
	 */
	public void SetFocus(){
		if(minputfieldtyp==InputFieldType.Edit){
			if(EingabeFeld!=null){
				EingabeFeld.requestFocus();
			}
		}
		if(minputfieldtyp==InputFieldType.Multiple){
			if(MultipleEingabeFeld!=null){
				MultipleEingabeFeld.requestFocus();
			}
		}
		if(minputfieldtyp==InputFieldType.Label){
			if(Inhalt_Label!=null){
				Inhalt_Label.requestFocus();
			}
		}
		if(minputfieldtyp==InputFieldType.Button){
			if(spinner_button!=null){
				spinner_button.requestFocus();
			}
		}
	}
	
	/**
	 * Reads the visible widget's value, and a CheckBox gives "TRUE" or "FALSE". Any exception, or
	 * a type whose widget is missing, gives "".
	 */
	public String GetText(){
		try {
		if(minputfieldtyp==InputFieldType.Edit){
			if(EingabeFeld!=null){
				return EingabeFeld.getText().toString();
			}
		}
		if(minputfieldtyp==InputFieldType.Multiple){
			if(MultipleEingabeFeld!=null){
				return MultipleEingabeFeld.getText().toString();
			}
		}
		
		if(minputfieldtyp==InputFieldType.Label){
			if(Inhalt_Label!=null){
				return Inhalt_Label.getText().toString();
			}
		}
		
		if(minputfieldtyp==InputFieldType.CheckBox){
			if(checkbox!=null){
				return checkbox.isChecked()==true?"TRUE":"FALSE";
			}
		}
		
		if(minputfieldtyp==InputFieldType.Button){
			if(spinner_button!=null){
				return spinner_button.getText().toString();
			}
		}
		}
		catch (Exception ex){
			
		}
		
		return "";
	}
	public String GetLabel(){
		if(Label!=null){
			return Label.getText().toString();
		}
		return "";
	}
	
	/**
	 * A hidden checkbox counts as unchecked, so rows of other types answer false.
	 */
	public boolean isChecked(){
		if(checkbox!=null){
			if(checkbox.getVisibility()==VISIBLE){
				return checkbox.isChecked();
			}
		}
		return false;
	}
	
	/**
	 * Must run before any widget step, because it sets Labels_Layout and Label, which those steps
	 * look their views up from. It also writes this row's Position into the shared
	 * LogBook_InputPage.aktuelle_Position, so the last row built leaves its position there.
	 */
	private LinearLayout BaseLayout_erstellen(Context context,String LabelText) {
		this.setBackgroundColor(Setting.Options.BackgroundColor);
		
		LogBook_InputPage.aktuelle_Position=Position;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the layout params and the margins of 10, 8, 10 and 0
		// pixels are set by hand below.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.eintraglistitem, null);
		LayoutParams Params_LinearLayout=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Params_LinearLayout.setMargins(10, 8, 10, 0);
		view.setLayoutParams(Params_LinearLayout);
		view.setBackgroundColor(Setting.Options.BackgroundColor);
	Labels_Layout=(LinearLayout)view.findViewById(R.id.Eintrag_Item_Labels_Layout);
	// Vertical stacks the label above the input; horizontal puts them side by side.
	if(Setting.Options.Layout_Vertical) Labels_Layout.setOrientation(LinearLayout.VERTICAL);
	else Labels_Layout.setOrientation(LinearLayout.HORIZONTAL);

	Separator_setzen(context,view);
	
	HeadLineLabel_erstellen(Labels_Layout, VISIBLE, LabelText);
	return view;
	}

	private void HeadLineLabel_erstellen(LinearLayout Labels_Layout,int visible,String Labeltext){
		Label=(TextView)Labels_Layout.findViewById(R.id.LogBook_EintragViewItem_Label_Textview);
		Label.setVisibility(visible);
		Label.setText(Labeltext);
		Label.setTextColor(Setting.Options.TextColor);
		// In side-by-side mode the label gets a fixed width, InputWidthLayout dp converted to
		// pixels, so the inputs of all rows start at the same place.
		if(Setting.Options.Layout_Vertical==false){
			Label.setWidth((int)Tools.DipToPx(context, Setting.Options.InputWidthLayout));
		}
	}
	
	private View.OnClickListener onClick_Listener;
	/**
	 * The button shows text set later through SetText or SetTextSpinner, and tapping it calls the
	 * given listener.
	 */
	private void Spinner_erstellen(final Context context, LinearLayout InputLayout,String LabelText,View.OnClickListener onClick_Listener) {
		spinner_button=(Button)InputLayout.findViewById(R.id.LogBook_EintragViewItem_Button);
		spinner_button.setVisibility(VISIBLE);
		spinner_button.setOnClickListener(onClick_Listener);
		spinner_button.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter moves focus past this Position and is consumed. With the next-button
				// option on, or for other keys, returning false lets the key go on to default
				// handling.
				if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){
					if(Setting.Options.Next_Button==false){
						Setting.InputPosition.setNextFocus(Position);
						return true;
					}
				}
				if(keyCode==KeyEvent.KEYCODE_PLUS && event.getAction()==KeyEvent.ACTION_DOWN){
					}
				return false;
			}
			
		});
	}
	
	/**
	 * The checkbox carries the label text itself, so the headline label is hidden below to avoid
	 * showing it twice. This relies on Label having been set by the base layout.
	 */
	private void CheckBox_erstellen(LinearLayout InputLayout,String LabelText,View.OnClickListener onClick_Listener) {
		checkbox=(CheckBox)InputLayout.findViewById(R.id.LogBook_EintragViewItem_CheckBox);
		checkbox.setVisibility(VISIBLE);
		checkbox.setTextColor(Setting.Options.TextColor);
		checkbox.setText(LabelText);
		checkbox.setTextSize(17);
		
		checkbox.setOnClickListener(onClick_Listener);
		this.Label.setVisibility(GONE);
		checkbox.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){
					if(Setting.Options.Next_Button==false){
						Setting.InputPosition.setNextFocus(Position);
						return true;
					}
				}
				if(keyCode==KeyEvent.KEYCODE_PLUS && event.getAction()==KeyEvent.ACTION_DOWN){
					}
				return false;
			}
			
		});
	}
	private void Textlabel_erstellen(LinearLayout InputLayout) {
		Inhalt_Label=(TextView)InputLayout.findViewById(R.id.LogBook_EintragViewItem_InhaltLabel);
		Inhalt_Label.setVisibility(VISIBLE);
		Inhalt_Label.setTextColor(Setting.Options.TextColor);
		Inhalt_Label.setTextSize(17);
	}
	
	
	/**
	 * The divider contrasts with the background: white on a black background, black on any other.
	 */
	private void Separator_setzen(Context context,LinearLayout InputLayout){
		Separator=InputLayout.findViewById(R.id.LogBook_EintragViewItem_Separator);
		if(Setting.Options.BackgroundColor==context.getResources().getColor(R.color.black)) Separator.setBackgroundColor(context.getResources().getColor(R.color.white));
		else Separator.setBackgroundColor(context.getResources().getColor(R.color.black));
		if(Setting.Options.Layout_ShowDivider==false){
			Separator.setVisibility(GONE);
		}
	}
	
	/**
	 * The comma tokenizer gives each comma-separated entry its own suggestions. Suggestions start
	 * after InputThreshold characters, unlike the single field, which starts after one.
	 */
	private void MultipleEdit_erstellen(Context context,int inputtype) {
		MultipleEingabeFeld=(MultiAutoCompleteTextView)Labels_Layout.findViewById(R.id.LogBook_EintragViewItem_MultipleAutoComplete);
		MultipleEingabeFeld.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		MultipleEingabeFeld.setOnFocusChangeListener(Focus_Change_Listener);
		MultipleEingabeFeld.setVisibility(VISIBLE);
		MultipleEingabeFeld.setInputType(inputtype);
		MultipleEingabeFeld.setThreshold(Setting.Options.InputThreshold);
		MultipleEingabeFeld.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		MultipleEingabeFeld.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){
					if(Setting.Options.Next_Button==false){
						
						Setting.InputPosition.setNextFocus(Position);
						return true;
					}
				}
				if(keyCode==KeyEvent.KEYCODE_PLUS && event.getAction()==KeyEvent.ACTION_DOWN){
					
					}
				return false;
			}
			
		});
	}
	
	/**
	 * The code takes the first child of the dropdown row layout as the value TextView and copies
	 * its text into the field. The owner listener then receives this row's Position in place of
	 * the item id.
	 */
	private AdapterView.OnItemClickListener Eingabefeld_DropdownItem_Listener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition,
				long id) {
			LinearLayout itemLayout=(LinearLayout)itemView;
			TextView itemText=(TextView)itemLayout.getChildAt(0);
			
			EingabeFeld.setText(itemText.getText().toString());
			if(onItemCLick_Listener!=null)
				onItemCLick_Listener.onItemClick(parent, itemView, itemPosition,Position);
			
		}
		
	};
	/**
	 * Threshold 1 makes suggestions appear after the first typed character.
	 */
	private void AutoComplete_erstellen(final Context context,int inputtype) {
		EingabeFeld=(AutoCompleteTextView)Labels_Layout.findViewById(R.id.LogBook_EintragViewItem_AutoComplete);
		EingabeFeld.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		EingabeFeld.setOnFocusChangeListener(Focus_Change_Listener);
		EingabeFeld.setVisibility(VISIBLE);
		EingabeFeld.setInputType(inputtype);
		EingabeFeld.setThreshold(1);
		EingabeFeld.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){
					if(Setting.Options.Next_Button==false){
						boolean move=Setting.InputPosition.setNextFocus(Position);
						// no further field to move to: close the keyboard
						if(move==false){
							InputMethodManager mgr=(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				            mgr.hideSoftInputFromWindow(EingabeFeld.getWindowToken(), 0);
						}
						return true;
					}
				}
				if(keyCode==KeyEvent.KEYCODE_PLUS && event.getAction()==KeyEvent.ACTION_DOWN){
					}
				return false;
			}
			
		});
	}
	
	
	
	/**
	 * Each builder builds the base row, shows its widget inside it, then adds it to this view. The
	 * widget step needs Labels_Layout, so it cannot run before the base step.
	 */
	private void Layout_erstellen_MultiAutoComplete(Context context,int inputtype, String LabelText) {
		LinearLayout Base_Layout=BaseLayout_erstellen(context, LabelText);
		MultipleEdit_erstellen(context,inputtype); 
		addView(Base_Layout);
	}
	private void Layout_erstellen_AutoComplete(Context context,int inputtype, String LabelText) {
		LinearLayout Base_Layout=BaseLayout_erstellen(context, LabelText);
		AutoComplete_erstellen(context,inputtype); 
		addView(Base_Layout);
	}
	private void Layout_erstellen_TextLabel(Context context,String LabelText) {
		LinearLayout Base_Layout=BaseLayout_erstellen(context, LabelText);
		Textlabel_erstellen(Labels_Layout);
		addView(Base_Layout);
	}
	private void Layout_erstellen_Checkbox(Context context,boolean inputtype, String LabelText) {
		LinearLayout Base_Layout=BaseLayout_erstellen(context, LabelText);
		CheckBox_erstellen(Base_Layout, LabelText, onClick_Listener);
		addView(Base_Layout);
	}
	private void Layout_erstellen_Spinner(Context context,String LabelText,View.OnClickListener onClick_Listener) {
		LinearLayout Base_Layout=BaseLayout_erstellen(context, LabelText);
		Spinner_erstellen(context, Labels_Layout, DB_COLUMN,onClick_Listener);
		addView(Base_Layout);
	}
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) 
    {
          super.onLayout(changed, l, t, r, b);
    }
	/**
	 * Supplies the suggestion rows for the input fields, reading each value from the enclosing
	 * row's DB_COLUMN.
	 */
	public class MeinCursorAdapte extends CursorAdapter{
		String DBColumn;
		public MeinCursorAdapte(Context context, Cursor c,String DBColumn) {
			super(context, c);
			this.DBColumn=DBColumn;			
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			LinearLayout mlayout=(LinearLayout)view.findViewById(R.id.Item_layout_MainLayout);
			mlayout.setBackgroundColor(Setting.Options.BackgroundColor);
			TextView mText=(TextView)view.findViewById(R.id.Item_layout_Textview);	
			mText.setText(DB_Tool.getString(cursor, DB_COLUMN,""));
			// White background with blue text uses the default selector and a color state list
			// parsed from XML. Any other color scheme uses the configured text color and the
			// system selector.
			if(Setting.Options.BackgroundColor==getResources().getColor(R.color.white) && Setting.Options.TextColor==getResources().getColor(R.color.blue)){
				
				mText.setBackgroundResource(R.drawable.selector_default);
				ColorStateList mStateList=null;
				try {
				XmlResourceParser mXmlResourceParser=getResources().getXml(R.drawable.color_selector);
				mStateList=ColorStateList.createFromXml(getResources(), mXmlResourceParser);
				}
				catch(Exception ex){
					
				}
				mText.setTextColor(mStateList);	

			}
			else {
				mText.setTextColor(Setting.Options.TextColor);
				mText.setBackgroundResource(R.drawable.selector_system);
				
			}
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; bindView then fills the layout with one cursor row's
			// value.
			return (LinearLayout) inflater.inflate(R.layout.inputbox_item_layout, null);
		}
		
		
	}
	
/**
 * Turns on loading suggestions from the database for the next time a field gains focus.
 */
public void SetDBLaden(boolean Laden){
	mDBLaden=Laden;
}
private AutoCompleteTextView.OnFocusChangeListener Focus_Change_Listener= new AutoCompleteTextView.OnFocusChangeListener(){

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only on gaining focus with loading on: one row per distinct column value is queried, and
		// the adapter is set on v, the field that got focus.
		if(hasFocus){
			 if(mDBLaden==true){
				 SQLiteDatabase db=DB.open();
				 Cursor c=null;
						try	{
						    c = db.rawQuery("Select "+DB.ROW_ID+","+DB_COLUMN+" from myTable group by "+DB_COLUMN, null);
						    if (!DB_Tool.CursorIsNullOrEmpty(c)){
						    	MeinCursorAdapte mCursorAdapte=new MeinCursorAdapte(context, c, DB_COLUMN);
						    	// The filter provider re-queries on each change of the typed text.
						    	mCursorAdapte.setFilterQueryProvider(Cursoradapter_FilterQueryProvider);
						    	((AutoCompleteTextView)v).setAdapter(mCursorAdapte);
						    	// The adapter now owns the cursor. Clearing the local reference
						    	// keeps the catch below from closing a cursor that is in use.
						    	c=null;
						    	if(EingabeFeld!=null){
									String Text=EingabeFeld.getText().toString();
									if(!Tools.isLengthOrNulll(Text))
									{
									// Puts the caret at the end of existing text so that typing
									// appends.
									EingabeFeld.setSelection(Text.length());
									}
								}
						    }
						    else if(c!=null) c.close();
							}
							catch (Exception e){if(c!=null) c.close();}
			 }

		}
		// Runs for both gaining and losing focus, whether or not suggestions were loaded.
		onFocusItemChanged(v, hasFocus,Position,DB_COLUMN,Eintrag_Item.this);
		
	}
	
};



/**
 * Owner callback for focus changes. It receives the row itself with its Position and column, so
 * one listener can serve all rows.
 */
public interface OnFocusItemChangeListener {
	public void onFocusItemChanged(View v,boolean HasFocus,int Position,String DBColumn,Eintrag_Item item);
}
OnFocusItemChangeListener onFocusItemChange_listener=null;

/**
 * Forwards to the registered listener; without one, nothing happens.
 */
public void onFocusItemChanged(View v, boolean hasFocus,int Position,String DBColumn,Eintrag_Item item){
	if(onFocusItemChange_listener!=null){
		onFocusItemChange_listener.onFocusItemChanged(v, hasFocus,Position,DBColumn,item);
	}
}


}
