/*
 * Inflates ecg_main and opens a fixed start page with JavaScript enabled in its WebView. Setting a
 * plain WebViewClient keeps link navigation inside this view instead of handing it to an external
 * browser.
 */
package com.milanix.in;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class fragment extends Fragment {

    public WebView fWebView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.ecg_main, container, false);


        fWebView = (WebView) rootView.findViewById(R.id.webview);
        fWebView.loadUrl("https://google.com");
        fWebView.getSettings().setJavaScriptEnabled(true);
        fWebView.setWebViewClient(new WebViewClient());

        return rootView;
    }
}
