package europe.de.ftdevelop.aviation.logbook;

import android.app.Activity;
import android.os.Bundle;

import europe.de.ftdevelop.aviation.logbook.Setting.Setting;

/**
 * The manual ("Manual" of the More menu): a short guide to the desktop.
 */
public class LogBook_Introduction extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Setting.Options.ShowTheme())
            setTheme(Setting.Options.GetTheme());

        setTitle("Manual");
        setContentView(R.layout.logbook_introductionpage);
    }
}
