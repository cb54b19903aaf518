/*
 * Manages a list of event filters the user defines and turns them into an SQL condition for
 * calendar queries. Each entry is a line of the form "Field: text", where the field is Title,
 * Description or Location, kept in the app-private text file named by PREF_NAME. The activity
 * loads the file into Inhalt, shows it in a ListView, and rewrites the whole file after each add
 * or delete. The static getFilter and getFilter_asArray read the same file directly, so other
 * screens see the latest saved state.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;

import java.util.ArrayList;

public class LogBook_Calendar_Filter extends Activity implements View.OnClickListener
{
	/**
	 * In-memory copy of the filter file. Filter_laden replaces this reference, so it must run
	 * before Tabelle_updaten wraps the list in an adapter.
	 */
	ArrayList<String> Inhalt = new ArrayList<String>();
	
	ListView Tabelle = null;
	
	Button Neu_Button = null;
	
	/**
	 * Carries the field chosen in the selection picker over to the input dialog that follows.
	 */
	String CalendarFilterItem = "";
	
	public static String PREF_NAME = "CalendarFilter.txt";
	

	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Applikation Thema setzen
		if(Setting.Options.ShowTheme()==true)
		{
			setTheme(Setting.Options.GetTheme());
		}
		
		setContentView(R.layout.logbook_calendar_filter);
		
		Filter_laden();
		
		Neu_Button = (Button) this.findViewById(R.id.LogBook_CalendarFilter_Neu_Button);
		Neu_Button.setOnClickListener(this);
		
		
		Tabelle = (ListView) findViewById(R.id.LogBook_CalendarFilter_Tabelle_Listview);

		
		Tabelle.setOnItemLongClickListener(Tabelle_LongItemClick);
		
		Tabelle_updaten();
		
		
	}
	
	@Override
	public void onClick(View view) 
	{
		if(view == Neu_Button)
		{
			Neuen_Filter_hinzufuegen_CalendarItem();
		}
		
	}
	
	/**
	 * Builds a new adapter over Inhalt on every call instead of notifying the old one.
	 */
	private void Tabelle_updaten()
	{
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Inhalt);
		Tabelle.setAdapter(adapter);
		
	}
	
	private void Neuen_Filter_hinzufuegen_CalendarItem()
	{
		String[] Elemente = new String[]{"Title","Description","Location"};
		new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem,Elemente, new SelectionPicker.OnSelectionSelected() 
		{
			
			@Override
			public void onSelectionSelected(String selection,int id) 
			{
				CalendarFilterItem = selection;
				Neuen_Filter_hinzufuegen_Input();
			}
		});
	}
	
	private void Neuen_Filter_hinzufuegen_Input()
	{
		new InputBox(this, "Enter new filter for "+"event name",new InputBox.OnInputBox_Input() 
		{
			
			@Override
			public void onInputBox_Input(String input) 
			{
				// The ": " separator is what getFilter splits on to get the column name and the
				// search text.
				String Eintrag = CalendarFilterItem + ": "+input;
				
				Inhalt.add(Eintrag);
				Tabelle_updaten();
				Filter_speichern();
				
			}
		});
	}
	
	
    private AdapterView.OnItemLongClickListener Tabelle_LongItemClick = new AdapterView.OnItemLongClickListener() 
	{
		
		@Override
		public boolean onItemLongClick(AdapterView<?> a, android.view.View v,final int index, long id) 
		{
			new DialogBox(LogBook_Calendar_Filter.this, DialogBox.ButtonTyp.YesNO, "Delete","Do you want to delete this filter", new DialogBox.OnOkButtonListener() 
			{
				
				@Override
				public void OnOkButton_Listener() 
				{
					// The captured position is the long-clicked row, and the rows come from Inhalt
					// in the same order, so they match.
					Inhalt.remove(index);
					Tabelle_updaten();
					Filter_speichern();
					
				}
			});
			
			return true;
		}
	};
	
	private void Filter_laden()
	{
		Inhalt = DiskTool.Textdatei_lesen(this, PREF_NAME, false);
	}
	
	/**
	 * The file is deleted first and then written from the full list, so it always mirrors Inhalt.
	 */
	private void Filter_speichern()
	{
		deleteFile(PREF_NAME);
		DiskTool.Textdatei_schreiben(this, PREF_NAME, Inhalt);
		
	}
	
	/**
	 * Builds an ORed glob condition that ignores case. For example, "Title: a*b" gives " AND
	 * ((Upper(Title) Glob '*A[*]B*') )". It returns "" when there are no usable lines.
	 */
	public static String getFilter(Context context)
	{
		ArrayList<String> Temp =  DiskTool.Textdatei_lesen(context, PREF_NAME, false);
		
		String Filter = "";
		
		for (int i = 0; i < Temp.size(); i++)
		{
			
			try
			{
				// A line without ": " has no second element, so reading daten[1] throws and that
				// line is skipped.
				String[] daten = Temp.get(i).split(": ", 2);
				
				// Hochkommas im Suchtext für SQL verdoppeln, Glob-Zeichen wörtlich nehmen
				Filter +="("+"Upper("+daten[0]+")"+" Glob '*"+daten[1].toUpperCase().replace("[", "[[]").replace("*", "[*]").replace("?", "[?]").replace("'", "''")+"*') OR ";
				
			}
			catch (Exception e) {
				
			}
		}
		
		if(Filter.length()==0)
		{
			return "";
		}
		
		// Removes the final "OR " and leaves its leading space inside the parentheses.
		Filter = Filter.subSequence(0, Filter.length()-3).toString();
		
		Filter = " AND ("+ Filter+")";
		
		
		return Filter;
		
	}
	
	public static String[] getFilter_asArray(Context context)
	{
		ArrayList<String> Temp =  DiskTool.Textdatei_lesen(context, PREF_NAME, false);
		String[] diff = new String[Temp.size()];
		
		Temp.toArray(diff);
		
		return diff;
	}
	
}
