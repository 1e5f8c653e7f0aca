/*
 * Robolectric tests for three screens. The web portal is checked for loading its fixed address
 * with the stored session in its cookie. The Wi-Fi tester is opened through its own launcher entry
 * and fed one scan result. Map search runs against a fresh StubServer after StubLogin has stored a
 * session and token. Each test sets up preferences, database rows or shadows before building the
 * activity. It then drives the main looper by hand so posted work finishes before the assertions.
 */
package com.solmevik.scanseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.solmevik.scanseries.db.CommonDBUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solmevik.scanseries.util.WifiTester;
import com.solmevik.scanseries.webconnector.MapSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The web portal opens with the stored session as its cookie; the Wi-Fi tester, opened from its
 * launcher entry, lists the networks of the last scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebAndWifiJobTest {

    @Test
    public void portalOpensWithTheSessionCookie() {
        Context app = RuntimeEnvironment.getApplication();
        // The user name and the session keyed under it must both be stored before the activity is
        // built, because the cookie assertion below expects SESSION42 to be in place once setup
        // has run.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_username", "inspector").commit();
        CommonDBUtils.saveSessionToDB(app, "inspector", "SESSION42");

        CookieSyncManager.createInstance(app);   // on a device, creating the WebView allows getInstance()
        BRMobileWebActivity web = Robolectric.buildActivity(BRMobileWebActivity.class).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals("https://m.vendor.example", shadowOf(view).getLastLoadedUrl());
        // The cookie is looked up for the same address the WebView loaded, and it must carry the
        // session under the JSESSIONID name.
        assertTrue(CookieManager.getInstance().getCookie("https://m.vendor.example").contains("JSESSIONID=SESSION42"));
    }

    @Test
    public void wifiTesterListsTheScannedNetworks() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the tester is built, so its setup and scan reads are
        // not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult network = new ScanResult();
        network.SSID = "SiteNet";
        network.BSSID = "00:11:22:33:44:55";
        network.level = -40;
        // Exactly one network is set as the scan result, so the list below must hold one row whose
        // text includes its SSID.
        shadowOf(wifi).setScanResults(Collections.singletonList(network));

        // the tester's own launcher entry, found by its title
        String title = app.getString(R.string.title_activity_wifi_tester);
        Intent launch = null;
        // Searches this package's launcher activities for the one whose label equals the tester's
        // title. If several match, the last one wins. If none match, launch stays null and the
        // next assertion fails.
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0))
            if (title.equals(entry.loadLabel(app.getPackageManager()).toString()))
                launch = new Intent(Intent.ACTION_MAIN).setClassName(app, entry.activityInfo.name);
        assertNotNull(launch);
        ActivityController<WifiTester> screen = Robolectric.buildActivity(WifiTester.class, launch).setup();
        WifiTester tester = screen.get();
        assertEquals(title, tester.getTitle().toString());
        // The scan-results broadcast is sent and the main looper idled, so the tester's registered
        // receiver has run before the scan button is clicked.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        tester.findViewById(R.id.buttonScan).performClick();

        ListView list = tester.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("SiteNet"));
        // a click before the next scan's broadcast: the list shows what its adapter now holds
        tester.findViewById(R.id.buttonScan).performClick();
        // The second click comes with no new broadcast, and the list's count must still equal its
        // adapter's count.
        assertEquals(list.getAdapter().getCount(), list.getCount());

        // closing the tester lets go of its scan receiver
        screen.pause().stop().destroy();
        // After pause, stop and destroy, the application must have no receiver left for the
        // scan-results action.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
    }

    /** The maps host's side, as Play services would answer: empty replies; each marker added is recorded. */
    private static <T> T mapsHost(Class<T> type, List<MarkerOptions> markers) {
        // Answers every delegate call through a dynamic proxy. An addMarker call records its
        // MarkerOptions in the shared list. A method returning an interface gets a new proxy of
        // that interface with the same list, so chained delegates keep recording. Boolean, int and
        // float returns get false, 0 and 0f, since a proxy returning null for a primitive throws.
        // All other returns are null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("addMarker")) markers.add((MarkerOptions) args[0]);
            Class<?> reply = method.getReturnType();
            if (reply.isInterface()) return mapsHost(reply, markers);
            if (reply == boolean.class) return false;
            if (reply == int.class) return 0;
            if (reply == float.class) return 0f;
            return null;
        }));
    }

    /** Map search: at the device's position the screen asks the stand-in for the buildings nearby and marks each on the map. */
    @Test
    public void mapSearchMarksTheBuildingsNearThePosition() throws Exception {
        // try-with-resources makes close destroy the server process whether the test passes or
        // fails.
        try (StubServer s = new StubServer()) {
            Application app = RuntimeEnvironment.getApplication();
            // Sign-in points the app's URL settings and stored session at this server, which the
            // screen then queries for buildings.
            StubLogin.signIn(s, app, "inspector");
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Intent open = new Intent(app, MapSearchActivity.class).putExtra("com.solmevik.ScanSeries.APPLICATION_TYPE", "FireScan");
            MapSearchActivity search = Robolectric.buildActivity(MapSearchActivity.class, open).setup().get();
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(43.0718);
            here.setLongitude(-70.7626);
            here.setTime(System.currentTimeMillis());
            LocationManager location = (LocationManager) search.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(location).setLocationEnabled(true);
            shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            // The GPS provider is enabled and given a last-known fix stamped with the current
            // time, before the map is handed over.
            shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
            // the maps host hands its map over once it is ready
            List<MarkerOptions> markers = new ArrayList<>();
            CameraUpdateFactory.zza(mapsHost(ICameraUpdateFactoryDelegate.class, markers));
            // onMapReady is called directly with a map wrapping the proxy, so every marker the
            // screen adds lands in markers.
            search.onMapReady(new GoogleMap(mapsHost(IGoogleMapDelegate.class, markers)));
            // Alternates idling the main looper with 50 ms sleeps, so work posted after the server
            // replies can run. It stops at the first recorded marker or after 200 rounds, about 10
            // seconds.
            for (int i = 0; i < 200 && markers.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Exactly one building is expected near this position.
            assertEquals(1, markers.size());
            assertEquals("Harbor Office Tower", markers.get(0).getTitle());
        }
    }
}
