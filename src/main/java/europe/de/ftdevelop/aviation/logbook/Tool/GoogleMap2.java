/*
 * Shows one airport as a marker on a hybrid-type Google map, with its codes and name in two
 * labels. onCreate loads the layout and asks for the map asynchronously. Once the map arrives,
 * onMapReady reads the airport extras, but only for ACTION_GOOGLEMAP_AIRPORTINDICATION.
 * ShowAirport then places the marker and fills the labels. Because ShowAirport needs mMap, it can
 * only run after onMapReady.
 */
package europe.de.ftdevelop.aviation.logbook.Tool;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import europe.de.ftdevelop.aviation.logbook.R;
import europe.de.ftdevelop.toolbox.DFUE_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

/**
 * To use this Activity you have to execute these Action:<br />
 * <ul>
 * <li>GoogleMap2.ACTION_GOOGLEMAP_AIRPORTINDICATION</li>
 * </ul>
 * Extras are:<br />
 * <ul>
 * <li>"Airportname"</li>
 * <li>"ICAO"</li>
 * <li>"IATA"</li>
 * <li>"Latitude_float"</li>
 * <li>"Longitude_float"</li>
 * </ul>
 *
 *
 */

public class GoogleMap2 extends FragmentActivity implements OnMapReadyCallback
{
	/**
	 * Intent action that makes onMapReady read the airport extras; with any other action no marker
	 * is placed and the camera is not moved.
	 */
	public static String ACTION_GOOGLEMAP_AIRPORTINDICATION = "europe.de.ftdevelop.aviation.logbook.Tool.GoogleMap2.ACTION_GOOGLEMAP_AIRPORTINDICATION";
	
	private TextView mTextview1 = null;
	private TextView mTextview2 = null;
	private boolean mShowSatelite 			= true;
	private boolean Default_Werte 			= false;
	private boolean mTouchMap 				= false;
	private GoogleMap mMap 					= null;
	
	/**
	 * Starting values that are replaced as soon as the matching action is handled; missing float
	 * extras then become 0, not these numbers.
	 */
	private double mLatitude 			= 49.23456573486328;
	private double mLongitude 			= 11.234567642211914;
	private String mAirportname 	 	= "";
	private String mICAO 				= "";
	private String mIATA 				= "";
   
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.googl_map2);
		mTextview1 = (TextView) findViewById(R.id.GoogleMap_Textview1);
		mTextview2 = (TextView) findViewById(R.id.GoogleMap_Textview2);

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// The map is delivered later through onMapReady, so mMap is still null for the rest of
		// onCreate.
		mapFragment.getMapAsync(this);

		// gucken ob eine Verbindung vorhanden ist
		if (!DFUE_Tool.DFUE_verfuegbar(this))
		{
			mTextview1.setText("No DFUE connection");
			mTextview1.setVisibility(View.GONE);
			new DialogBox(this,"Information", "No internet connection available!");
		}
	}

	@Override
	public void onMapReady(@NonNull GoogleMap googleMap) {
		mMap = googleMap;
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
		// For dropping a marker at a point on the Map

		if(getIntent().getAction()!=null && getIntent().getAction().equals(ACTION_GOOGLEMAP_AIRPORTINDICATION))
		{
			mAirportname 		= Tools.getIntentString(getIntent(),"Airportname");
			mICAO 				= Tools.getIntentString(getIntent(),"ICAO");
			mIATA 				= Tools.getIntentString(getIntent(),"IATA");
			// The float extra is widened to double; a missing extra gives 0, which ShowAirport
			// treats as an unset position.
			mLatitude 			= Tools.getIntentFloat (getIntent(),"Latitude_float", 0);
			mLongitude 			= Tools.getIntentFloat (getIntent(),"Longitude_float",0);
			ShowAirport();
		}
	}

	private void ShowAirport()
	{
		// Either coordinate being exactly 0 counts as unset, but the marker and camera steps below
		// still run at that point.
		if(mLatitude==0 || mLongitude==0)
		{
			Default_Werte = true;
			mTextview1.setText("");
			mTextview2.setVisibility(View.GONE);
		}
		LatLng sydney = new LatLng(mLatitude, mLongitude);
		mMap.addMarker(new MarkerOptions().position(sydney));
		// Centers on the marker at zoom level 14.
		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney,14));
		// Runs in both branches, so the label emptied above ends up showing the code pair, e.g.
		// "ABCD / XYZ".
		mTextview1.setText(mICAO +" / "+mIATA);
		mTextview2.setText(mAirportname);
	}

}
