/*
 * Activity for importing calendar events from a text file picked in the app's file browser.
 * Picking a file shows its lines in the list, with a description line and a following line
 * containing COCKPIT merged into one. The Import button hands the chosen path to
 * Calendar_Import.Import, whose callback replaces the list with the dates for which no events were
 * found. A menu item opens a directory browser, and its result becomes the favourite start folder,
 * stored in the Pref_CalendarImport preferences and loaded in onCreate.
 */
package europe.de.ftdevelop.aviation.logbook.Calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.Calendar.Calendar_Import.OnImportFinished;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting.Options;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_FileBrowser;
import europe.de.ftdevelop.aviation.logbook.Tool.Tool;
import europe.de.ftdevelop.toolbox.DiskTool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class LogBook_CalendarImport extends Activity 
{
  /**
   * Backing list of the ListView; it holds file lines after loading and the import result after
   * ImportFinished, and each load replaces it with a new list.
   */
  private ArrayList<String> mImportDaten = new ArrayList<String>();
  private Button   mOpenButton   = null;
  private Button   mImportButton = null;
  private ListView mTabelle      = null;
  private TextView mFilenameView = null;
  /**
   * Path handed to Calendar_Import; empty until a file is picked.
   */
  private String   mAktuellerDateiname = "";
  private String mFavDirectory = "/sdcard/";
  /**
   * Request codes for the two browser modes; 200 is also the id of the menu item added in
   * onCreateOptionsMenu, which the switch in onOptionsItemSelected relies on.
   */
  private int  mBrowserRequestCodeFile = 200;
  private int  mBrowserRequestCodeDirectory = 300;

  
  
  
  private OnImportFinished ThisImportFinished = new OnImportFinished()
{
	
	@Override
	public void ImportFinished(ArrayList<Long> pNoEntryList) 
	{
	    mImportDaten.clear();
	    // An empty list gives one line; otherwise a header, a blank line and one formatted date
	    // per entry, so three dates give five lines.
	    if (pNoEntryList.size() == 0)
	    	 mImportDaten.add("No problems detected");
	    else
	    {
	    	mImportDaten.add("No events found for: ");
	    	mImportDaten.add("");
	    	for (int i = 0;i < pNoEntryList.size();i++)
	    	{
	    		mImportDaten.add(Tool.Date_from_long_(pNoEntryList.get(i),Options.Datum_anzeige));
	    	}	
	    }
	    Tabelle_anzeigen();
		
	}
};
  @Override
  public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
	if (Options.ShowTheme())
	  this.setTheme(Options.GetTheme());	
    setContentView(R.layout.logbook_calendar_importpage);
    // Preferences laden.
    Load_Preference();
    // Buttons
    mOpenButton = (Button)this.findViewById(R.id.CalendarImport_Open_Button);
    mOpenButton.setOnClickListener(new OnClickListener() 
    {
		
		@Override
		public void onClick(View v) 
		{
			Browser_oeffnen();
		}
	});
    mImportButton = (Button)this.findViewById(R.id.CalendarImport_Import_Button);
    mImportButton.setOnClickListener(new OnClickListener() 
    {
		
		@Override
		public void onClick(View v) 
		{
			// The file name goes to Calendar_Import as it is; before a file is picked it is the
			// empty string.
			Calendar_Import.Import(LogBook_CalendarImport.this, mAktuellerDateiname, ThisImportFinished);	
		}
	});
    //Label
    mFilenameView = (TextView)this.findViewById(R.id.CalendarImport_Filename_View);
    mFilenameView.setText("Please load an isc-file");
    //Tabelle
    mTabelle =(ListView)this.findViewById(R.id.CalendarImport_Tabelle_ListView);
    
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) 
  {

	   if (requestCode == this.mBrowserRequestCodeFile )
	   {
	    	// The browser's code 101 counts as success alongside RESULT_OK.
	    	if(resultCode == RESULT_OK || resultCode == 101)  
	    	{
	    	   if (data == null)
	    			return;
	    	   try {
		    	    mAktuellerDateiname = data.getData().toString();
					if (mAktuellerDateiname.contains("file://"))
					{
						mAktuellerDateiname = data.getData().getPath();
					}
					if (mAktuellerDateiname.contains("content://"))
					{
						int indexOfSdcard = mAktuellerDateiname.indexOf("/sdcard/");
						if (indexOfSdcard > 0)
							mAktuellerDateiname = mAktuellerDateiname.substring(indexOfSdcard);
						
					}
					Filername_anzeigen(mAktuellerDateiname);
					ImportDaten_laden(mAktuellerDateiname); 
					Tabelle_anzeigen();
				  } catch (Exception e) 
				  {
					  mFilenameView.setText("Could not load import file:\n\n" + mAktuellerDateiname);
				  }
	        }
	    }
	   if (requestCode == this.mBrowserRequestCodeDirectory )
	   {
	    	if(resultCode == RESULT_OK || resultCode == 101)  
	    	{
	    	  if (data == null)
	    			return;
	    	  try 
	    	  {
	    		     // The directory browser returns the folder in the Import_Dateiname extra, and
	    		     // it is saved at once.
	    		     mFavDirectory = data.getStringExtra("Import_Dateiname");
		    	     Save_Preference();
		    	     Log.e("ak" ,mFavDirectory);
		    	     
				   } catch (Exception e)
						{ }
	    	 }
	   }
  }
   
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
	 boolean toReturn = super.onCreateOptionsMenu(menu);
	 menu.add(0,this.mBrowserRequestCodeFile,0,"Set Fav Folder");
     
  return toReturn;
  }
  
  
  @Override
  public boolean onOptionsItemSelected(MenuItem  item)
  {
	boolean toReturn = super.onOptionsItemSelected(item);
    Intent browser;
    // Menu item 200 opens the directory browser under request code 300, so its result lands in the
    // directory branch of onActivityResult.
    switch (item.getItemId())
    {
         case 200: 
        	      browser = new Intent(LogBook_FileBrowser.ACTION_GET_DIRECTORY);
      		    browser.putExtra(LogBook_FileBrowser.INTENT_Directory, mFavDirectory);
      		    this.startActivityForResult(browser, this.mBrowserRequestCodeDirectory);
        	     break;
         case 300: ImportAll();
             break;
     }
	return toReturn;
  }
  
  
  private void ImportAll()
  {
	  // Imports every entry of a fixed folder in one call to Calendar_Import.ImportFile, with the
	  // same finish callback as the single-file import.
	  File komplettDir = new File("/storage/sdcard0/###Komplett");
	  ArrayList<File> ThisFiles = new ArrayList<File>( Arrays.asList(komplettDir.listFiles()));
	  Log.e("ThisFiles" , " " + ThisFiles.size());
	  Calendar_Import.ImportFile(this, ThisFiles, ThisImportFinished);
  }

   private void Filername_anzeigen(String pDateiname)
   {
	  String _anzeigeText = "Loaded import file:\n\n" + pDateiname;
	  mFilenameView.setText(_anzeigeText);
   }
   
   private void Tabelle_anzeigen()
   {
	   ArrayAdapter<String> myArrayAdapter;
       myArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_line_17,R.id.simple_text1,mImportDaten);
       mTabelle.setAdapter(myArrayAdapter);
   }
   
   private void Browser_oeffnen()
   {
	    Intent browser = new Intent(LogBook_FileBrowser.ACTION_GET_FILE);
	    browser.putExtra(LogBook_FileBrowser.INTENT_File, mFavDirectory);
	    browser.putExtra("OrderDesc", true);
	    
	    this.startActivityForResult(browser, this.mBrowserRequestCodeFile);   
   }

   
   private void ImportDaten_laden(String pDateiname)
   {
	    // A null result becomes an empty list, and the scan runs only when there are lines.
	    mImportDaten = DiskTool.Textdatei_lesen(this, pDateiname, true);
	    if (mImportDaten == null)
	       mImportDaten = new ArrayList<String>();
	    if (mImportDaten.size() > 0)
	       Description_Scan();
   }
   
   private void Description_Scan()
   {
	    // The loop walks backwards so that removing line i+1 after a merge does not shift any line
	    // still to be visited.
	    for (int i = mImportDaten.size()-1; i >= 0;i--)
	    {
	    	String line = mImportDaten.get(i);
	    	
	    	
	    	// Matching uses the upper-cased line, so letter case in the file does not matter. The
	    	// next line is merged only if it contains COCKPIT in any case; a description line
	    	// followed by "Cockpit: 2" becomes one line joined by a space.
	    	if (line.toUpperCase().contains(Calendar_Import.DESCRIPTION))
	    	{
	    		if (i+1 < mImportDaten.size() && mImportDaten.get(i+1).toUpperCase().contains("COCKPIT"))
	    		{
	    			String ThisNeueZeile = line + " " + mImportDaten.get(i+1);
	    			mImportDaten.set(i,ThisNeueZeile);
	    			mImportDaten.remove(i+1);
	    		}
	    		
	    	}
	    }
	    
   }
   
   private String PrefDateiname_CalendarImport = "Pref_CalendarImport";
   private void Save_Preference()
   {
	  SharedPreferences Prefs = this.getSharedPreferences(this.PrefDateiname_CalendarImport, Context.MODE_PRIVATE);
	  SharedPreferences.Editor prefEdit = Prefs.edit();
	  prefEdit.putString("FavFolder",mFavDirectory);
	  prefEdit.commit();
   }
   
   private void Load_Preference()
   {
		SharedPreferences prefs = this.getSharedPreferences(this.PrefDateiname_CalendarImport, Context.MODE_PRIVATE);
		// The default is the external storage root, which replaces the /sdcard/ initial value
		// whenever no folder has been saved.
		mFavDirectory = prefs.getString("FavFolder", Environment.getExternalStorageDirectory().toString());
		
   }
}
