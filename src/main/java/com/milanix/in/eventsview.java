/*
 * Shows one event page in a full-screen WebView, chosen from the launching intent's "id" extra.
 * onCreate first renders a bundled loading page from assets. It then posts the real load 100 ms
 * later, and the URL depends on markers inside id. A WebViewClient swaps in an offline notice and
 * a retry dialog on load errors, a right swipe closes the screen, and onPause pairs the exit
 * animation with the entry one.
 */
package com.milanix.in;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class eventsview extends AppCompatActivity {

    WebView xWebView;
    String id;
    String infoid;
    private String offlineMessageHtml = "<div width='100%' align='center'><br/><br/><hr/>" + "No internet connection was found!" + "</div>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_from_right, R.anim.i_to_center);
        setContentView(R.layout.events);
        Bundle extras = getIntent().getExtras();
        // The delayed load calls indexOf on id, so the launching intent must supply this extra.
        id = extras.getString("id");
        xWebView= (WebView) findViewById(R.id.wv);
        xWebView.getSettings().setJavaScriptEnabled(true);
        xWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // The failed page is replaced by a local notice. "Again" finishes the activity
                    // and relaunches the same intent, so onCreate runs the whole routing again.
                    xWebView.loadData(offlineMessageHtml, "text/html", "utf-8");
                    final AlertDialog dialog = new AlertDialog.Builder(eventsview.this).create();
                    dialog.setTitle("Error");
                    dialog.setMessage("check your internet connection");
                    dialog.setButton("Again", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        startActivity(getIntent());
                    }});
                    dialog.show();
                    super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        String html = getHtmlFromAsset("load.html");
        // The asset base URL lets relative references inside load.html resolve to other bundled
        // files.
        xWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Routing by marker: text after "url|" is loaded as is; otherwise "*info"
                        // selects the map-info endpoint and anything else goes to the events
                        // endpoint as the id. For example, "x*info42" gives pos2 = 1 and id "42".
                        int pos = id.indexOf("url|");
                        if (pos >= 0) {
                            id=id.substring(pos+4);
                            xWebView.loadUrl(id);
                        } else {
                            int pos2 = id.indexOf("*info");
                            if (pos2 < 0) {
                                xWebView.loadUrl("http://portal.example/events.php?id=" + id);
                            } else {
                                id=id.substring(pos2+5);
                                xWebView.loadUrl("http://portal.example/mapinfo.php?id=" + id);
                            }
                        }
                    }
                }, 100);
            }
        });
        xWebView.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                finish();
            }
        });
    }

    @Override protected void onPause() {
        super.onPause();
        if (isFinishing()) {overridePendingTransition(R.anim.i_to_center,R.anim.out_to_right);}
    }
    /**
     * Returns the whole asset as one string with line breaks dropped, because readLine strips
     * them. Returns null if the asset cannot be opened or read.
     */
    private String getHtmlFromAsset(String name) {
        String html=null;
        AssetManager assetManager = this.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open(name);
            if (is != null) {
                StringBuilder buf = new StringBuilder();
                BufferedReader in = null;
                String str;
                in = new BufferedReader(new InputStreamReader(is));
                while ((str = in.readLine()) != null) {buf.append(str);}
                in.close();
                html = buf.toString();
            }
        } catch (IOException e) {e.printStackTrace();}
        return html;
    }
}
