package com.milanix.in;

import static com.milanix.in.Host.bridge;
import static com.milanix.in.Host.idle;
import static com.milanix.in.Host.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ListAndEventsTest {

    private static <T extends Activity> T open(Class<T> screen, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
        return Robolectric.buildActivity(screen, intent).create().start().resume().visible().get();
    }

    private static WebView page(Activity activity) {
        return activity.findViewById(R.id.wv);
    }

    /** The list screen once its page, url, has started. */
    private static list listAt(String url) {
        list activity = open(list.class, "www|" + url);
        idle(10);
        Host.opened(page(activity), url(page(activity)));
        return activity;
    }

    @Test
    public void listShowsTheLoadingPageThenTheUrl() {
        list activity = open(list.class, "www|http://list.example/parks");
        assertTrue(shadowOf(page(activity)).getLastLoadDataWithBaseURL().data.contains("Loading"));
        idle(10);
        assertEquals("http://list.example/parks", url(page(activity)));
    }

    @Test
    public void listBridgeCommands() throws Exception {
        list activity = listAt("https://appsite.example/list.php");
        bridge(page(activity), "afun", "calltel=0601234");
        assertEquals("tel:0601234", shadowOf(activity).getNextStartedActivity().getDataString());
        bridge(page(activity), "afun", "https://maps.google.com/?q=1,2");
        assertEquals("com.google.android.apps.maps", shadowOf(activity).getNextStartedActivity().getPackage());
        bridge(page(activity), "afun", "maps=A|1|2");
        assertEquals("A|1|2", shadowOf(activity).getNextStartedActivity().getStringExtra("sta"));

        bridge(page(activity), "afun", "fset=list.tup[|]a\nit's");
        bridge(page(activity), "afun", "fget=list.tup");
        bridge(page(activity), "afun", "fget=gone.tup");
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("javascript:atest('list.tup\\u005b|\\u005d0\\u005b|\\u005da~~~it\\u0027s');", url(page(activity)));
        idle(10);
        assertEquals("javascript:atest('gone.tup\\u005b|\\u005d\\u0021');", url(page(activity)));
        bridge(page(activity), "afun", "fset=../list.tup[|]x");
        assertFalse(new File(activity.getFilesDir().getParentFile(), "list.tup").exists());
    }

    @Test
    public void listPagesOfOtherSitesGetNoBridge() throws Exception {
        list activity = listAt("http://list.example/");
        bridge(page(activity), "afun", "calltel=0601234");
        bridge(page(activity), "afun", "fset=list.tup[|]a");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(activity.getFilesDir(), "list.tup").exists());
    }

    @Test
    public void listBackFollowsThePageState() throws Exception {
        list activity = listAt("https://appsite.example/list.php");
        bridge(page(activity), "afun", "back=filter");
        activity.onBackPressed();
        assertEquals("javascript:action('filter')", url(page(activity)));
        bridge(page(activity), "afun", "back=back");
        shadowOf(page(activity)).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(page(activity)).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeRightClosesTheScreensAndOtherTouchesDoNot() {
        list activity = open(list.class, "www|http://list.example/");
        Host.drag(page(activity), 100, 200, 140, 200, 200);
        Host.drag(page(activity), 100, 200, 100, 200, 50);
        Host.drag(page(activity), 100, 400, 110, 60, 60);
        Host.flingLeft(page(activity));
        idle(1000);
        assertFalse(activity.isFinishing());
        Host.flingRight(page(activity));
        assertTrue(activity.isFinishing());

        eventsview events = open(eventsview.class, "url|http://events.example/");
        Host.flingRight(page(events));
        assertTrue(events.isFinishing());
    }

    @Test
    public void aFailingListPageShowsTheOfflineDialog() {
        list activity = open(list.class, "www|http://list.example/");
        shadowOf(page(activity)).getWebViewClient().onReceivedError(page(activity), -2, "offline", "http://list.example/");
        assertTrue(shadowOf(page(activity)).getLastLoadData().data.contains("No internet connection"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
        assertEquals(list.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eventsShowTheLoadingPageThenTheUrlTheInfoOrTheEvent() {
        String[][] cases = {
                {"url|http://events.example/today", "http://events.example/today"},
                {"*info31", "http://portal.example/mapinfo.php?id=31"},
                {"55|77", "http://portal.example/events.php?id=55|77"},
        };
        for (String[] c : cases) {
            eventsview activity = open(eventsview.class, c[0]);
            assertTrue(shadowOf(page(activity)).getLastLoadDataWithBaseURL().data.contains("Loading"));
            idle(100);
            assertEquals(c[1], url(page(activity)));
        }
    }
}
