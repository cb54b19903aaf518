package europe.de.ftdevelop.aviation.logbook.Import;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.common.util.ArrayUtils;

import europe.de.ftdevelop.aviation.logbook.LogBook_HelpPage;
import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LogBook_ImportPage extends Activity {

    private RelativeLayout mMainLayout = null;
    /**
     * URI string of the chosen document; while it is empty Dateiname_geweaehlt skips reading, and
     * being static it survives into the next instance of this page.
     */
    public static String Aktuelle_ImportDatei = "";
    /**
     * Field delimiter and quote-like second delimiter passed to every csv_Splitter call; the
     * spinner overwrites them with either the semicolon pair or the custom pair.
     */
    public static char mAktuellerDelimiter = ';';
    public static char mOwnDelimiter=',';
    /**
     * Custom second delimiter; 0 means the user entered none.
     */
    public static char mOwnSecondDelimiter = 0;
    public static char mSecondDelimiter = '"';
    /**
     * Lines of the last document read; replaced by Rohdaten_auslesen and cleared when reading
     * fails, which disables the navigation and OK buttons.
     */
    private ArrayList<String> mDateiInhaltList = new ArrayList<String>();
    private ListView mPreviewTabelle = null;
    private Spinner mDelimiterSpinner = null;
    private Button mPreviewOKButton = null;
    private Button mLoad_Button = null;
    private Button mPreviousButton = null;
    private Button mNextButton = null;

    private String[] Headline = null;
    private String[] Data1 = null;
    /**
     * Index into mDateiInhaltList of the previewed line; reset to 0 whenever the file is re-read.
     */
    private int mDateiPosition = 0;

    /**
     * Request code matched in onActivityResult to recognise the document picker result.
     */
    private int mBrowserRequestCode = 100;
    private final String mDelimiterSemikolon = "csv - ; - Delimiter";
    private final String mDelimiterOwn = "Own delimiter";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Setting.Options.ShowTheme()==true) setTheme(Setting.Options.GetTheme());
        setContentView(R.layout.logbook_importpage);
        setTitle("Menu button for more options");
        mMainLayout = (RelativeLayout) findViewById(R.id.LogBook_ImportPage_Layout);
        mMainLayout.setBackgroundColor(Setting.Options.BackgroundColor);

        //Android 15
        if (Build.VERSION.SDK_INT > 34) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);  // Opt-in: draw edge-to-edge

            ViewCompat.setOnApplyWindowInsetsListener(mMainLayout , (view, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                // Adapt padding ...
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);

                // return insets
                return windowInsets;
            });
        }

        //Vorschautabelle
        mPreviewTabelle = (ListView) findViewById(R.id.LogBook_ImportPage_PreviewTabelle_Listview);

        //Delimiter Liste - String anlegen
        mDelimiterSpinner = (Spinner) findViewById(R.id.LogBook_ImportPage_Delimiter_Spinner);

        //Spinner_Items innitialisieren
        final String[] items = new String[] { mDelimiterSemikolon, mDelimiterOwn, "Change delimiter" };
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mDelimiterSpinner.setAdapter(adapter);
        //OnItemSelectedListener
        mDelimiterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Android also calls this once for the initial selection, position 0, so a URI
                // still kept in the static field is re-read with the semicolon pair when the page
                // opens.
                if (pos == 0) {
                    mAktuellerDelimiter = ';';
                    mSecondDelimiter = '"';
                    Dateiname_geweaehlt();
                }
                if (pos == 1) {
                    mAktuellerDelimiter = mOwnDelimiter;
                    mSecondDelimiter = mOwnSecondDelimiter;
                    Dateiname_geweaehlt();
                }
                if (pos == 2) {
                    // Position 2 changes no delimiter itself; the input box callback later selects
                    // position 1, which applies the custom pair and re-reads.
                    ItemListener_InputBox();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //Button Vorherige
        mPreviousButton = (Button) findViewById(R.id.LogBook_ImportPage_Previous_Button);
        mPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isLengthOrNulll(mDateiInhaltList)) {
                    // Wraps around in both directions, e.g. with 5 lines Previous from 0 goes to 4
                    // and Next from 4 goes to 0.
                    if (mDateiPosition == 0)
                        mDateiPosition = mDateiInhaltList.size()-1;
                    else
                        mDateiPosition--;
                    Erste_Zeile_splitten(mDateiInhaltList.get(mDateiPosition));
                }
            }
        });

        //Button Nächste
        mNextButton = (Button) findViewById(R.id.LogBook_ImportPage_Next_Button);
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Tools.isLengthOrNulll(mDateiInhaltList)) {
                    if (mDateiPosition == mDateiInhaltList.size()-1)
                        mDateiPosition = 0;
                    else
                        mDateiPosition++;
                    Erste_Zeile_splitten(mDateiInhaltList.get(mDateiPosition));
                }
            }
        });

        //Button Preview OK
        mPreviewOKButton = (Button) findViewById(R.id.LogBook_ImportPage_PreviiewOK_Button);
        mPreviewOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least two lines, the header line and a first data line, before the
                // allocation page can be opened.
                if (!Tools.isLengthOrNulll(mDateiInhaltList) && mDateiInhaltList.size() > 1) {
                    Erste_Zeile_splitten(mDateiInhaltList.get(0));
                    Data1 = LogBook_ImportPage_Final.csv_Splitter(mDateiInhaltList.get(1), mAktuellerDelimiter, mSecondDelimiter);

                    Intent openActivity = new Intent(LogBook_ImportPage.this, LogBook_Import_Allocation.class);
                    openActivity.putExtra("Items1", Headline);
                    openActivity.putExtra("Items2", Data1);
                    startActivity(openActivity);
                    // Finishes so that Back from the allocation page does not return to this
                    // preview.
                    LogBook_ImportPage.this.finish();
                }
            }
        });

        //Button Datei laden
        mLoad_Button = (Button) findViewById(R.id.LogBook_ImportPage_Datei_laden_Button);
        mLoad_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only after the information dialog is confirmed.
                new DialogBox(LogBook_ImportPage.this, "Information", "The csv-file has to be in the document folder due to Android policiy", () -> {
                    Intent openDocumentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    // Any MIME type is allowed, so files not registered as CSV can still be
                    // chosen.
                    openDocumentIntent.setType("*/*");
                    startActivityForResult(openDocumentIntent, mBrowserRequestCode);
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == mBrowserRequestCode) {
            // A cancelled pick leaves the previous URI and preview unchanged.
            if (resultCode == RESULT_OK && data != null) {
                //Openingfile
                Aktuelle_ImportDatei = data.getData().toString();
                Dateiname_geweaehlt();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        //preferences speichern
        Dateinamen_speichern();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean isrc = super.onCreateOptionsMenu(menu);

        // Item id 900 is the one checked in onOptionsItemSelected.
        menu.add(0, 900, 0, "Help");

        return isrc;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isrc = super.onOptionsItemSelected(item);

        if (item.getItemId() == 900) {
            Intent openHelpPage = new Intent(LogBook_HelpPage.ACTION_LOGBOOK_HELP);
            openHelpPage.putExtra("id", R.string.Help_Import);
            startActivity(openHelpPage);
        }

        return isrc;
    }

    private void Dateiname_geweaehlt() {
        if (Aktuelle_ImportDatei.length() > 0) {
            Rohdaten_auslesen(Aktuelle_ImportDatei);
        }
        if (mDateiInhaltList.size() > 1) {
            mDateiPosition = 0;
            Erste_Zeile_splitten(mDateiInhaltList.get(0));
            Data1 = LogBook_ImportPage_Final.csv_Splitter(mDateiInhaltList.get(1), mAktuellerDelimiter, mSecondDelimiter);
        }
    }

    private void Dateinamen_speichern() {
        // Same preferences name and key as read by Dateinamen_lesen.
        SharedPreferences.Editor edit = getSharedPreferences("ImportPage_Dateiname", Activity.MODE_PRIVATE).edit();
        edit.putString("Dateiname", Aktuelle_ImportDatei);
        // commit writes synchronously before onStop returns.
        edit.commit();
    }

    private void Dateinamen_lesen() {
        SharedPreferences settings = getSharedPreferences("ImportPage_Dateiname", Activity.MODE_PRIVATE);
        Aktuelle_ImportDatei = settings.getString("Dateiname", "");
    }

    /**
     * Copies the stream in chunks until read returns -1 and decodes all the bytes at once as
     * UTF-8, so multi-byte characters split across chunks are still decoded correctly.
     */
    private static String convertInputStreamToString(InputStream stream) throws IOException {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[10];
        int length;
        while ((length = stream.read(buffer)) != -1)
            result.write(buffer, 0, length);

        return result.toString("UTF-8");
    }

    private void Rohdaten_auslesen(String aDateiname) {
        InputStream inputStream = null;

        try {
            inputStream = getContentResolver().openInputStream(Uri.parse(aDateiname));
            String result = convertInputStreamToString(inputStream);
            inputStream.close();
            // Splits on "\n" only, so CRLF files keep a trailing "\r" on each line; String.split
            // drops trailing empty strings, so a final newline adds no empty line.
            String[] p = result.split("\n");
            // Both fields refer to the same list object afterwards.
            LogBook_ImportPage_Final.mDateiInhalt = mDateiInhaltList = ArrayUtils.toArrayList(p);
        } catch (Exception ex) {
            // Clearing the shared list also empties LogBook_ImportPage_Final.mDateiInhalt when
            // that field refers to the same list.
            mDateiInhaltList.clear();
            Tools.log(String.valueOf(ex));
            Tools.FailureDialog(this, null, "Logbook Import Page\n\nReadFile", String.valueOf(ex));
        } finally {
            // Closes the stream when an exception was thrown before the explicit close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * On a null or empty split result a failure dialog shows the raw line and the previous adapter
     * stays in the preview.
     */
    private void Erste_Zeile_splitten(String aText) {
        Headline = LogBook_ImportPage_Final.csv_Splitter(aText, mAktuellerDelimiter, mSecondDelimiter);
        if (Headline == null || Headline.length == 0) {
            Tools.FailureDialog(this, null, "Logbook Import Page\n\nSpliFirstLine", aText);
            return;
        }

        mPreviewTabelle.setAdapter(new baseAdapter(this, Headline));
    }

    /**
     * Parses the input by position: ", #" gives ',' and '#', ",#" gives ',' and '#', while "," or
     * ", " gives ',' with no second delimiter and selects the custom entry at once; characters
     * beyond the third are ignored.
     */
    private void ItemListener_InputBox() {
        new InputBox(this, "First delimiter\nSecond delimiter optional", "", "e.g. , (or) , #", new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String aInputValue) {
                if (Tools.isNotLengthOrNulll(aInputValue)==true) {
                    mOwnDelimiter=aInputValue.charAt(0);
                    mOwnSecondDelimiter = 0;
                    if (aInputValue.length() == 3 && aInputValue.charAt(2) != ' ') {
                        mOwnSecondDelimiter=aInputValue.charAt(2);
                        ShowDelimiterInfo();
                    }
                    else if(aInputValue.length() == 2 && aInputValue.charAt(1) != ' ') {
                        mOwnSecondDelimiter = aInputValue.charAt(1);
                        ShowDelimiterInfo();
                    }
                    else {
                        mDelimiterSpinner.setSelection(1);
                    }
                }

            }
        });
    }

    /**
     * The custom spinner entry is selected only after this dialog is confirmed, so the new pair
     * takes effect then.
     */
    private void ShowDelimiterInfo(){
        String aMessageString = "First delimiter: " + mOwnDelimiter + "\nSecond delimiter: " + mOwnSecondDelimiter;
        new DialogBox(LogBook_ImportPage.this, "New delimiters", aMessageString, new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {
                mDelimiterSpinner.setSelection(1);
            }
        });
    }

    /**
     * Creates a new row view on every getView call, ignoring the recycled view, and colours each
     * row from Setting.Options; its Headline field shadows the activity field of the same name.
     */
    public class baseAdapter extends BaseAdapter {
        Context context;
        String[] Headline;

        public baseAdapter(Context context, String[] aPage) {
            this.context = context;
            this.Headline = aPage;
        }

        @Override
        public int getCount() {
            return Headline.length;
        }

        @Override
        public Object getItem(int i) {
            return Headline[i];
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.simple_list_line, null);
            view.setBackgroundColor(Setting.Options.BackgroundColor);

            TextView txtitle = (TextView) view.findViewById(R.id.simple_text1);
            txtitle.setTextColor(Setting.Options.TextColor);

            if (Headline.length > 0)
                txtitle.setText(Headline[i]);
            else
                txtitle.setText("Fehler " + String.valueOf(i));
            return view;
        }
    }
}
