/*
 * Hosts a web page that can drive native actions through a JavaScript bridge named
 * exampleInterface. onCreate loads a target only when the "id" extra carries "www|". Each page
 * start recomputes the trusted flag from the URL, and bridge messages reach staradim only while it
 * is set. Those messages can set back-button behaviour, open the dialer or maps, start
 * xMapsActivity, or read and write files in app storage, with read results returned to the page
 * through a JavaScript callback.
 */
package com.milanix.in;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;

public class list extends AppCompatActivity {

    WebView xWebView;
    String id;
    String infoid;
    /**
     * Back-button mode set by the page via "back=". "back" steps back once in history, "quit"
     * closes the screen, and any other text is passed to the page's action function.
     */
    String back ="*";
    private Intent intent1;
    private boolean dalcall=false;
    public String test = "";
    private String offlineMessageHtml = "<div width='100%' align='center'><br/><br/><hr/>" + "No internet connection was found!" + "</div>";
    String prvi = "yes";
    /**
     * Written on the UI thread in onPageStarted and read on the bridge thread, so it is volatile
     * to make the latest page's value visible there.
     */
    private volatile boolean trusted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_from_right, R.anim.i_to_center);
        setContentView(R.layout.events);
        Bundle extras = getIntent().getExtras();
        id = extras.getString("id");
        xWebView= (WebView) findViewById(R.id.wv);
        xWebView.getSettings().setJavaScriptEnabled(true);
        xWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void afun(String s) {
                // Bridge methods run off the main thread; messages arriving while the current page
                // is not trusted are dropped.
                if (trusted) staradim(s);}
        }, "exampleInterface");
        xWebView.getSettings().setJavaScriptEnabled(true);
        xWebView.getSettings().setDomStorageEnabled(true);
        xWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap icon) {
                // Recomputed on every page start, so the flag follows the page now loading rather
                // than the first one shown.
                trusted = MainActivity.trusted(url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                xWebView.loadData(offlineMessageHtml, "text/html", "utf-8");
                final AlertDialog dialog = new AlertDialog.Builder(list.this).create();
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
        // Without a "www|" marker nothing is loaded and the view stays blank.
        int pos = id.indexOf("www|");
        if (pos >= 0) gogo();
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

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows the bundled loading page, then 5 ms later loads the text after "www|". For example, id
     * "a www|target" gives pos 2 and loads "target". id is overwritten, so a second run finds no
     * marker.
     */
    private void gogo(){
        String html = getHtmlFromAsset("load.html");
        xWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int pos = id.indexOf("www|");
                        if (pos >= 0) {
                            id=id.substring(pos+4);
                            xWebView.loadUrl(id);
                        }
                    }
                }, 5);
            }
        });
    }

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

    /**
     * Handles one bridge message by the first marker found, tested in this fixed order, and uses
     * only the text after it. Because matching uses indexOf, a message containing "back=" anywhere
     * counts as a back setting. "calltel=555" opens the dialer with "tel:555" without placing the
     * call. Messages with no marker are ignored.
     */
    public void staradim(String s){
        int pos = s.indexOf("back=");
        if (pos >= 0) {
            back=s.substring(pos+5);
            return;
        }
        pos = s.indexOf("calltel=");
        if (pos >= 0) {
            String number=s.substring(pos+8);
            intent1 = new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + number));
            startActivity(intent1);
            dalcall=true;
            return;
        }
        pos = s.indexOf("fset=");
        if (pos >= 0) {
            String fdata=s.substring(pos+5);
            // The name ends at the first "[|]", and everything after it, including any later
            // "[|]", becomes the file contents. For example, "fset=notes[|]hi" writes "hi" to
            // notes.
            int pos1 = fdata.indexOf("[|]");
            String fna=fdata.substring(0,pos1);
            String fval=fdata.substring(pos1+3);
            towrite(fna, fval);
            return;
        }
        pos = s.indexOf("fget=");
        if (pos >= 0) {
            fget(s.substring(pos+5));
            return;
        }
        pos = s.indexOf("google.");
        if (pos >= 0) {
            Uri location = Uri.parse(s);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, location);
            mapIntent.setPackage("com.google.android.apps.maps");
            startActivity(mapIntent);
            return;
        }
        pos = s.indexOf("maps=");
        if (pos >= 0) {
            xsact(s.substring(pos+5));
            return;
        }
        pos = s.indexOf("zamap=");
        if (pos >= 0) {
            xMapsActivity.zamap(s.substring(pos+6));
            return;
        }
    }

    /**
     * Sends the page "name[|]" plus toread's result, passed through xMapsActivity.jsString, via
     * its atest function. The loadUrl is posted to the main thread because this runs on the bridge
     * thread. For example, "notes" holding "hi" and changed 2 days ago gives "notes[|]2[|]hi".
     */
    private void fget(String filename){
        test = filename + "[|]" + toread(filename);
        final String answer = xMapsActivity.jsString(test);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xWebView.loadUrl("javascript:atest('" + answer + "');");
                    }
                }, 5);
            }
        });
    }

    /**
     * Replaces the whole file content. A name rejected by fileInFilesDir, or a failed write, is
     * only logged.
     */
    public void towrite(String file,String data){
        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(fileInFilesDir(file)));
            bw.write(data);
            bw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonicalising resolves ".." and symbolic links, and then only paths strictly below the
     * files directory pass. "../x" lands outside and throws. "." resolves to the directory itself,
     * which lacks the trailing separator, so it is rejected too.
     */
    private File fileInFilesDir(String name) throws IOException {
        File base = getFilesDir().getCanonicalFile();
        File f = new File(base, name).getCanonicalFile();
        if (!f.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return f;
    }

    // Returns "<days since last change>[|]<lines joined by ~~~>", or "!" if the file is missing
    public String toread(String name){
        String result;
        File file;
        try {
            file = fileInFilesDir(name);
        } catch (IOException e) {
            e.printStackTrace();
            return "!";
        }
        if (file.exists()) {
            BufferedReader in=null;
            String days;
            try {
                in = new BufferedReader(new FileReader(file));
                Date postdate = new Date(file.lastModified());
                Date currentdate = new Date();
                long different = currentdate.getTime() - postdate.getTime();
                // Integer division by the 86,400,000 ms in a day truncates, so a file changed 36
                // hours ago reports 1. abs keeps a future timestamp from giving a negative count.
                long elapsedDays = Math.abs(different) / (24 * 60 * 60 * 1000);
                days=Long.toString(elapsedDays);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                days="";
            }
            String sep="";
            result=days+"[|]";
            String linea;
            try {
                while ((linea = in.readLine()) != null) {
                    // Lines are joined with "~~~" and nothing precedes the first line. Lines "a"
                    // and "b" give "<days>[|]a~~~b", and an empty file gives "<days>[|]".
                    result=result+sep+linea;
                    sep="~~~";
                }
                in.close();
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            result="!";
        }
        return result;
    }

    public void xsact(String item){
        // FLAG_ACTIVITY_CLEAR_TOP brings an instance already in the task to the top by closing the
        // activities above it.
        Intent intent1 = new Intent(getApplicationContext(), xMapsActivity.class);
        intent1.putExtra("sta", item);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);
    }

    @Override
    public void onBackPressed() {
        if (back.equals("*")) finish();
        // "back" is one-shot: after one history step the mode reverts to "*", and with "*" the
        // next press calls finish.
        if (back.equals("back")) {
            back="*";
            xWebView.goBack();
        } else if(back.equals("quit")) finish(); else
            xWebView.loadUrl("javascript:action('"+back+"')");
    }
}
