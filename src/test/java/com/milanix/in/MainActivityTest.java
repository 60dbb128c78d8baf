package com.milanix.in;

import static com.milanix.in.Host.bridge;
import static com.milanix.in.Host.idle;
import static com.milanix.in.Host.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;

import com.facebook.login.LoginManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        idle(0);
        Host.opened(activity.xWebView, url(activity.xWebView));
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    /** The panel, on a page of the site. */
    private static WebView panel(MainActivity activity) {
        Host.opened(activity.mWebView, "https://appsite.example/panel.php");
        return activity.mWebView;
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void assertRestarted(Activity activity) {
        idle(0);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent signedIn() {
        return new Intent().putExtra("id", "42").putExtra("name", "Ana").putExtra("email", "ana@example.org");
    }

    private static void answerSignIn(MainActivity activity, int resultCode, Intent answer) {
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_SIGN_IN, signIn.intent.getAction());
        shadowOf(activity).receiveResult(signIn.intent, resultCode, answer);
        idle(0);
    }

    @After
    public void logOut() {
        LoginManager.getInstance().logOut();
    }

    @Test
    public void startLoadsTheSiteAndAsksForLocation() {
        MainActivity activity = start();
        assertEquals("https://appsite.example/goapp.php?x=yahoo", url(activity.xWebView));
        assertEquals("start app", shadowOf(activity.mWebView).getLastLoadData().data);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.INVISIBLE, activity.mapFragment.getView().getVisibility());
        assertTrue(shown(activity, R.id.ImageButton01));
        assertTrue(shown(activity, R.id.imageView1));
    }

    @Test
    public void mainPageFinishedHidesSplashAndHandsOnAnEarlierLogin() {
        MainActivity activity = start();
        activity.findViewById(R.id.login_button).performClick();
        answerSignIn(activity, Activity.RESULT_OK, signedIn());
        shadowOf(activity.xWebView).getWebViewClient().onPageFinished(activity.xWebView, "http://appsite.example/home.php");
        assertFalse(shown(activity, R.id.ImageButton01));
        assertFalse(shown(activity, R.id.imageView1));
        assertFalse(shown(activity, R.id.login_button));
        assertEquals("javascript:action('flogin','Ana|~42|~ana@example.org')", url(activity.xWebView));
    }

    @Test
    public void bridgeCommandsOpenScreensAndApps() throws Exception {
        MainActivity activity = start();
        String[][] commands = {
                {"calltel=0601234", Intent.ACTION_DIAL, "tel:0601234"},
                {"url=http://news.example/a", Intent.ACTION_VIEW, "http://news.example/a"},
                {"https://maps.google.com/?q=1,2", Intent.ACTION_VIEW, "https://maps.google.com/?q=1,2"},
                {"www|http://list.example/", list.class.getName(), "www|http://list.example/"},
                {"url|http://events.example/", eventsview.class.getName(), "url|http://events.example/"},
                {"maps=A|1|2", xMapsActivity.class.getName(), "A|1|2"},
        };
        for (String[] command : commands) {
            bridge(activity.xWebView, "afun", command[0]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started.getComponent() == null) {
                assertEquals(command[1], started.getAction());
                assertEquals(command[2], started.getDataString());
            } else {
                assertEquals(command[1], started.getComponent().getClassName());
                assertEquals(command[2], started.getExtras().getString(started.hasExtra("sta") ? "sta" : "id"));
            }
        }
    }

    @Test
    public void pagesOfOtherSitesOrOverHttpGetNoBridge() throws Exception {
        MainActivity activity = start();
        Host.opened(activity.mWebView, "https://news.example/");
        bridge(activity.mWebView, "afun", "calltel=0601234");
        bridge(activity.mWebView, "starchg", "4");
        Host.opened(activity.xWebView, "http://appsite.example/goapp.php?x=yahoo");
        bridge(activity.xWebView, "afun", "fset=a.tup[|]1");
        bridge(activity.xWebView, "ifun", "open()", true);
        idle(400);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, activity.getFilesDir().list().length);
        assertEquals("https://news.example/", url(activity.mWebView));
    }

    @Test
    public void filesStayInTheFilesFolder() throws Exception {
        MainActivity activity = start();
        WebView panel = panel(activity);
        bridge(panel, "afun", "fset=notes.tup[|]one\nit's");
        bridge(panel, "afun", "fget=notes.tup");
        bridge(activity.xWebView, "afun", "fget=missing.tup");
        idle(10);
        assertEquals("javascript:atest('notes.tup\\u005b|\\u005d0\\u005b|\\u005done~~~it\\u0027s');", url(panel));
        assertEquals("javascript:atest('missing.tup\\u005b|\\u005d\\u0021\\u005b|\\u005d');", url(activity.xWebView));

        bridge(activity.xWebView, "afun", "fset=../outside[|]x");
        assertFalse(new File(activity.getFilesDir().getParentFile(), "outside").exists());
        bridge(activity.xWebView, "afun", "fget=../outside");
        idle(10);
        assertEquals("javascript:atest('..\\u002foutside\\u005b|\\u005d\\u0021\\u005b|\\u005d');", url(activity.xWebView));
    }

    @Test
    public void smsIsSentOnlyWhenConfirmedThenThePositionGoesToThePage() throws Exception {
        MainActivity activity = start();
        bridge(activity.xWebView, "afun", "sendSMS=8080|PARK 12|Pay 1 hour?");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pay 1 hour?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        bridge(activity.xWebView, "afun", "sendSMS=8080|PARK 12|Pay 1 hour?");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:8080", sms.getDataString());
        assertEquals("PARK 12", sms.getStringExtra("sms_body"));
        idle(600);
        assertEquals("javascript:getlatlng(-1.0,-1.0)", url(activity.xWebView));
    }

    @Test
    public void delallDeletesOnlyTheTupFiles() throws Exception {
        MainActivity activity = start();
        bridge(panel(activity), "afun", "fset=a.tup[|]1");
        bridge(activity.mWebView, "afun", "fset=keep.txt[|]2");
        bridge(activity.xWebView, "afun", "delall");
        assertFalse(new File(activity.getFilesDir(), "a.tup").exists());
        assertTrue(new File(activity.getFilesDir(), "keep.txt").exists());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("a.tup"));
    }

    @Test
    public void panelCommandsAndInfo() throws Exception {
        MainActivity activity = start();
        bridge(activity.xWebView, "jezikchg", "sr");
        idle(60);
        assertEquals("javascript:getlang('sr');", url(activity.mWebView));

        bridge(activity.xWebView, "ifun", "show(3)", true);
        idle(400);
        assertEquals("javascript:show(3);", url(activity.mWebView));
        assertEquals(0f, activity.mWebView.getTranslationX(), 0.1f);

        bridge(panel(activity), "starchg", "Ana's 4");
        idle(60);
        assertEquals("Ana's 4", new String(Files.readAllBytes(new File(activity.getFilesDir(), "locally.tup").toPath()), StandardCharsets.UTF_8));
        assertEquals("javascript:isptwostar('Ana\\u0027s 4');", url(activity.xWebView));

        MainActivity.getinfo("park7");
        assertEquals("javascript:action('park7','daj')", url(activity.mWebView));
    }

    @Test
    public void swipeLeftSlidesThePanelOutUnlessItIsBusy() throws Exception {
        MainActivity activity = start();
        bridge(activity.xWebView, "ifun", "open()", true);
        idle(400);
        bridge(panel(activity), "afun", "back=gpali");
        Host.flingLeft(activity.mWebView);
        idle(900);
        assertEquals(0f, activity.mWebView.getTranslationX(), 0.1f);

        bridge(activity.mWebView, "afun", "back=*");
        Host.flingLeft(activity.mWebView);
        idle(900);
        assertEquals(-activity.mWebView.getWidth(), activity.mWebView.getTranslationX(), 0.1f);
        assertEquals("javascript:gostart();", url(activity.mWebView));
    }

    @Test
    public void backFollowsThePageStatesAndAsksBeforeQuitting() throws Exception {
        MainActivity activity = start();
        activity.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("EXIT from  Club Yahoo ?", shadowOf(quit).getMessage());
        for (int waited = 0; quit.isShowing() && waited < 5000; waited += 100) {
            Thread.sleep(100);
            idle(0);
        }
        assertFalse(quit.isShowing());
        assertFalse(activity.isFinishing());

        bridge(activity.xWebView, "afun", "back=menu");
        activity.onBackPressed();
        assertEquals("javascript:action('menu')", url(activity.xWebView));
        bridge(activity.xWebView, "afun", "back=back");
        shadowOf(activity.xWebView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.xWebView).getGoBackInvocations());

        bridge(activity.xWebView, "ifun", "open()", true);
        bridge(panel(activity), "afun", "back=list");
        activity.onBackPressed();
        assertEquals("javascript:action('list')", url(activity.mWebView));
        bridge(activity.mWebView, "afun", "back=gasi");
        idle(900);
        assertEquals("javascript:gostart();", url(activity.mWebView));
    }

    @Test
    public void failingPagesShowTheOfflinePageAndRestart() {
        MainActivity activity = start();
        WebView main = activity.xWebView;
        shadowOf(main).getWebViewClient().onReceivedError(main, -2, "offline", "http://appsite.example/");
        assertTrue(shadowOf(main).getLastLoadData().data.contains("No internet connection"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertRestarted(activity);

        activity = start();
        WebView panel = activity.mWebView;
        shadowOf(panel).getWebViewClient().onPageStarted(panel, "http://shop.example/loc.php", null);
        assertTrue(shown(activity, R.id.ImageButton01));
        shadowOf(panel).getWebViewClient().onReceivedError(panel, -2, "offline", "http://shop.example/loc.php");
        assertTrue(shadowOf(panel).getLastLoadData().data.contains("href='http://shop.example/loc.php'"));

        activity = start();
        shadowOf(activity.mWebView).getWebChromeClient().onReceivedTitle(activity.mWebView, "400 Bad Request");
        assertTrue(shadowOf(activity.mWebView).wasClearCacheCalled());
        assertRestarted(activity);
    }

    @Test
    public void reloadAndThePermissionAnswer() {
        MainActivity activity = start();
        activity.findViewById(R.id.ImageButton01).performClick();
        assertRestarted(activity);

        activity = start();
        activity.onRequestPermissionsResult(124, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertRestarted(activity);

        activity = start();
        activity.onRequestPermissionsResult(124, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("location"));
    }

    @Test
    public void facebookLoginCancelErrorLogoutAndSavedLogin() throws Exception {
        MainActivity activity = start();
        shadowOf(activity.xWebView).getWebViewClient().onPageFinished(activity.xWebView, "http://appsite.example/home.php");
        bridge(activity.xWebView, "afun", "fblogin");
        answerSignIn(activity, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", ShadowToast.getTextOfLatestToast());
        bridge(activity.xWebView, "afun", "fblogin");
        answerSignIn(activity, Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        assertEquals("no network", ShadowToast.getTextOfLatestToast());

        bridge(activity.xWebView, "afun", "fblogin");
        answerSignIn(activity, Activity.RESULT_OK, signedIn());
        assertEquals("javascript:action('flogin','Ana|~42|~ana@example.org')", url(activity.xWebView));
        assertFalse(shown(activity, R.id.login_button));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(LoginManager.ACTION_SIGN_IN, shadowOf(again).getNextStartedActivityForResult().intent.getAction());

        bridge(activity.xWebView, "afun", "fbout");
        assertTrue(shown(activity, R.id.login_button));
        assertEquals("javascript:action('fbout')", url(activity.xWebView));
    }

    @Test
    public void mapMarksZeroAndSendsEachPositionToThePage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = start();
        GoogleMap[] map = new GoogleMap[1];
        activity.mapFragment.getMapAsync(ready -> map[0] = ready);
        idle(0);
        Marker zero = map[0].getMarkers().get(0);
        assertEquals(0, zero.getPosition().latitude, 0);
        assertEquals(0, zero.getPosition().longitude, 0);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(44.8);
        here.setLongitude(20.46);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(here);
        idle(0);
        assertEquals("javascript:getlatlng(44.8,20.46)", url(activity.xWebView));
        assertEquals(44.8, map[0].getCameraPosition().target.latitude, 0);
    }
}
