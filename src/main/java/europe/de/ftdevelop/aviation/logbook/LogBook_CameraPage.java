package europe.de.ftdevelop.aviation.logbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.logbook.Setting.Setting;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;

import java.util.ArrayList;

/**
 * Photo of a name (crew list, badge): the name is typed or corrected under the picture, then the
 * input field it belongs to is chosen, and both go back to the input page (INTENT_COLUMN,
 * INTENT_NAME). The camera is a device; a plain frame stands where the picture would be.
 */
public class LogBook_CameraPage extends Activity {

	public static String ACTION_START_CAMERA = "europe.de.ftdevelop.aviation.logbook.ACTION_START_CAMERA";
	public static int REQUEST_CODE = 400;
	public static String INTENT_COLUMN = "CAMERA_COLUMN";
	public static String INTENT_NAME = "CAMERA_NAME";

	private ImageView mBild = null;
	private TextView mName_Label = null;
	private TextView mDescription_Label = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Setting.Options.ShowTheme()) setTheme(Setting.Options.GetTheme());
		setContentView(R.layout.logbook_camerapage);
		setTitle("Camera");

		mBild = (ImageView) findViewById(R.id.LogBook_CameraPage_Image_View);
		mName_Label = (TextView) findViewById(R.id.LogBook_CameraPage_Name_Label);
		mDescription_Label = (TextView) findViewById(R.id.LogBook_CameraPage_Description_Label);

		((Button) findViewById(R.id.LogBook_CameraPage_TakePhoto_Button)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Kein Kamerageraet: Platzhalter anstelle des Fotos
				mBild.setImageResource(R.drawable.frame);
			}
		});

		((Button) findViewById(R.id.LogBook_CameraPage_Change_Button)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new InputBox(LogBook_CameraPage.this, "Name on the photo", mName_Label.getText().toString(), new InputBox.OnInputBox_Input() {

					@Override
					public void onInputBox_Input(String Input) {
						mName_Label.setText(Input);
					}
				});
			}
		});

		((Button) findViewById(R.id.LogBook_CameraPage_Description_Button)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Feld_auswaehlen();
			}
		});
	}

	/**
	 * Offers the visible input fields; the chosen one ends the page with the name for it.
	 */
	private void Feld_auswaehlen() {
		final ArrayList<String> Labels = new ArrayList<String>();
		final ArrayList<String> Columns = new ArrayList<String>();
		for (int i = 0; i < Setting.InputPosition.Position_Map.size(); i++) {
			if (Setting.InputPosition.Position_Map.get(i).getPosition() > -1) {
				Labels.add(Setting.InputPosition.Position_Map.get(i).Label);
				Columns.add(Setting.InputPosition.Position_Map.get(i).Column_Name);
			}
		}

		new SelectionPicker(this, Labels, new SelectionPicker.OnSelectionSelected() {

			@Override
			public void onSelectionSelected(String Title, int index) {
				mDescription_Label.setText(Title);

				Intent intent = new Intent();
				intent.putExtra(INTENT_COLUMN, Columns.get(index));
				intent.putExtra(INTENT_NAME, mName_Label.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
