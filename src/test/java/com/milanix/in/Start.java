package com.milanix.in;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start: Robolectric is the phone. Builds MainActivity through its lifecycle, as Android starts the
 * launcher activity, and prints what its first screen shows. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        ShadowLooper.idleMainLooper();
        System.out.println("main page:   " + page(activity.xWebView));
        System.out.println("side panel:  " + page(activity.mWebView));
        System.out.println("reload:      " + shown(activity.findViewById(R.id.ImageButton01)));
        System.out.println("splash:      " + shown(activity.findViewById(R.id.imageView1)));
        System.out.println("login:       " + shown(activity.findViewById(R.id.login_button)));
        System.out.println("map:         " + shown(activity.mapFragment.getView()));
        System.out.println("permissions: " + String.join(", ", shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    private static String page(WebView view) {
        ShadowWebView.LoadData data = shadowOf(view).getLastLoadData();
        return data != null ? "data: " + data.data : shadowOf(view).getLastLoadedUrl();
    }

    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
