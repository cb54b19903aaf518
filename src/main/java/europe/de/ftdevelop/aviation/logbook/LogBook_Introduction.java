/*
 * Shows the manual layout in the saved theme, and its button opens LogBook_WebViewer with
 * ACTION_WEBVIEW.
 */
package europe.de.ftdevelop.aviation.logbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.aviation.logbook.Tool.LogBook_WebViewer;

/**
 * The manual ("Manual" of the More menu): a short guide to the desktop.
 */
public class LogBook_Introduction extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTheme runs before setContentView so the chosen theme applies to the inflated layout;
        // when ShowTheme is false the activity keeps its default theme.
        if (Setting.Options.ShowTheme())
            setTheme(Setting.Options.GetTheme());

        setTitle("Manual");
        setContentView(R.layout.logbook_introductionpage);
        findViewById(R.id.LogBook_Introduction_Export_Button).setOnClickListener(v ->
                startActivity(new Intent(this, LogBook_WebViewer.class).setAction(LogBook_WebViewer.ACTION_WEBVIEW)));
    }
}
