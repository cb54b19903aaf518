/*
 * Displays an HTML file in a WebView inside this activity. A normal start loads the absolute path
 * given in the "Filename" extra. Starting with ACTION_PREVIEW instead builds a Preview.htm from
 * the first ten log rows, using the setting number in mSettingNo, and loads that once it is
 * written. The WebView is rebuilt on every resume.
 */
package europe.de.ftdevelop.aviation.logbook.Printer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.database.DB;

public class LogBook_Printer_PreviewPage extends Activity {

    static public String ACTION_PREVIEW = "europe.de.ftdevelop.aviation.logbook.Printer.LogBook_Printer_PreviewPage.ACTION_PREVIEW";

    /**
     * Static, so one value is shared by all instances; it is read only when a preview is built.
     */
    static public int mSettingNo = 1;


    private LinearLayout mContentLayout = null;
    private WebView mWebView = null;

    private String mFilename = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (Setting.Options.ShowTheme())
            setTheme(Setting.Options.GetTheme());

        // Layout Definieren
        setContentView(R.layout.logbook_printer_preview_layout);

        mContentLayout = findViewById(R.id.LogBook_Printer_Preview_Content_Layout);
        // Above API 34 the window draws edge to edge, so the content layout is padded by the
        // system bar insets to keep the WebView from sitting beneath them.
        if (android.os.Build.VERSION.SDK_INT > 34) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(mContentLayout, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Apply left, top, right and bottom paddings
                v.setPadding(systemBars.left,systemBars.top,systemBars.right,systemBars.bottom);
                return insets;
            });
        }

        try
        {
            // Filename of the page to show, passed by the caller
            mFilename = getIntent().getStringExtra("Filename");
        }
        catch (Exception err)
        { }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A missing intent or action counts as a normal file view.
        if (( getIntent() == null ) || ( getIntent().getAction() == null) || !getIntent().getAction().equals(ACTION_PREVIEW) )
        {
            // PreviewPage normally call
            Preview_starten(mFilename);
        }
        else
        {
            // Do print Preview
            Preview_erstellen();
        }
    }



    private void Preview_starten(String pFilename)
    {
        // The previous WebView is detached and destroyed before a new one is made, so the layout
        // holds only one.
        mContentLayout.removeAllViews();
        if (mWebView != null)
            mWebView.destroy();
        mWebView = new WebView(this);

        mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mWebView.getSettings().setBuiltInZoomControls(true);
        mContentLayout.addView(mWebView);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.loadUrl("file://" + pFilename);
    }


    private void Preview_erstellen()
    {
        // Takes only the first ten rows, ordered by departure date and then off-block time.
        String Sql = "Select * from " + DB.Tablename + " order by " + DB.DATE_DEP + "," + DB.OFFBLOCK + " Limit 10 OFFSET 0";
        try
        {
            final String ThisFilename = LogBook_Printer_MainPage.mPrinter_Path + "/Preview.htm";
            Logbook_Printer_Tabelle_Own.Ausdruck_erstellen(this, Sql, mSettingNo, ThisFilename,

                    new Logbook_Printer_Tabelle_Own.OnFinishedListener()
                    {
                        @Override
                        public void onFinished()
                        {
                            // The callback may arrive off the UI thread, and Preview_starten
                            // touches views, so it is posted to the UI thread.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Preview_starten(ThisFilename);
                                }
                            });
                        }
                    });
        }
        catch (Exception err)
        {
            // Only exceptions thrown while starting the build land here; the current WebView
            // content is left unchanged.
            Toast.makeText(this, "Preview could not be created: " + err.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
