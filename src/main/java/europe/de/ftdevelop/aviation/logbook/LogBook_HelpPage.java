/*
 * Displays one help string resource chosen by the caller and closes when the back button is
 * pressed.
 */
package europe.de.ftdevelop.aviation.logbook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the help text (R.string.Help_*) whose id the caller puts in the extra "id".
 */
public class LogBook_HelpPage extends Activity {

	public static String ACTION_LOGBOOK_HELP = "europe.de.ftdevelop.aviation.logbook.ACTION_LOGBOOK_HELP";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logbook_help_page);
		setTitle("Help");

		TextView HelpText = (TextView) findViewById(R.id.LogBook_HelpPage_HelpText_TextView);
		// The extra is read as a string resource id. Without it R.string.Help_NoHelp is shown, for
		// example when an intent carries only ACTION_LOGBOOK_HELP.
		HelpText.setText(getIntent().getIntExtra("id", R.string.Help_NoHelp));

		Button Back_Button = (Button) findViewById(R.id.LogBook_HelpPage_Back_Button);
		Back_Button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
