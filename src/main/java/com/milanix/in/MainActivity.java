/*
 * Runs the app's main screen as two stacked WebViews, a hidden map fragment and a Facebook login
 * button. The base view loads a page from the app's own site, and a second view sits off-screen to
 * the left and slides in and out over it. Both pages call into Java through a JavaScript bridge
 * that acts only while the current page passes trusted(). Most bridge calls end in staradim, which
 * parses a command string and then dials, opens SMS, reads or writes small files, or starts other
 * activities. Java answers by posting javascript: URLs back to the pages on the UI thread, usually
 * after a short delay. Shared fields such as back, xback, activ and fbl carry state between the
 * page callbacks, the bridge and the back-button logic.
 */
package com.milanix.in;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity
		implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

	protected static final int REQUEST_CHECK_SETTINGS = 0x1;

	private static final String EMAIL = "email";
	/**
	 * Set at the start of onCreate and read by getInstance and getinfo, so it is null until an
	 * instance has been created.
	 */
	private static MainActivity sInstance;
    private AccessTokenTracker fbTracker;
    private CallbackManager callbackManager;
    private LoginButton loginButton;
    private BroadcastReceiver delreciver;
    private Intent intent1;

    /**
     * Holds the last URL that finished loading in the second view.
     */
    private String mLastUrl;
    ImageButton myImageButton;
	ImageView imageView1;
    Button button;
    private BroadcastReceiver reciver;
    private GoogleApiClient client;
    private GoogleMap mMap;

    String s1;
    /**
     * dUrl is the last full URL started in the second view, except data:text. xUrl is that URL's
     * host with any leading www label removed. Both are updated only in the second view's
     * onPageStarted.
     */
    String androidId, domainName, dUrl, xUrl;
    WebView mWebView, xWebView;

    /**
     * Becomes true once the base view finishes a page from the app's site. A login result that
     * arrives before then waits in fbl until onPageFinished sends it.
     */
    boolean xload = false;
    public int ltime, lacc, Nacc, Ntime;
	LocationManager lm;
	String getMyPhoneNumber, lprov;
	SupportMapFragment mapFragment;


	Boolean NO_NET = true;
	public Boolean NO_locinet = true;

	String  jedan = "1";
	/**
	 * The offline page shown for a failed load is part 1 + a URL + part 2, which wraps that URL in
	 * an "Again" link. The second view's onPageStarted rebuilds it for each new page.
	 */
	private  String offlineMessageHtml1 = "<body bgcolor='black' height='100'><div width='100%'  align='center' style='float:center;margin-top:50px;color:white;'><hr/>No internet connection was found!<br/><br/> <a href='";
	private  String offlineMessageHtml2 = "' style='border: 1px solid white;font-size:16pt;border-radius: 5px;text-decoration:none;background-color:silver;color:black;  '> &nbsp; Again &nbsp;  </a> </div></body>";
	private  String offlineMessageHtml = offlineMessageHtml1+dUrl+offlineMessageHtml2;
	private boolean dalloc = false;
	private boolean dalcall = false;


	/**
	 * Latitude and longitude stay -1 until the first location fix reaches onMapReady's listener. A
	 * sendPOST before that sends getlatlng(-1.0,-1.0).
	 */
	double lng = -1, lat= -1, Nlng = -1, brojac = 0, Nlat= -1;
	/**
	 * onStart connects the indexing client only while this is "No", which only retry's "Off line
	 * ?" button sets. onStart then puts it back to "Yes".
	 */
	private String prvi = "Yes";
	String grr = "";
	/**
	 * Tokens that pages set through staradim's back= command and that onBackPressed reads. "*"
	 * uses the view's history, "back" goes back one step, "quit" asks to exit, and any other value
	 * is passed to the page's action() function. back belongs to the second view, xback to the
	 * base view.
	 */
	String back = "*", xback = "quit";
	/**
	 * True while the second view is slid in (fnext) and false after fprev. onBackPressed uses it
	 * to choose which view and which token apply.
	 */
	boolean activ = false;
	/**
	 * Volatile because onPageStarted writes these on the UI thread, while the bridge methods read
	 * them on the WebView's JavaScript bridge thread.
	 */
	private volatile boolean xTrusted = false, mTrusted = false;

	private String jezik = Locale.getDefault().getDisplayLanguage(),
	                ozjezik = Locale.getDefault().getLanguage();

	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	/**
	 * Static copies of the latest location fix, readable without an instance. They stay -1 until
	 * the first fix.
	 */
	static double stlat = -1, stlng = -1;
	public String test = "";
	/**
	 * Holds a pending login string "name|~id|~email" until the base page can receive it, and is
	 * emptied after it is sent.
	 */
	private String fbl = "", possibleEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned before anything else so that the static getinfo can reach this instance.
		sInstance = this;
		// Initializes the Facebook SDK and logs app activation before setContentView inflates the
		// layout that contains the login button.
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
		setContentView(R.layout.activity_main);

        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setReadPermissions(Arrays.asList(EMAIL));

        // Reacts only to a logout, when the new token is null. It shows the button again and tells
        // the base page through action('fbout'). A change to a non-null token is ignored here.
        fbTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                if(currentAccessToken == null){
                    Log.d("FB", "User Logged Out.");
                    loginButton.setVisibility (View.VISIBLE);
                    xWebView.loadUrl("javascript:action('fbout')");
                }
            }
        };

		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// On Android M and later this may ask for fine location. A grant later restarts the
		// activity through onRequestPermissionsResult.
		possibleEmail = ""; s1 = ""; checkAndroidVersion();

		androidId = Settings. Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID);

		xWebView = (WebView) findViewById(R.id.x_webview);
		mWebView = (WebView) findViewById(R.id.m_webview);

        // Parks the second view one screen width to the left. fnext animates translationX back to
        // 0 to slide it in, and fprev animates it out again.
        mWebView.setX(-getScreenWidth());

		mWebView.getSettings().setJavaScriptEnabled(true);
		xWebView.getSettings().setJavaScriptEnabled(true);

		// Each method returns without acting unless xTrusted, so a page that failed trusted()
		// cannot reach staradim, mgetlang or mfun through this object.
		xWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void afun(final String g) { if (xTrusted) staradim(g, "x");}
			@JavascriptInterface
			public void jezikchg(final String j) {	if (xTrusted) mgetlang(j);}
			@JavascriptInterface
			public void ifun(final String g, final boolean f) {
				if (!xTrusted) return;
				mfun(g);
				if(f ==true) fnext("x"); }
		}, "exampleInterface");

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);


		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void afun(final String g) {
				if (mTrusted) staradim(g, "m");}
			@JavascriptInterface
			public void starchg(final String s) {
				// Stores s in locally.tup, replacing what was there, then forwards it to the base
				// page's isptwostar so the base page sees the same value.
				if (!mTrusted) return;
				towrite("locally.tup",s);
				xisptwostar(s);
			}
		}, "exampleInterface");

		CookieManager.getInstance().setAcceptCookie(true);
		// Replaces the linked offline message with a plain one. The second view's onPageStarted
		// puts a retry link back once a page starts there.
		offlineMessageHtml = "<div width='100%' align='center' style='float:center'><br/><br/><hr/>No internet connection was found!</div>";

		xWebView.setWebChromeClient(new WebChromeClient());

		xWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error shows the offline markup and a dialog. Its Again button finishes
				// the activity and restarts it with the same intent.
				xWebView.loadData(offlineMessageHtml, "text/html", "utf-8");
				AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
				alertDialog.setTitle("Error");
				alertDialog.setMessage("check your internet connection");

				alertDialog.setButton("Again", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						startActivity(getIntent());
						xWebView.loadData(offlineMessageHtml, "text/html", "utf-8");
					}
				});

				alertDialog.show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap icon) {
				// Trust is decided again at every page start, so each navigation is checked before
				// the new page's scripts can use the bridge.
				xTrusted = trusted(url);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// When a page from the site finishes, this hides the restart button, sets xload
				// and delivers any pending fbl. That covers a login that completed before the page
				// was ready.
				domainName = url;
				if(domainName.indexOf("appsite.example") >= 0) {
                    myImageButton.setVisibility(View.INVISIBLE);
                    xload = true;
                    if(fbl.length() > 0) {
                        loginButton.setVisibility(View.INVISIBLE);
                        xWebView.loadUrl("javascript:action('flogin','" + fbl + "')");
                        fbl = "";
                    }
                }

			  imageView1.setVisibility(View.INVISIBLE);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				 
				// A page titled "400 Bad Request" clears the cache and all cookies and then
				// restarts the activity. Lollipop and later use the asynchronous removeAllCookies,
				// and older versions use removeAllCookie.
				if (title.contains("400 Bad Request")) {
					Toast.makeText(getApplicationContext(), " Error! "+title,Toast.LENGTH_LONG).show();
					mWebView.clearCache(true);

					 CookieManager cookieManager = CookieManager.getInstance();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
							@Override
							public void onReceiveValue(Boolean value) {
								//here can also detect nothing has happened
							}
						});
					} else {
						cookieManager.removeAllCookie();
					}
					finish();
					startActivity(getIntent());


				}
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				mWebView.loadData(offlineMessageHtml, "text/html", "utf-8");
				AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
				alertDialog.setTitle("Error");
				alertDialog.setMessage("check your internet connection");

				alertDialog.setButton("Again", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						startActivity(getIntent());
						mWebView.loadData(offlineMessageHtml, "text/html", "utf-8");
					}
				});

				alertDialog.show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				mLastUrl = url;
				 

			}

		public void onPageStarted(WebView view, String url, Bitmap icon) {
				// The URL processing below is skipped when the URL equals dUrl ignoring case, so
				// reloading the same page leaves dUrl, xUrl and the button untouched.
				mTrusted = trusted(url);
				domainName = url;
				if (!domainName.equalsIgnoreCase(dUrl)) {

				if(domainName.indexOf("appsite.example") >= 0)
				    myImageButton.setVisibility(View.INVISIBLE);

				else {

                    // data:text is never stored as dUrl, so offline data loads do not replace the
                    // last real URL.
                    if (!domainName.equalsIgnoreCase("data:text")) dUrl = domainName;

                    // Skips rebuilding when the URL is the offline markup itself, which would
                    // otherwise nest the message inside its own link.
                    if (domainName.indexOf("<div width='100%'  align='center'") <= -1) {
                        offlineMessageHtml = offlineMessageHtml1 + domainName + offlineMessageHtml2;
                    }
                    int subdomStartIdx = domainName.indexOf ("://");
                    if (subdomStartIdx != -1) {
                        domainName = domainName.substring (subdomStartIdx + 3);
                    }
                    int subdomEndIdx = domainName.indexOf ('/');
                    if (subdomEndIdx != -1) {
                        domainName = domainName.substring (0, subdomEndIdx);
                    }
                    domainName = domainName.replaceFirst ("^www.*?\\.", "");
                    if (!domainName.equalsIgnoreCase(xUrl) && !domainName.equalsIgnoreCase("data:text"))
                        xUrl = domainName;

                    domainName = url;
                    // dalloc follows whether the page is loc.php. The visibility chosen here is
                    // overridden by the checks that follow.
                    if (domainName.indexOf("loc.php") >= 0) {
                        dalloc = true;
                        myImageButton.setVisibility(View.VISIBLE);
                    } else {
                        dalloc = false;
                        myImageButton.setVisibility(View.INVISIBLE);
                    }
                    if (domainName.indexOf("ccalltel=") >= 0) {
                        myImageButton.setVisibility(View.VISIBLE);
                    } else myImageButton.setVisibility(View.INVISIBLE);


                    // This branch runs only for URLs without the site name, so the test always
                    // passes. The button ends visible and back goes back to "*" whatever the two
                    // checks above chose.
                    if(domainName.indexOf("appsite.example") < 0)
                                {    myImageButton.setVisibility(View.VISIBLE);
                                    back = "*";}

                    }
                }
			}
		});

		imageView1 =  (ImageView)findViewById(R.id.imageView1);
		myImageButton = (ImageButton) findViewById(R.id.ImageButton01);
		// The restart button finishes the activity and starts it again with the same intent, which
		// reloads both views through gosite.
		myImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				startActivity(getIntent());  }
		});

		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// The map fragment stays invisible, but getMapAsync still runs, so onMapReady can start
		// location updates.
		mapFragment.getView().setVisibility(View.INVISIBLE);
		mapFragment.getMapAsync(this);
		setUpMapIfNeeded();
		gosite();

		// A left swipe on the second view slides it away unless back is gpali, ipali or pppali,
		// which keep it in place.
		mWebView.setOnTouchListener(new OnSwipeTouchListener(this) {

			public void onSwipeLeft() {
				super.onSwipeLeft();
				if(!back.equals("gpali")&&!back.equals("ipali")&&!back.equals("pppali"))
                    fprev();}
		});

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken()
                        ,new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // getString throws JSONException when a field such as email is
                                    // missing. The catch then sends nothing, and the button stays
                                    // visible because setVisibility comes after the reads.
                                    JSONObject json = response.getJSONObject();

                                    String name   = json.getString("name");
                                    String email  = json.getString("email");
                                    String fb_id  = json.getString("id");
                                    loginButton.setVisibility (View.INVISIBLE);
                                    // escaped so it can be placed inside a quoted JavaScript string
                                    fbl = (name+"|~"+fb_id+"|~"+email).replace("\\", "\\\\").replace("'", "\\'");
                                    // If the base page has already loaded, the login is sent now.
                                    // Otherwise onPageFinished sends it once a site page finishes.
                                    if(xload) {
                                        xWebView.loadUrl("javascript:action('flogin','" + fbl + "')");
                                        fbl = "";
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }
            @Override
            public void onCancel() {
                Toast.makeText(getApplicationContext(),"cancel",Toast.LENGTH_LONG).show();

            }
            @Override
            public void onError(FacebookException e) {
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();

            }
        });


        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A saved token counts only while it has not expired. A valid one starts the login flow
        // again, asking only for public_profile.
        boolean isLoggedIn = (accessToken != null) && !accessToken.isExpired();

        if (isLoggedIn) {
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }

	}

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Forwards every activity result to the Facebook callback manager so the login button's
        // registered callback receives its outcome.
        callbackManager.onActivityResult(requestCode, responseCode, data);
    }

    /**
     * Animates translationX from its current value to val over 300 ms. w true moves the base view,
     * and false moves the second view.
     */
    private void sett(float val, boolean w) {
        ObjectAnimator oa;
        if (w)
            oa = ObjectAnimator.ofFloat(xWebView, "translationX", xWebView.getTranslationX(), val);
        else
            oa = ObjectAnimator.ofFloat(mWebView, "translationX", mWebView.getTranslationX(), val);
        oa.setDuration(300);
        oa.start();
    }

	private void fnext(String w){
	// Marks the second view active and visible, then slides it to translationX 0 after a 55 ms
	// delay posted on the UI thread.
	activ = true;
	mWebView.setVisibility(View.VISIBLE);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() { sett(0, false); }
				}, 55);
			}
		});
	}

	private  void fprev(){
	// Slides the second view left by its own width. About 500 ms later, after the 300 ms
	// animation, it runs gostart() in that view.
	activ = false;
	sett(-mWebView.getWidth(), false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mfun("gostart()");
					}

				}, 500);                 }
		});

	}

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Adds one fixed marker at latitude 0, longitude 0. onMarkerClick returns false, so the
        // map's default marker handling still runs after the info window is shown.
        mMap = googleMap; LatLng position = new LatLng(0, 0);
        mMap.addMarker(new MarkerOptions().position(position));
        mMap.setOnMarkerClickListener(this);

        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            mMap.setMyLocationEnabled(true);

            // Each fix updates lat, lng and the static copies, centers the camera at zoom 16 and
            // pushes the position to the base page through sendPOST.
            mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location arg0) {
                    lat = arg0.getLatitude();
                    lng = arg0.getLongitude();
                    stlat = lat; stlng = lng;

                    LatLng loc = new LatLng(arg0.getLatitude(), arg0.getLongitude());
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 16));
                    sendPOST();
                }
            });
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return false;
    }

	private void setUpMapIfNeeded() {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Only the "Off line ?" path of retry arms this block. It connects the indexing client,
		// starts the view action and disarms itself by setting prvi back to "Yes".
		if(prvi.equals("No")){
			client.connect();
			goll(20, 10, 2, 2);
			AppIndex.AppIndexApi.start(client, getIndexApiAction());
			prvi = "Yes";
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		goll(20, 10, 3, 5);
	}

	@Override
	protected void onResume() {
		super.onResume();
		goll(2000, 1000, 300, 500);
	}

	@Override
	public void onBackPressed() {
		// While the second view is hidden, xback and the base view's history decide the result.
		// Otherwise back and the second view do.
		if(activ == false) {
			// With "*", an available history entry goes back and returns. With no history, the
			// quit dialog opens and the token checks below still run.
			if(xback.equals("*")) {
				if (xWebView.canGoBack()) {
					xWebView.goBack();
					return;
				} else {
					quit();	} }

			if(xback.equals("back")) {
				xback = "*";
				xWebView.goBack(); }
			else if(xback.equals("quit"))
				quit();
			else xWebView.loadUrl("javascript:action('"+xback+"')");
		} else {
			if(back.equals("*")) {
			if (mWebView.canGoBack()) {
					mWebView.goBack();
					return;
				} else {
					quit();	} }

			if(back.equals("back")) {
				back = "*";
				mWebView.goBack(); }
			else if(back.equals("quit"))
				quit();
			else mWebView.loadUrl("javascript:action('"+back+"')");

		}

	}

	/**
	 * Asks before finishing. A Timer dismisses the dialog after 3000 ms if it is still open, which
	 * leaves the activity running.
	 */
	private void quit()  {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("EXIT from  Club Yahoo ?")
			   .setCancelable(false)
			   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						           public void onClick(DialogInterface dialog, int id) {
						                finish();  }
			   })
			   .setNegativeButton("No", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int id) {
				                     dialog.cancel(); }
			   });
		final AlertDialog alert = builder.create();
		alert.show();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				alert.dismiss();
			}
		}, 3000);

	}

	private void retry()  {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Location is turned Off  ")
			   .setCancelable(false)
			   .setPositiveButton("Turn On ?", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				   }
			   })
			   .setNegativeButton("Off line ?", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   prvi = "No";
					   gosite();  }
			   });
		final AlertDialog alert = builder.create();
		alert.show();
	}

	private void gosite() {
		// The base view loads the site's start page, while the second view gets a placeholder
		// document until a page loads there.
		xWebView.loadUrl("https://appsite.example/goapp.php?x=yahoo");
		mWebView.loadData("start app", "text/html", "utf-8");
	}

	private String getHtmlFromAsset(String fileName)
	{
		BufferedReader reader = null;
		InputStream is = null;
		StringBuilder sb = null;
		try {
			is = this.getAssets().open(fileName);
			if (is != null) {
				reader = new BufferedReader(new InputStreamReader(is));
				sb=new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				return sb.toString();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	private void xsendPOST(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:atest('"+message+"');");
					}}, 55);
			}
		});

	}

	// Only the app's own site, over https, may use the bridge
	static boolean trusted(String url) {
		String host = Uri.parse(url).getHost();
		return url.startsWith("https://") && host != null && (host.equals("appsite.example") || host.endsWith(".appsite.example"));
	}

	private void sendPOST() {
		// Doubles are concatenated straight into the script, so 45.5 and 16.25 give
		// getlatlng(45.5,16.25).
		xWebView.loadUrl("javascript:getlatlng(" + lat + "," + lng + ")");
	}

	private void fget(String g, final String n) {

		// Builds "name[|]" + toread(name). For example, a.tup modified 2 days ago and holding "hi"
		// gives "a.tup[|]2[|]hi". The result goes to atest() in the second view when n is "m" and
		// to the base view otherwise.
		test = g + "[|]" + toread(g);
		final String answer = xMapsActivity.jsString(test);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (n.equals("m"))
							mWebView.loadUrl("javascript:atest('" + answer + "');");
						else xWebView.loadUrl("javascript:atest('" + answer + "');");
					}
				}, 5);
			}
		});

	}

	private String getb() {
		File path = new File("/data");
		StatFs stats = new StatFs(path.getPath());
		long aval =  stats.getAvailableBlocks()
				   * (long) stats.getBlockSize();
		return Formatter.formatFileSize(this, aval);
	}

	int milliseconds;
	private void delay(int m) {
		milliseconds = m * 1000;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), String.valueOf(milliseconds),Toast.LENGTH_LONG).show();
					}
				}, milliseconds);
			}
		});
	}

	private void NoNET() {

		android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(MainActivity.this).create();
		alertDialog.setTitle("ERROR");
		alertDialog.setMessage("check your internet connection");
		alertDialog.setButton("Home", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {
				NO_NET = true;
			}
		});
		alertDialog.show();
		mWebView.loadData (offlineMessageHtml, "text/html", "utf-8");
	}

	/**
	 * Acts only on the first marker found, tried in a fixed order, and each branch returns. A
	 * string containing both "back=" and "url=" is therefore treated as back=, and "url=" wins
	 * over "url|". Unmatched strings do nothing.
	 */
	public void staradim(String s, String ws) {
		int i = s.indexOf("back=");
		// The value after the marker becomes xback when the base view sent it and back otherwise.
		if(i >= 0) {  if(ws.equals("x")) {
						xback = s.substring(i + 5);
					} else {
						back = s.substring(i + 5);
			        }
					// back is tested whatever the sending view, so a "gasi" set for the second
					// view becomes "quit" and slides that view away at once.
					if(back.equals("gasi")) {
						back = "quit";
						fprev();
					}
			  		return;}


		i = s.indexOf("calltel=");
		// Everything after "calltel=" is used as the number. For example, "x calltel=123" opens
		// the dialer showing 123 without placing the call.
		if(i >= 0) {String number = s.substring(i + 8);

			intent1 = new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + number));
			startActivity(intent1);
			dalcall = true;  return; }

		i = s.indexOf("sendSMS=");
		if(i >= 0) {String snbr = s.substring(i + 8);
			xsendSMS(snbr);
			return; }

        i = s.indexOf("salji");
        if(i >= 0) { sendPOST();
            return; }

		i = s.indexOf("fset=");
		// The value must contain "[|]". For "fset=a.tup[|]hello", kk is 5, and "hello" is written
		// to a.tup. Without the separator, kk is -1 and substring throws.
		if(i >= 0) {String k = s.substring(i + 5); int kk = k.indexOf("[|]");

			towrite(k.substring(0, kk), k.substring(kk+3));
			return; }

		i = s.indexOf("fget=");
		if(i >= 0) { String k = s.substring(i + 5);
			fget(k, ws);
			return; }

		i = s.indexOf("url=");
		if(i >= 0) { String url = s.substring(i + 4);

			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return; }

		// Any string containing "google." is parsed whole as a URI and sent to the Maps app. A
		// maps= command containing that text is therefore handled here.
		i = s.indexOf("google.");
		if(i >= 0) {Uri gmmIntentUri = Uri.parse(s);
			Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
			mapIntent.setPackage("com.google.android.apps.maps");
			startActivity(mapIntent);
			return; }

		i = s.indexOf("maps=");
        if(i >= 0) {
            String k = s.substring(i+5);

            xsact(k);
            return; }


        i = s.indexOf("zamap=");
        if(i >= 0) {
            String k = s.substring(i+6);
            xMapsActivity.zamap(k);
            return; }

		// The whole command string, marker included, is passed as the id extra to the target
		// activity.
		i = s.indexOf("www|");
		if(i >= 0) {
			Intent intent = new Intent(getApplicationContext(), list.class);
			intent.putExtra("id", s);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return; }

		i = s.indexOf("url|");
		if(i >= 0) {
			Intent intent = new Intent(getApplicationContext(), eventsview.class);
			intent.putExtra("id", s);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return; }

		i = s.indexOf("delall");
		if(i >= 0) {
           Toast.makeText(this, falldel(), Toast.LENGTH_LONG).show();
			return; }

		i = s.indexOf("stopload");
		if(i >= 0) {
			return; }
 
		i = s.indexOf("fbout");
        // fbout and fblogin both press the login button, which logs in or out depending on the
        // current session.
        if(i >= 0) {
            loginButton.callOnClick();
            return; }

        i = s.indexOf("fblogin");
         if(i >= 0) {
                loginButton.callOnClick();
                return; }


         }

	private void sendact(final String a, final String s) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (s.equals("x"))
							xWebView.loadUrl("javascript:action('" + a + "');");
						else mWebView.loadUrl("javascript:action('" + a + "');");


					}
				}, 55);
			}
		});
	}

	private void gogrr(String g) {
		TranslateAnimation animate = new TranslateAnimation(0, -xWebView.getWidth(), 0, 0);
		animate.setDuration(500);
		animate.setFillAfter(true);
		xWebView.startAnimation(animate);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xWebView.getLayoutParams();
		lp.setMargins(-xWebView.getWidth(), 0, 0, 0);
		xWebView.setLayoutParams(lp);
		Toast.makeText(this, "!!!! " + g, Toast.LENGTH_LONG).show();
		mWebView.loadUrl("javascript:atest('" + g + "');");
	}


	public void setstatusbar(String val)
	{		int i = Color.parseColor(val);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {  }

		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  }
 
	}

	private void goboja() {
		xWebView.loadUrl("https://appsite.example/t/aret.php?a="+androidId);
	}


	/**
	 * Builds a completed view action for the main page. onStart starts it and onStop ends it, so
	 * both must build equal actions.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder()
				.setName("Main Page")
                  .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
				.build();
		return new Action.Builder(Action.TYPE_VIEW)
				.setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Ends indexing and disconnects only when onStart actually connected the client.
		if (client.isConnected()) {
			AppIndex.AppIndexApi.end(client, getIndexApiAction());
			client.disconnect();
		}
	}

	private void checkAndroidVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			checkMultiplePermissions();
		}

	}

	private void checkMultiplePermissions() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{

			List<String> permissionNeeded = new ArrayList<String>();

			final List<String> permissionsList = new ArrayList<String>();

			if (!addPermission(permissionsList, android.Manifest.permission.ACCESS_FINE_LOCATION))
				permissionNeeded.add("GPS");

			// Requests only what is missing, under the request code that
			// onRequestPermissionsResult handles.
			if(permissionsList.size() > 0) {
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
						REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
				return;
			}
		}
	}

	/**
	 * Adds the permission whenever it is not granted. It returns false only when it is missing and
	 * no rationale should be shown, and true otherwise, including below Android M.
	 */
	private boolean addPermission(List<String> permissionsList, String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				permissionsList.add(permission);
				if (!shouldShowRequestPermissionRationale(permission))
					return false;
			}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {

			case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {

				// Both location permissions start as granted and are then overwritten by the
				// results. A permission that was not asked for, such as coarse location here,
				// counts as granted.
				Map<String, Integer> perms = new HashMap<String, Integer>();
				perms.put(android.Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
				perms.put(android.Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

				for (int i = 0; i < permissions.length; i++)
					perms.put(permissions[i], grantResults[i]);

				if (perms.get(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				 && perms.get(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED	 ) {


					// With both location permissions granted, the activity restarts so the map and
					// pages start again with location access.
					finish();
					startActivity(getIntent());} 

				else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					Toast.makeText(getApplicationContext(), "For the complete operation of this application, location and SMS permissions are required.  Relaunch this App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	public void xsendSMS(String g) {
		// Expects "phone|body|prompt". For example, "123|P 45|Pay?" dials 123 with body "P 45" and
		// shows "Pay?". Fewer than three parts throws ArrayIndexOutOfBoundsException.
		String[] ss = g.trim().split("\\|");
		final String phon = ss[0];
		final String sms = ss[1];
		final String text = ss[2];

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(text).setTitle("parking pay by sms ?")
			   .setCancelable(false)
			   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   // Opens the SMS composer rather than sending. 555 ms later, sendPOST pushes
					   // the current position to the base page.
					   Uri uri = Uri.parse("smsto:"+phon);
					   Intent smsSIntent = new Intent(Intent.ACTION_SENDTO, uri);
					   smsSIntent.putExtra("sms_body",sms);
					   startActivity(smsSIntent);

					   runOnUiThread(new Runnable() {
						   @Override
						   public void run() {
							   new Handler().postDelayed(new Runnable() {
								   @Override
								   public void run() {
									   grr=" SMS delivered";
									   sendPOST();
								   }
							   }, 555);
						   }
					   });
				   }
			   })
			   .setNegativeButton("No", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   dialog.cancel(); } });

		builder.create().show();
	}

	public static MainActivity getInstance() {
		return sInstance;
	}

	public void towrite(String f, String text) {
		try {
			// FileWriter without append replaces the file's contents. Names resolving outside the
			// files directory throw, and the exception is only printed.
			BufferedWriter out = new BufferedWriter(new FileWriter(fileInFilesDir(f)));
			out.write(text);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Flips between "1" and "2" on every call, including calls where the write failed.
		jedan = (jedan.equals("1"))?"2":"1";
	}

	private File fileInFilesDir(String name) throws IOException {
		// Canonical paths resolve ".." and links before the prefix check, so "../shared_prefs/x"
		// ends outside the base and throws.
		File base = getFilesDir().getCanonicalFile();
		File file = new File(base, name).getCanonicalFile();
		if (!file.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("File is outside the files directory: " + name);
		}
		return file;
	}

	/**
	 * Returns "days[|]line1~~~line2" for an existing file, where days is the whole days since last
	 * modification. It returns "![|]" for a missing file or a rejected name.
	 */
	public String toread(String g) {
		File file;
		try {
			file = fileInFilesDir(g);
		} catch (IOException e) {
			e.printStackTrace();
			return "![|]";
		}
		String days = "", sep = "", result = "";
		if(file.exists()){
			String line = null;
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				long fileCreatedTime = file.lastModified();
				Date fileCreated = new Date(fileCreatedTime);
				Date currentDate = new Date();
				long difference = Math.abs(currentDate.getTime() - fileCreated.getTime());
				// Example: a file modified 50 hours ago gives 180,000,000 ms / 86,400,000, which
				// is 2 after integer division. Math.abs counts a future timestamp the same way.
				long differenceDays = difference / (24 * 60 * 60 * 1000);
				days = Long.toString(differenceDays);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			result = days + "[|]";
			// Line breaks are dropped, and lines are joined with "~~~", so "a\nb" is read back as
			// "a~~~b".
			try { while ((line = reader.readLine()) != null) {
				result += sep + line;
				sep = "~~~";
			}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else { result = "![|]";  }

		return result;
	}

	public void xsact(String k) {
		// CLEAR_TOP reuses an existing map activity in the task and closes any activities above
		// it.
		Intent intent = new Intent(getApplicationContext(), xMapsActivity.class);
		intent.putExtra("sta", k);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Requires that onCreate has already set sInstance.
	 */
	static void getinfo(String info) {
		sInstance.xgetinfo(info);
	}

	public void xgetinfo(String info) {
		// info is placed inside quotes without escaping, so a quote in it ends the script string
		// early.
		mWebView.loadUrl("javascript:action('"+info+"','daj')");
	}

	private String falldel() {
		// Deletes files whose name contains ".tup" after the first character, so a file named
		// exactly ".tup" is kept. It returns one "<br>" + path per deleted file.
		File dir = getFilesDir();
		File[] files = dir.listFiles();
		String s = "";
		for (int i = 0; i < files.length; i++) {
			if(files[i].getName().indexOf(".tup") > 0) {
				files[i].delete();
				s+= "<br>"+files[i]; }
		}
		return s;
	}

	private void gowww(String k) {
		Intent intent = new Intent(getApplicationContext(), list.class);
		intent.putExtra("id", "www|" + k);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Width in pixels of the default display, used in onCreate to park the second view off-screen.
	 */
	private int getScreenWidth() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics.widthPixels;
	}


	private void mgetlang(final String text) {
		// The text from the base page is passed to the second page's getlang after 55 ms on the UI
		// thread, because bridge calls arrive off that thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:getlang('"+xMapsActivity.jsString(text)+"');");
					}}, 55);
			}
		});
	}

	private void xisptwostar(final String text) {
		// Carries the second page's starchg value to the base page's isptwostar, again posted on
		// the UI thread after 55 ms.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						xWebView.loadUrl("javascript:isptwostar('"+xMapsActivity.jsString(text)+"');");
					}}, 55);
			}
		});
	}
 
	private void mfun(String g) {
		// Runs any expression the base page sends as a script in the second view. The trailing
		// semicolon is added here, and the call is posted on the UI thread after 55 ms.
		final String ftxt = "javascript:" + g+";";
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl(ftxt);
					}
				}, 55);
			}
		});
    }

	private void goll(int a, int b, int c, int d) {
	}

    private void showAlert (String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder (MainActivity.this);
        builder.setMessage (message)
                .setTitle (title)
                .setCancelable (false)
                .setPositiveButton ("OK",
                        new DialogInterface.OnClickListener () {
                            public void onClick (DialogInterface dialog, int id) {
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    private void hash(){
        PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo(getPackageName(),       PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) { MessageDigest md;
            md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            String KeyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            Log.d("KeyHash:", KeyHash);
            showAlert(KeyHash,"hash");  }

        } catch (PackageManager.NameNotFoundException e1) {

        } catch (NoSuchAlgorithmException e) {

        }

    }

}
