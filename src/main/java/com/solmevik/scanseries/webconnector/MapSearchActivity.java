/*
 * Shows a map of the buildings near the device's last known location, and returns the building the
 * user confirms. onCreate attaches a map fragment, whose callback onMapReady stores the map,
 * centres it on the newest location fix and starts searchBuildings. That search runs
 * GetMapSearchBuildings in the background with the stored session cookie, and on success
 * showBuildings puts one marker per building, each tagged with its Building. Tapping an info
 * window and confirming sets the result and finishes the activity. Without a stored username the
 * search sends the user to login, and a successful login result repeats the search from the saved
 * lastLocation.
 */
package com.solmevik.scanseries.webconnector;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.api.Building;
import com.solmevik.scanseries.api.XmlBuildingHandler;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.databinding.ActivityMapSearchBinding;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Shows the buildings around the device's last known location on a map. Tapping a building's
 * info window and confirming returns its building id to Connector (request 9), under the same
 * extra key the schedule search uses. The search radius comes from preference_mapsearchradius.
 */
public class MapSearchActivity extends BRActivity implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    private static final String TAG = "MapSearchActivity";

    /**
     * Null until onMapReady runs; showBuildings returns early while it is still null.
     */
    private GoogleMap mMap;

    /**
     * Set in onMapReady and reused by onActivityResult to repeat the search after login; it stays
     * null when no fix was found.
     */
    private Location lastLocation;

    /**
     * The last known location from any enabled provider, the most recent fix winning. Null when
     * location permission is missing or no provider has a fix yet.
     */
    private Location getLastKnownLocation() {
        // Either permission is enough; null is returned without touching LocationManager only when
        // both are denied.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (locationManager != null) {
            // getProviders(true) lists only the enabled providers.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Chooses by fix time, not accuracy: a GPS fix at time 1000 and a network fix at
                // time 2000 give the network fix.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        return best;
    }

    /**
     * Asks the server for the buildings within the radius of the given point. Without a stored
     * username the user is sent to login first.
     */
    private void searchBuildings(Location location) {
        String username = getBRSharedPreference("preference_username", "");
        // An empty stored username means no login yet, so the else branch sends the user to login
        // instead of searching.
        if (username.length() > 0) {
            int radius;
            try {
                // The radius is stored as a string; a missing value gives "10", and an unparsable
                // one such as "abc" also falls back to 10.
                radius = Integer.parseInt(getBRSharedPreference("preference_mapsearchradius", "10"));
            } catch (NumberFormatException e) {
                radius = 10;
            }
            String apiURL = getBRSharedPreference("preference_apiurlconfiguration", SSConstants.API_URL);
            // The arguments go in as latitude, longitude, radius, in that order; Locale.US keeps
            // the decimal separator a dot whatever the device language is.
            String url = String.format(Locale.US, apiURL + SSConstants.BUILDING_MAP_URL,
                    location.getLatitude(), location.getLongitude(), radius);
            GetMapSearchBuildings task = new GetMapSearchBuildings(this);
            // The session stored for this username is sent later as the JSESSIONID cookie in
            // doInBackground.
            task.setJsessionid(CommonDBUtils.getSessionfromDB(this, username));
            task.execute(url);
        } else {
            // No search happens here; a later login result that reaches onActivityResult repeats
            // it.
            CommonUtils.login(this, applicationType);
        }
    }

    /**
     * One marker per building that has a position; the marker's tag holds the building id.
     */
    private void showBuildings(List<Building> buildingList) {
        if (mMap == null)
            return;
        // Removes earlier markers so a repeated search does not pile new markers on top of old
        // ones.
        mMap.clear();
        int shown = 0;
        for (Building b : buildingList) {
            // Buildings without an id or either coordinate cannot be plotted or returned, so they
            // are skipped.
            if (b.buildingid == null || b.buildingid.length() == 0 || b.latitude == null || b.longitude == null)
                continue;
            double lat = b.getLatitude();
            double lng = b.getLongitude();
            // A NaN coordinate is skipped as well, so only plottable buildings count toward shown.
            if (Double.isNaN(lat) || Double.isNaN(lng))
                continue;
            Marker marker = mMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .title(b.name)
                    .snippet(b.address));
            if (marker != null) {
                // The whole Building is stored as the tag, and onInfoWindowClick reads its id and
                // name back from it.
                marker.setTag(b);
                shown++;
            }
        }
        // Also reached for an empty list, so any search that plots no marker tells the user so.
        if (shown == 0) {
            CommonUtils.makeLongToast(this, getResources().getText(R.string.no_results_from_search).toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMapSearchBinding binding = ActivityMapSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        final Toolbar toolbar = binding.myToolbar.getRoot();
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // The map goes in a container below the toolbar; on recreation the fragment manager puts
        // the restored map fragment back into it.
        FrameLayout container = new FrameLayout(this);
        // The id lets findFragmentById below find a map fragment restored into this container.
        container.setId(R.id.container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Keeps the map under the toolbar instead of covering it.
        params.addRule(RelativeLayout.BELOW, toolbar.getId());
        binding.getRoot().addView(container, params);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // A new fragment is added only when none was restored, so recreation does not stack two
        // maps.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, mapFragment).commit();
        }
        // Asynchronous: onMapReady runs later, and everything that needs the map starts from
        // there.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Registered before any marker exists, so every marker added later reacts to info window
        // taps.
        mMap.setOnInfoWindowClickListener(this);

        lastLocation = getLastKnownLocation();
        if (lastLocation != null) {
            // Zoom level 12 centres on the fix before the search results arrive.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 12));
            searchBuildings(lastLocation);
        } else {
            // Without a location no search is made, and the same no-results message is shown.
            CommonUtils.makeLongToast(this, getResources().getText(R.string.no_results_from_search).toString());
        }
    }

    @Override
    public void onInfoWindowClick(final Marker marker) {
        final Building building = (Building) marker.getTag();
        // Markers without a tag are ignored.
        if (building == null)
            return;

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button acts; the negative button just lets the dialog close.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The launching intent is reused as the result, so it keeps its original
                    // extras as well as the two building extras.
                    Intent result = getIntent();
                    result.putExtra(Connector.EXTRA_SELECTED_SCHEDULE_BUILDINGID, building.buildingid);
                    result.putExtra(Connector.EXTRA_SELECTED_SCHEDULE_BUILDINGNAME, building.name);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(building.name)
                .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
    }

    /**
     * A successful login (request 10) repeats the search around the last location.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SSConstants.REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The login name is stored first, so the repeated search below finds a
                    // username and does not send the user back to login.
                    setBRSharedPreference("preference_username", data.getStringExtra("loginname"));
                }
                // Without a saved location the login only stores the username.
                if (lastLocation != null) {
                    searchBuildings(lastLocation);
                }
            } else {
                CommonUtils.makeShortToast(this, getResources().getText(R.string.login_cancelled).toString());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing here sets no result, so Connector sees a cancelled map search.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches and parses the building list for the map, as GetBuildingList does for a text search.
     */
    private class GetMapSearchBuildings extends AsyncTask<String, Void, String> {
        /**
         * Created in doInBackground and read in onPostExecute only when the result is "success".
         */
        private XmlBuildingHandler buildingParser;
        private ProgressDialog pd;
        private Context context;
        private String jsessionid;

        public GetMapSearchBuildings(Context context) {
            this.context = context;
        }

        public void setJsessionid(String jsessionid) {
            this.jsessionid = jsessionid;
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user cannot dismiss the dialog while the
            // request runs.
            pd = ProgressDialog.show(MapSearchActivity.this,
                    context.getResources().getText(R.string.searching).toString(),
                    context.getResources().getText(R.string.searching_for_buildings).toString(),
                    true, false);
        }

        @Override
        protected String doInBackground(String... url) {
            Log.v(TAG, String.format("Calling api with: %s", url[0]));
            try {
                buildingParser = new XmlBuildingHandler(context);
                XMLReader xmlReader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                // External general and parameter entities are switched off, so the parser does not
                // load entity content that the returned XML refers to.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader.setContentHandler(buildingParser);
                // try-with-resources closes the download stream after parsing, even when parsing
                // throws.
                try (InputStream is = CommonUtils.downloadUrl(url[0], "Cookie", "JSESSIONID=" + jsessionid)) {
                    xmlReader.parse(new InputSource(is));
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
                // Any failure becomes the result string; "" + turns a null message into "null",
                // which ends in the last toast branch.
                return "" + e.getMessage();
            }
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            if (pd != null) {
                pd.dismiss();
            }
            // "success" is the sentinel set at the end of doInBackground; every other value is an
            // error message.
            if (result.equals("success")) {
                // The parser's list is copied before it is shown.
                showBuildings(new ArrayList<Building>(buildingParser.listBuildings));
            } else if (result.contains("401 Unauthorized")) {
                CommonUtils.makeLongToast(MapSearchActivity.this, getString(R.string.unauthorized_download));
            } else if (result.contains("402")) {
                CommonUtils.login(MapSearchActivity.this, applicationType);
            } else {
                // Any other error message is shown to the user as it is.
                CommonUtils.makeLongToast(MapSearchActivity.this, result);
            }
        }
    }
}
