package com.milanix.in;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.time.Duration;

/** What the host does in the tests: a page's bridge calls, touches, time passing. */
final class Host {

    private Host() {
    }

    /** Calls the page's bridge method {@code name} that the app registered as exampleInterface. */
    static void bridge(WebView view, String name, Object... args) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("exampleInterface");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.invoke(bridge, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The view has gone to url, as a link or the page's script takes it there: the page starts. */
    static void opened(WebView view, String url) {
        view.loadUrl(url);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
    }

    static String url(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger going from one point to another in the given time, as real motion events. */
    static void drag(View view, float fromX, float fromY, float toX, float toY, long millis) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int step = 1; step <= 4; step++) {
            float x = fromX + (toX - fromX) * step / 4, y = fromY + (toY - fromY) * step / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * step / 4, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    static void flingLeft(View view) {
        drag(view, 300, 200, 20, 210, 60);
    }

    static void flingRight(View view) {
        drag(view, 20, 200, 300, 210, 60);
    }
}
