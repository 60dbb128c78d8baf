package com.milanix.in;

import static com.milanix.in.Host.bridge;
import static com.milanix.in.Host.idle;
import static com.milanix.in.Host.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XMapsActivityTest {

    /** name|lat|lng|snippet|html|5|6|hours|8|9|id|11|12|13|promotion| */
    private static final String[] STATIONS = {
            "Central|44.8100|20.4600|s|h|5|6|open|Open|today|77|11|12|13|0|",
            "Promo open|44.8200|20.4600|s|h|5|6|<b>8-20</b>|8|9|10|11|12|13|1|",
            "Promo closed|44.8300|20.4600|s|h|5|6|<b style='color:#c30a00'>closed</b>|8|9|10|11|12|13|2|",
            "Promo|44.8400|20.4600|s|h|5|6||8|9|10|11|12|13|1|",
            "Open|44.8500|20.4600|s|h|5|6|<b>8-20</b>|8|9|10|11|12|13|0|",
            "Closed|44.8600|20.4600|s|h|5|6|<b style='color:#c30a00'>closed</b>|8|9|10|11|12|13|0|",
            "Plain|44.8700|20.4600|s|h|5|6||8|9|10|11|12|13|0|",
    };

    private xMapsActivity activity;
    private WebView panel;
    private GoogleMap map;

    @Before
    public void openTheMap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), xMapsActivity.class)
                .putExtra("sta", String.join("~~", STATIONS));
        activity = Robolectric.buildActivity(xMapsActivity.class, intent).create().start().resume().visible().get();
        idle(0);
        activity.mapFragment.getMapAsync(ready -> map = ready);
        idle(0);
        panel = activity.findViewById(R.id.wv);
    }

    private void moveTo(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle(0);
    }

    private void click(int station) {
        activity.onMarkerClick(activity.Msta.get(station));
        idle(400);
    }

    @Test
    public void stationsGetTheirPins() {
        int[] pins = {R.drawable.pin1, R.drawable.staropen, R.drawable.starclose, R.drawable.starsale2,
                R.drawable.lopen, R.drawable.lclose, R.drawable.lx};
        for (int i = 0; i < pins.length; i++) {
            assertEquals(STATIONS[i], pins[i], activity.Msta.get(i).getIcon().getResourceId());
        }
        assertEquals("Open today", activity.Msta.get(0).getSnippet());
        assertEquals("Central", activity.Msta.get(0).getTitle());
    }

    @Test
    public void myPositionIsMarkedAndDistancesRefreshAfterMovesOverNineMetres() {
        moveTo(44.8000, 20.4600);
        Marker me = null;
        for (Marker marker : map.getMarkers()) if ("It's Me!".equals(marker.getTitle())) me = marker;
        assertEquals(R.drawable.ja2b, me.getIcon().getResourceId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ja).getVisibility());
        assertEquals("Open 1.1km", activity.Msta.get(0).getSnippet());
        assertEquals("2.2km", activity.Msta.get(1).getSnippet());

        Marker before = activity.Msta.get(1);
        moveTo(44.80005, 20.4600);
        assertSame(before, activity.Msta.get(1));
        moveTo(44.8090, 20.4600);
        assertNotSame(before, activity.Msta.get(1));
        assertEquals("Open 110m", activity.Msta.get(0).getSnippet());
    }

    @Test
    public void aClickedStationGoesToThePanelAndMapClickSwipeOrBackSlidesItOut() {
        moveTo(44.8000, 20.4600);
        click(1);
        assertTrue(shadowOf(panel).getLastLoadDataWithBaseURL().data.contains("function gets"));
        assertEquals("javascript:gets('Promo open|44.8200|20.4600|s|h|5|6|\\u003cb\\u003e8-20\\u003c\\u002fb\\u003e|8|9|10|11|12|13|1|2.2km***"
                + STATIONS[0] + "')", url(panel));
        assertEquals(0f, panel.getTranslationX(), 0.1f);

        activity.onMapClick(new LatLng(1, 1));
        idle(400);
        assertEquals(-panel.getWidth(), panel.getTranslationX(), 0.1f);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.direct).getVisibility());

        click(4);
        Host.flingLeft(panel);
        idle(400);
        assertEquals(-panel.getWidth(), panel.getTranslationX(), 0.1f);
        click(4);
        activity.onBackPressed();
        idle(400);
        assertEquals(-panel.getWidth(), panel.getTranslationX(), 0.1f);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSelectedStationGivesNoPanel() {
        click(0);
        assertTrue(shadowOf(panel).getLastLoadDataWithBaseURL().data.contains("Loading"));
        assertEquals(-500f, panel.getTranslationX(), 0.1f);
    }

    @Test
    public void withoutLocationTheStationsStillShowAndCentreWaitsForTheMap() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), xMapsActivity.class)
                .putExtra("sta", String.join("~~", STATIONS));
        xMapsActivity noLocation = Robolectric.buildActivity(xMapsActivity.class, intent).create().get();
        noLocation.findViewById(R.id.centar).performClick();
        idle(0);
        assertEquals("Central", noLocation.Msta.get(0).getTitle());
    }

    @Test
    public void buttonsShowTheRouteTheStationAndMe() {
        moveTo(44.8000, 20.4600);
        click(4);
        activity.findViewById(R.id.direct).performClick();
        assertEquals("https://www.google.rs/maps/dir/44.85,20.46/44.8,20.46", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.centar).performClick();
        assertEquals(44.81, map.getCameraPosition().target.latitude, 0);
        activity.findViewById(R.id.ja).performClick();
        assertEquals(44.80, map.getCameraPosition().target.latitude, 0);
    }

    @Test
    public void panelAndMainPageCommands() throws Exception {
        bridge(panel, "afun", "event=55");
        assertEquals("55|77", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        bridge(panel, "afun", "info=31");
        assertEquals("*info31", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
        bridge(panel, "afun", "calltel=0601234");
        assertEquals("tel:0601234", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge(panel, "afun", "url=http://shop.example/");
        assertEquals("http://shop.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge(panel, "afun", "https://maps.google.com/?q=1,2");
        assertEquals("com.google.android.apps.maps", shadowOf(activity).getNextStartedActivity().getPackage());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Host.opened(main.xWebView, "https://appsite.example/goapp.php?x=yahoo");
        Thread bridgeThread = new Thread(() -> {
            try {
                bridge(main.xWebView, "afun", "zamap=<p>Prices</p>");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, "JavaBridge");
        bridgeThread.start();
        bridgeThread.join();
        idle(0);
        assertEquals("<p>Prices</p>", shadowOf(panel).getLastLoadData().data);
        assertEquals("<p>Prices</p>", ShadowToast.getTextOfLatestToast());
    }
}
