/*
 * Attaches a fragment to a bare Robolectric activity and checks that its web view has loaded the
 * Google address and is the same view found under the webview id in its layout.
 */
package com.milanix.in;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentTest {

    @Test
    public void theFragmentShowsGoogle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment shown = new fragment();
        // commitNow runs the transaction at once, so the fragment's view exists before the checks.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, shown).commitNow();
        assertEquals("https://google.com", shadowOf(shown.fWebView).getLastLoadedUrl());
        assertEquals(shown.fWebView, shown.getView().findViewById(R.id.webview));
    }
}
