/*
 * Shows HTML pages stored as raw resources in a WebView, as a question-and-answer browser.
 * onCreate loads the parallel string arrays Questions and Files, which pair each question with a
 * raw resource name. Aktuelle_Page is the shared index that Back, Forward and the list selection
 * update before Hilfeseiten_installieren resolves and loads the file. The All button swaps the
 * WebView for a ListView of questions built by MeinTabelle, and picking one swaps back. Started
 * with ACTION_WEBVIEW_LOADFILE and a "Filename" extra, the activity shows only the one-button bar
 * and loads that file directly.
 */
package europe.de.ftdevelop.aviation.logbook.Tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class LogBook_WebViewer extends Activity implements View.OnClickListener
{
    /**
     * onCreate checks these intent actions; ACTION_WEBVIEW_LOADFILE expects the raw resource name
     * in the extra "Filename".
     */
    public static String ACTION_WEBVIEW = "europe.de.ftdevelop.aviation.logbook.Tool.ACTION_WEBVIEW";
    public static String ACTION_WEBVIEW_ALL = "europe.de.ftdevelop.aviation.logbook.Tool.ACTION_WEBVIEW_ALL";
    public static String ACTION_WEBVIEW_LOADFILE = "europe.de.ftdevelop.aviation.logbook.Tool.ACTION_WEBVIEW_LOADFILE";

    LinearLayout View_layout = null;
    LinearLayout ThreeButton_Layout = null;
    LinearLayout OneButton_Layout = null;
    Button Back_Button = null;
    Button Forward_Button = null;
    Button All_Button = null;
    Button Close_Button = null;
    ListView Table = null;

    WebView viewer = null;


    Intent main_intent = null;

    String Hint_Dateiname = "";


    String[] Questions = null;
    String[] Files = null;
    int Aktuelle_Page = -1;   // -1: noch keine Seite ausgewählt


    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logbook_webviewer);

        // Above API level 34 the layout draws edge to edge, so the root view is padded by the
        // system-bar insets to keep content clear of the status and navigation bars.
        if (Build.VERSION.SDK_INT > 34)
        {
            RelativeLayout root = (RelativeLayout)findViewById(R.id.logbook_webview_root);
            WindowCompat.setDecorFitsSystemWindows(getWindow(),false);
            ViewCompat.setOnApplyWindowInsetsListener(root,(v,insets) ->{
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left,systemBars.top,systemBars.right,systemBars.bottom);
                return insets;
            });
        }



        main_intent = getIntent();


        View_layout = (LinearLayout) findViewById(R.id.Logbook_WebViewer_View_Layout);
        ThreeButton_Layout = (LinearLayout) findViewById(R.id.Logbook_WebViewer_ThreeButton_Layout);
        OneButton_Layout = (LinearLayout) findViewById(R.id.Logbook_WebViewer_OneButton_Layout);


        Table = (ListView) findViewById(R.id.Logbook_WebViewer_Table_ListView);


        // The WebView is created in code and added to the placeholder layout, which it fills;
        // built-in zoom controls are switched on.
        viewer = new WebView(this);
        viewer.getSettings().setBuiltInZoomControls(true);
        viewer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        View_layout.addView(viewer);


        Back_Button = (Button) findViewById(R.id.Logbook_WebViewer_Back_Button);
        Back_Button.setOnClickListener(this);
        Forward_Button = (Button) findViewById(R.id.Logbook_WebViewer_Forward_Button);
        Forward_Button.setOnClickListener(this);
        All_Button = (Button) findViewById(R.id.Logbook_WebViewer_All_Button);
        All_Button.setOnClickListener(this);
        Close_Button = (Button) findViewById(R.id.Logbook_WebViewer_Close_Button);
        Close_Button.setOnClickListener(this);


        // The arrays must be loaded before any button press, because Back, Forward and the list
        // index into them.
        Arrays_holen();


        if (getIntent().getAction() != null)
        {
            if (getIntent().getAction().equals(ACTION_WEBVIEW)) {}
        }

        // Only ACTION_WEBVIEW_LOADFILE loads a page here; for any other start, nothing is shown
        // until a button is pressed.
        if (getIntent().getAction() != null)
        {
            if (getIntent().getAction().equals(ACTION_WEBVIEW_LOADFILE))
            {
                // starting only view already
                ThreeButton_Layout.setVisibility(View.GONE);
                OneButton_Layout.setVisibility(View.VISIBLE);
                // A missing or empty extra leaves the viewer blank.
                String Filename=getIntent().getStringExtra("Filename");
                if (Filename!=null)
                    if (Filename.length()>0)
                    {
                        // lade passendes file vorbereitet
                        Hilfeseiten_installieren(Filename);
                    }

            }
        }

    }


    /**
     * Dispatches by comparing the clicked view with the stored button references.
     */
    public void onClick(final View v)
    {
        if (v == Back_Button)
            Dateiname_holen_zurueck();
        if (v == Forward_Button)
            Dateiname_holen_vor();
        if (v == All_Button)
            Alle_anzeigen();

        if (v == Close_Button)
            finish();
    }
    ///////////////////////////////////////////////////////////////////////////////////////////
    // Hilfsfunktionen hier
    ///////////////////////////////////////////////////////////////////////////////////////////
    private void Arrays_holen()
    {
        Files = getResources().getStringArray(R.array.QuestionFiles);
        Questions=getResources().getStringArray(R.array.Questions);
    }

    /**
     * Questions.length sets the wraparound, e.g. five questions take page 0 to 4. The index is
     * used on Files, so both arrays must have the same length and order.
     */
    private void Dateiname_holen_zurueck()
    {
        // bei der ersten Seite oder ohne Seite (-1) auf die letzte Seite springen
        if (Aktuelle_Page <= 0)
            Aktuelle_Page = Questions.length - 1;
        else Aktuelle_Page--;

        Hilfeseiten_installieren(Files[Aktuelle_Page]);
    }

    /**
     * From the initial -1, the first Forward press shows page 0; the last page wraps to 0.
     */
    private void Dateiname_holen_vor()
    {
        // nach der letzten Seite wieder bei 0 beginnen
        if (Aktuelle_Page == (Questions.length - 1))
            Aktuelle_Page = 0;
        else Aktuelle_Page++;

        Hilfeseiten_installieren(Files[Aktuelle_Page]);
    }

    /**
     * Resolves a raw resource by name without extension. getIdentifier returns 0 when no such
     * resource exists, and then the current page stays on screen.
     */
    private void Hilfeseiten_installieren(String TXTDatei)
    {
        int resorceID = getResources().getIdentifier(TXTDatei, "raw", getPackageName());
        if (resorceID > 0)
            LoadPage(resorceID);
    }

    private void Alle_anzeigen()
    {
        // blendet das webview aus und mithilfe von ListView / Adapter / Clicklistener werden daten ausgetausch dann blendet er sich wieder rein und dann wieder aus

        viewer.setVisibility(View.GONE);
        Table.setVisibility(View.VISIBLE);

        // Datenabfrage

        String[] fragen = getResources().getStringArray(R.array.Questions);

        Table.setAdapter(new MeinTabelle(this, fragen));
        Table.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {


            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                // Setting Aktuelle_Page makes later Back/Forward presses continue from the chosen
                // question.
                Aktuelle_Page = position;
                Hilfeseiten_installieren(Files[position]);//Nun wieder eine Datei anzeigen
                Table.setVisibility(View.GONE);
                viewer.setVisibility(View.VISIBLE);
                Back_Button.setEnabled(true);
                Forward_Button.setEnabled(true);
            }
        });


        // Back and Forward stay disabled while the list is shown and are re-enabled by the item
        // click; Close stays active.
        Back_Button.setEnabled(false);
        Forward_Button.setEnabled(false);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////

    private void LoadPage(int data)
    {
        String Datei = loadResToString(data);

        if (Datei == null)
            Datei = "<html><body>boo</body></html>";

        // Loads the markup as UTF-8 HTML with no base URL.
        viewer.loadDataWithBaseURL(null, Datei, "text/html", "UTF-8", null);
    }


    /**
     * Reads the whole raw resource into memory through a 16096-byte buffer and decodes it with the
     * platform default charset via ByteArrayOutputStream.toString(). Any exception, such as an
     * unknown resource ID, yields "".
     */
    public String loadResToString(int resID)
    {
        String xml = "";
        try
        {
            InputStream xmlFile = null;

            xmlFile = getResources().openRawResource(resID);


            byte[] buffer = new byte[16096];
            int len;
            ByteArrayOutputStream bs = null;

            bs = new ByteArrayOutputStream();
            while ((len = xmlFile.read(buffer)) != -1)
            {
                bs.write(buffer, 0, len);
            }
            bs.close();
            xmlFile.close();
            xml = bs.toString();

        } catch (Exception e)
        {

            return "";
        }


        return xml;

    }
    ////////////////////////////////////////////////////////////////////////////
    //Anderer Teil
    ////////////////////////////////////////////////////////////////////////////

    public class MeinTabelle extends BaseAdapter
    {
        Context context;
        String[] items;


        /**
         * Keeps the array reference as given; getCount, getItem and getView read it directly.
         */
        public MeinTabelle(Context contextp, String[] itp)
        {
            context = contextp;
            items = itp;


        }


        public int getCount()
        {
            return items.length;
        }


        public Object getItem(int position)
        {
            return items[position];
        }


        public long getItemId(int position)
        {
            // Every row reports ID 0; the click listener in Alle_anzeigen works from position, not
            // the ID.
            return 0;
        }


        /**
         * A configured color state list takes precedence; otherwise a plain text color plus the
         * background selector is applied.
         */
        private void Textviewstyle_setzen(TextView text)
        {
            if (Setting.Options.colorstatelist != null)
                text.setTextColor(Setting.Options.colorstatelist);
            else
            {
                text.setTextColor(Setting.Options.TextColor);
                text.setBackgroundResource(Setting.Options.BackgroundSelector);
            }
        }


        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call, and convertView is never reused.
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LinearLayout layout_content = (LinearLayout) vi.inflate(R.layout.simple_list_line, null);

            layout_content.setBackgroundResource(Setting.Options.BackgroundSelector);

            TextView ListLine = (TextView) layout_content.findViewById(R.id.simple_text1);
            Textviewstyle_setzen(ListLine);

            ListLine.setText(items[position]);

            return layout_content;
        }
    }
}
