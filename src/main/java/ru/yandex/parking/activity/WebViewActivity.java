/*
 * Loads a URL from the launching intent into a JavaScript-enabled WebView, titled from the intent,
 * and swaps a progress view in while each page loads. The URL first passes through expandUrl with
 * the parameters from generateUrlParams, which are empty here. These two methods and
 * createWebViewClient are the points subclasses can override. BaseWebClient keeps link navigation
 * inside the WebView and drives setLoadingState from each page start and finish.
 */
package ru.yandex.parking.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;

import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.util.Preconditions;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Uris;
import ru.yandex.parking.util.Views;
import ru.yandex.parking.view.ProgressView;
import ru.yandex.parking.view.TinyActionBar;

public class WebViewActivity extends BaseActivity {
    public static final String URL_EXTRA = "url_extra_key";
    public static final String PARKING_ID_EXTRA = "parking_extra_key";
    public static final String TITLE_EXTRA = "title_extra_key";

    @InjectView(R.id.action_bar)
    private TinyActionBar mActionBar;

    @InjectView(R.id.progress)
    private ProgressView mProgressBar;

    @InjectView(R.id.feedback_webview)
    private WebView mWebView;

    /**
     * Sets the URL and title extras that onCreate reads.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(TITLE_EXTRA, title);
        context.startActivity(intent);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstatnceState) {
        super.onCreate(savedInstatnceState);
        setContentView(R.layout.feedback_activity);

        Bundle extras = getIntent().getExtras();
        Preconditions.checkNotNull(extras);
        String url = extras.getString(URL_EXTRA);
        // The screen cannot load without both the extras bundle and URL_EXTRA, which are checked
        // before use.
        Preconditions.checkNotNull(url);

        // Query parameters from generateUrlParams are merged in through Uris.expandQuery; with the
        // default empty map there are none to add.
        url = expandUrl(url);
        String title = extras.getString(TITLE_EXTRA);
        // Without a title extra the action bar keeps whatever title it already has.
        if (!Strs.isNullOrEmpty(title)) {
            mActionBar.setTitle(title);
        }

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);

        // The client is set before loading or restoring, so the very first page already toggles
        // the progress view.
        mWebView.setWebViewClient(createWebViewClient());

        // A recreated screen restores its history, with the settings and client above, instead of
        // loading the URL again.
        if (savedInstatnceState != null) {
            mWebView.restoreState(savedInstatnceState);
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the WebView's history into the bundle that onCreate restores from on recreation.
        mWebView.saveState(outState);
    }

    /**
     * Exactly one of the two views is shown: the progress view while loading, the WebView
     * otherwise.
     */
    protected void setLoadingState(boolean loading) {
        if (loading) {
            Views.setGone(mWebView);
            Views.setVisible(mProgressBar);
        } else {
            Views.setGone(mProgressBar);
            Views.setVisible(mWebView);
        }
    }

    protected String expandUrl(String url) {
        return Uris.expandQuery(url, generateUrlParams());
    }

    protected Map<String, ?> generateUrlParams() {
        return Collections.emptyMap();
    }

    protected WebViewClient createWebViewClient() {
        return new BaseWebClient();
    }

    public class BaseWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning false lets the WebView load every link itself instead of passing it to
            // another app.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Fires for each page the WebView starts, including navigations after the first load.
            setLoadingState(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            setLoadingState(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    public ProgressView getProgressBar() {
        return mProgressBar;
    }
}
