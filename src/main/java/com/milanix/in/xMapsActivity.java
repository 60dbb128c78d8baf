/*
 * Shows a list of stations as markers on a Google map, with a web view panel that slides in from
 * the left to show details of a clicked station. The station list arrives as the "sta" intent
 * extra: records separated by "~~", fields by "|". onMapReady splits it, and setmarkers draws one
 * marker per record, giving the first record its own pin and snippet. A marker click loads a local
 * page into the web view, then hands it the clicked record and the first record through the page's
 * gets() function. The page calls back through exampleInterface.afun, and staradim turns those
 * messages into panel state changes or new activities. Location updates redraw every marker with
 * its distance from the device.
 */
package com.milanix.in;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the marker and map click listener by setmarkers, so clicks are only handled after
 * the first marker pass in onMapReady.
 */
public class xMapsActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener,GoogleMap.OnMapClickListener,OnMapReadyCallback {
    private WebView webView;
    /**
     * Panel state: "*" means the web view is slid in and any other value means hidden. slideIn,
     * slideOut, onBackPressed and the page's back= command all read or write it.
     */
    private String back = "v";
    private String offlineMessageHtml = "<div width='100%' align='center'><br/><br/><hr/>No internet connection was found!</div>";
    /**
     * Holds the text last passed to zamap; xzamap shows this field.
     */
    private String tren = "z";
    /**
     * Set in onCreate, so the static zamap and getInstance refer to the most recently created
     * instance.
     */
    private static xMapsActivity sInstance;
    /**
     * One slot per record, at the same index as ssta. onMapReady fills it with nulls so setmarkers
     * can set each slot by index.
     */
    List<Marker> Msta= new ArrayList<>();

    /**
     * Raw value of the "sta" extra; split in onMapReady.
     */
    private String stationData;

    private GoogleMap mMap;
    private Marker marker1,marker2;
    Marker mLastMarker;
    Marker imark;
    SupportMapFragment mapFragment;
    private Marker posm;
    ImageButton ButtonCentar,ButtonDirect,ButtonJa;

    /**
     * Latest device position, 0 until the first location fix. dst measures from here and the
     * directions button uses it.
     */
    private double jalat,jalng, centerLng,clat;
    LatLng myLocation,centar;
    BitmapDescriptor pin;
    /**
     * Position of the last clicked marker; findStationRecord matches records against these exact
     * values.
     */
    private double lat,lng;
    /**
     * distances is parallel to ssta and holds each record's formatted distance text, or "m" before
     * any location fix.
     */
    private String ssta[],distances[];
    /**
     * The first record's full line, stored by setmarkers; "*" until then.
     */
    private String selectedRow = "*";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        sInstance = this;
        overridePendingTransition(R.anim.map_from_left,R.anim.i_to_right);
        setContentView(R.layout.activity_maps);

        webView = (WebView)findViewById(R.id.wv);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's JavaScript calls exampleInterface.afun(message), and every message goes to
        // staradim.
        webView.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void afun(String message) {
                staradim(message);
            }
        },"exampleInterface");

        webView.setWebViewClient(new WebViewClient(){
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the panel shows the offline message, and "Again" finishes the
                // activity and starts it again with the same intent, so the station extra is
                // reused.
                webView.loadData(offlineMessageHtml, "text/html", "utf-8");
                final AlertDialog alertDialog = new AlertDialog.Builder(xMapsActivity.this).create();
                alertDialog.setTitle("Error");
                alertDialog.setMessage("check your internet connection");
                alertDialog.setButton("Again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        xMapsActivity.this.finish();
                        startActivity(getIntent());
                    }
                });
                alertDialog.show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webView.bringToFront();
        // Starts the panel off to the left; slideIn brings its translationX to 0.
        webView.setX(-500);//---sakriveno
        Bundle extras = getIntent().getExtras();
        // The "sta" extra must be present, because onMapReady splits stationData without a null
        // check.
        stationData = extras.getString("sta");
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, so mMap and the markers are not available until then.
        mapFragment.getMapAsync(this);
        setUpMapIfNeeded();

        ButtonDirect = (ImageButton)findViewById(R.id.direct);
        ButtonDirect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Route from the last clicked marker (lat, lng) to the device position (jalat,
                // jalng).
                String xurl = "https://www.google.rs/maps/dir/" + lat + "," + lng + "/" + jalat + "," + jalng;
                Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(xurl));
                xMapsActivity.this.startActivity(intent);
            }
        });

        ButtonCentar = (ImageButton)findViewById(R.id.centar);
        ButtonCentar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (centar == null) return; // no station is marked until the map is ready
                mMap.animateCamera(CameraUpdateFactory.newLatLng(centar), 600, null);
            }
        });

        ButtonJa = (ImageButton)findViewById(R.id.ja);
        ButtonJa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // myLocation is set by the location listener, which also makes this button visible
                // on the first fix.
                mMap.animateCamera(CameraUpdateFactory.newLatLng(myLocation), 600, null);
            }
        });

        // Only a left swipe acts on the panel; it slides the panel out.
        webView.setOnTouchListener(new OnSwipeTouchListener(xMapsActivity.this) {
            public void onSwipeUp() {
                super.onSwipeUp();
            }

            public void onSwipeLeft() {
                super.onSwipeLeft();
                xMapsActivity.this.slideOut();
            }
            public void onSwipeRight() {
                super.onSwipeRight();
            }
            public void onLongClick() {
                super.onLongClick();
            }
            public void onDoubleClick() {
                super.onDoubleClick();
            }
            public void onSwipeDown() {
                super.onSwipeDown();
            }
            public void onClick() {
                super.onClick();
            }
        });

    } //------------------FIN onCreate --------------------------



    /**
     * Joins the asset's lines with no line separators between them. Returns null if the asset
     * cannot be opened or read.
     */
    private String getHtmlFromAsset(String path){
        StringBuilder sb = new StringBuilder();
        String aux= null;
        try {
            InputStream is = getAssets().open(path);
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                while ((aux = reader.readLine()) != null) {
                    sb.append(aux);
                }
                reader.close();
                return sb.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

//---------------------------------------------------------------------------------------------------------------
    /**
     * Sets up location tracking (when allowed), the info window and the station markers once the map is ready.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        // Location tracking is set up only if fine location is already granted; otherwise jalat
        // and jalng stay 0 and no distances are computed.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        mMap.setMyLocationEnabled(true);
        mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                jalat = location.getLatitude();
                jalng = location.getLongitude();
                myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                // The previous own-position marker is removed first, so only one is ever on the
                // map.
                if(posm!=null) posm.remove();
                ButtonJa.setVisibility(View.VISIBLE);

                posm = mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ja2b)).position(myLocation).title("It's Me!"));
//-------------------------------------------------------------------------------------
                // refresh the markers once the position moved more than 9 m
                if (dst(prevLat,prevLng)>9) {
                    // prevLat and prevLng start at 0, 0, so the first fix is thousands of
                    // kilometres from that point and always triggers a refresh. After that, a move
                    // of 12 m refreshes and a move of 5 m does not.
                    setmarkers(true);
                    prevLat=jalat; prevLng=jalng;
                }
//-------------------------------------------------------------------------------------


            }
        });
        }
//-------------------------------------------------------------------------------------
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            // Returning null keeps the default info window frame and uses getInfoContents for its
            // inside: a bold centred title over a red, right-aligned snippet.
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            @Override
            public View getInfoContents(Marker arg0) {
                Context context = getApplicationContext();
                LinearLayout info = new LinearLayout(context);
                info.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(context);
                title.setTextColor(Color.BLACK);
                title.setGravity(Gravity.CENTER);
                title.setTypeface(null, Typeface.BOLD);
                title.setText(arg0.getTitle());
                TextView snippet = new TextView(context);
                snippet.setTextColor(Color.RED);
                snippet.setGravity(Gravity.RIGHT);
                snippet.setText(arg0.getSnippet());
                info.addView(title);
                info.addView(snippet);
                return info;
            }
        });

        // Must run before setmarkers, which indexes ssta, Msta and distances by the same i.
        ssta = stationData.split("~~");
        for (int i = 0; i < ssta.length; i++) { Msta.add(null);}
        distances = new String[ssta.length];
        // The first pass with false computes no distances and moves the camera.
        setmarkers(false);//- init
    }



    @Override
    public void onMapClick(LatLng point) {
        // A tap on empty map hides the directions button and the panel.
        ButtonDirect.setVisibility(View.INVISIBLE);
        slideOut();
    }


    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Returning true consumes the click so the map does not apply its default handling; the
        // info window is opened here instead.
        if(!marker.isInfoWindowShown())marker.showInfoWindow();
        imark=marker;
        LatLng markerPosition = marker.getPosition();
        lat=markerPosition.latitude;lng=markerPosition.longitude;

        // The loading page shows first; the record lookup runs 20 ms later on the same thread.
        String cont = getHtmlFromAsset("load.html");
        webView.loadDataWithBaseURL("file:///android_asset/", cont, "text/html","UTF-8", null);
        new Handler().postDelayed(new Runnable() { @Override
        public void run() { // runs after the loading page was shown
            // A result of "*" (no match, or the first station) leaves the loading page in place
            // and the panel where it was.
            lastQuery = findStationRecord(marker.getTitle());

            if(!lastQuery.equalsIgnoreCase("*")) {
                String page = getHtmlFromAsset("xx.html");
                webView.loadDataWithBaseURL("file:///android_asset/", page, "text/html", "UTF-8", null);
                slideIn();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {//malo nakon web load ovoga...
                            @Override
                            public void run() {
                                // The page receives the clicked record with its distance, then
                                // "***", then the first record. The 315 ms delay gives xx.html
                                // time to load so gets() exists when called.
                                lastQuery += "***" + selectedRow;
                                webView.loadUrl("javascript:gets('" + jsString(lastQuery) + "')");
                            }
                        }, 315);
                    }
                });
            }

        } }, 20);

        return true;
    }




//-------------------------------------------------------------------------------------
    private void setUpMapIfNeeded() {
        if (mMap != null) return;
    }

//-------------------------------------------------------------------------------------
private void setmarkers(boolean ispos){
    boolean isopen = false;
    for (int i = 0; i<ssta.length; i++) {
        // Remembers whether this marker's info window was open so it can be reopened after
        // redrawing.
        if(ispos) {isopen=Msta.get(i).isInfoWindowShown(); Msta.get(i).remove();}
        String lin = ssta[i];
        String[] ss = lin.trim().split("\\|");

        String distance = "m";
        LatLng ll = new LatLng(Double.parseDouble(ss[1]), Double.parseDouble(ss[2]));
        if(ispos) {
            float d = dst(Double.parseDouble(ss[1]), Double.parseDouble(ss[2]));
            // Rounds to whole tens of metres. For example, d = 1234 gives "1.2km", while d = 456
            // gives 45.6, printed as "46", plus "0m", so "460m".
            if (d >= 1000) distance = String.format("%.1f",d/1000) + "km";
            else distance = String.format("%.0f",d/10)+"0m";
        }
        Marker m;

//-------------------------------------------------------------
            if (i == 0) {
                // Only the local ss copy is changed, so ssta and selectedRow keep the original
                // line. The first station's snippet is field 8, a space, then its distance.
                if(ispos) ss[9]=distance;
                selectedRow = lin;
                String rr =ss[8]+" "+ss[9];
                centar=new LatLng(Double.parseDouble(ss[1]), Double.parseDouble(ss[2]));
                m = mMap.addMarker(new MarkerOptions()
                        .position(ll).snippet(rr)
                        .title(ss[0]).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin1)));

                // On the first pass the camera goes to the first station, but the i == 1 branch
                // below moves it again, so with two or more records it ends on the second station.
                if(!ispos){mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 16));}
            } else {
                // Field 14 must parse as a number; a value above 0 selects the star icons. Field 7
                // empty gives the plain icon; field 7 containing "c30a00" at a position past its
                // start gives the close icon; anything else gives the open icon.
                if (Float.parseFloat(ss[14].trim()) > 0) {//promo
                    if(ss[7].length()>0) {
                        if(ss[7].indexOf("c30a00")>0) pin = BitmapDescriptorFactory.fromResource(R.drawable.starclose);
                        else pin = BitmapDescriptorFactory.fromResource(R.drawable.staropen);
                    }
                    else pin = BitmapDescriptorFactory.fromResource(R.drawable.starsale2);
                } else {
                    if(ss[7].length()>0) {
                        if(ss[7].indexOf("c30a00")>0) pin = BitmapDescriptorFactory.fromResource(R.drawable.lclose);
                        else pin = BitmapDescriptorFactory.fromResource(R.drawable.lopen);
                    }
                    else pin= BitmapDescriptorFactory.fromResource(R.drawable.lx);
                }
                if(ispos) ss[3]=distance;
                m = mMap.addMarker(new MarkerOptions().position(ll).snippet(ss[3])
                        .title(ss[0]).icon(pin));
                if(i==1&&!ispos)mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 16));
            }
//-------------------------------------------------------------
            distances[i]=distance;
            Msta.set(i, m);

            // Reopens the window and passes the new snippet to the page's km() function.
            if(isopen){m.showInfoWindow();webView.loadUrl("javascript:km('"+jsString(m.getSnippet())+"')");}

        mMap.setOnMarkerClickListener(this);

        }

    mMap.setOnMapClickListener(this);
    setUpMap();
}

//-------------------------------------------------------------------------------------
static String jsString(String s) {
    if (s == null) return "";
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || c == ' ' || c == '.' || c == ',' || c == '|' || c == '*' || c == '~' || c == '-' || c == '_') {
            sb.append(c);
        } else {
            sb.append(String.format(java.util.Locale.US, "\\u%04x", (int) c));
        }
    }
    return sb.toString();
}

//-------------------------------------------------------------------------------------
private float dst(double la,double lo){
    float[] results = new float[2];
    Location.distanceBetween(jalat, jalng, la, lo, results);
    return results[0];
}

    /**
     * Position at the last marker refresh; compared against each new fix.
     */
    private double prevLat = 0.0;
    private double prevLng = 0.0;

    //------------------------------------------------------
    private void slideOut() {
        // Animates only when the panel is shown, sliding it by its full width to the left. back is
        // set to "x" either way.
        if ("*".equals(back)) {
            float endX = -webView.getWidth();
            ObjectAnimator anim = ObjectAnimator.ofFloat(webView, "translationX",
                    webView.getTranslationX(), endX);
            anim.setDuration(300);
            anim.start();
        }
        back = "x";
    }

    //------------------------------------------------------
    private void slideIn() {
        // Animates only when the panel is not already marked shown, then marks it shown.
        if (!"*".equals(back)) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(webView, "translationX",  webView.getTranslationX(), 0);
            anim.setDuration(300);
            anim.start();
        }
        back = "*";
    }

//------------------------------------------------------
    public void onBackPressed() {
        // Back first hides an open panel; only a second press leaves the activity, with the exit
        // animation.
        if(back.equals("*")){slideOut();return;}
        finish();
        overridePendingTransition(R.anim.i_to_center,R.anim.s_to_left);
    }

//-------------- Location -----------------------------------------------------------------------------------
    private void setUpMap() { mMap.getUiSettings().setZoomControlsEnabled(true);}
//-----------------------------------------------------------------------------------------------------------

    private String lastQuery;

    //------------------------------------------------------------
    public void goevent(String id){

        // Adds "|" and field 10 of the first record to the page's id. selectedRow must therefore
        // have at least 11 fields, and setmarkers must already have run.
        Intent myIntent = new Intent(getApplicationContext(), eventsview.class);
        String[] fl = selectedRow.split("\\|");
        id= id+"|"+fl[10];
        myIntent.putExtra("id",id);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }
    //------------------------------------------------------------
    public void goinfo(String id){

        Intent myIntent = new Intent(getApplicationContext(), eventsview.class);
        // The "*info" prefix lets eventsview tell an info request apart from the event ids sent by
        // goevent.
        id= "*info"+id;
        myIntent.putExtra("id",id);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }

    static void zamap(String txt){
        // Needs an instance created by onCreate. Stores the text, then posts the display to the UI
        // thread.
        sInstance.tren=txt;
        sInstance.runOnUiThread(new Runnable() { // called on the bridge thread; web views only take calls on the UI thread
            @Override
            public void run() { sInstance.xzamap(txt); }
        });
    }

    private void xzamap(String txt){

        // Shows and loads the field tren, not the parameter, so a queued call shows whatever text
        // was stored last when it runs.
        Toast.makeText(this, tren, Toast.LENGTH_SHORT).show();
        webView.loadData(tren, "text/html", "utf-8");

    }

    public static xMapsActivity getInstance(){
        return sInstance;
    }


    /**
     * Finds the first record whose name matches (trimmed, ignoring case) and whose coordinates are
     * equal, then shows the name and loads field 4 as html.
     */
    private void toweb(String name, double lat, double lng) {
        for (String lin : ssta) {
            String[] ss = lin.trim().split("\\|");
            if (name.trim().equalsIgnoreCase(ss[0].trim()) && lat == Double.parseDouble(ss[1]) && lng == Double.parseDouble(ss[2])) {
                Toast.makeText(this, ss[0], Toast.LENGTH_SHORT).show();
                webView.loadData(ss[4], "text/html", "utf-8");

                break;
            }
        }
    }


//----------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Returns the record of the clicked station with its distance, or "*" if none matches or it is the first station.
    private String findStationRecord(String title) {
        // Walks ssta with a separate index ii so distances[ii] belongs to the matched line. The
        // distance text is appended straight onto the line, for example "...|x" plus "460m" gives
        // "...|x460m".
        String xrec ="*";
        int ii = 0;
        for (String lin : ssta) {
            String[] ss = lin.trim().split("\\|");
            if (ss[0].trim().equalsIgnoreCase(title.trim()) && Double.parseDouble(ss[1]) == lat && Double.parseDouble(ss[2]) == lng) {
                xrec = lin + distances[ii];
                // The first station's own line equals selectedRow, so clicking it never opens the
                // panel.
                if(lin.equalsIgnoreCase(selectedRow)) return "*";
                break;
            }ii++;
        }
        return xrec;
    }

//--- commands from the web view ------------------------------------------------------------------------------------------------------------------------------------------------------

    public void staradim(String message) {
        // Commands are tested in a fixed order: back=, calltel=, url=, google., event=, info=. The
        // first one found anywhere in the message wins, and its value is the rest of the message
        // after the marker. Messages matching none are ignored.
        int start = message.indexOf("back=");
        if (start >= 0) {
            start += "back=".length();
            // Lets the page mark the panel shown or hidden without any animation.
            back = message.substring(start);
            return;
        }

        start = message.indexOf("calltel=");
        if (start >= 0) {
            start += "calltel=".length();
            String tel = message.substring(start);
            // Opens the dialer with the number filled in, for example "calltel=123" gives
            // "tel:123"; it does not place the call.
            startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + tel)));
            return;
        }

        start = message.indexOf("url=");
        if (start >= 0) {
            start += "url=".length();
            String xurl = message.substring(start);
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(xurl));
            startActivity(i);
            return;
        }

        start = message.indexOf("google.");
        if (start >= 0) {
            // The whole message is parsed as the URI and the intent is limited to the Google Maps
            // app package.
            Uri gmmIntentUri = Uri.parse(message);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
            return;
        }

        start = message.indexOf("event=");
        if (start >= 0) {
            start += "event=".length();
            String id = message.substring(start);
            goevent(id);
            return;
        }
        start = message.indexOf("info=");
        if (start >= 0) {
            start += "info=".length();
            String id = message.substring(start);
            goinfo(id);
            return;
        }
    }





}
