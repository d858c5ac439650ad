/*
 * Shows an HTML page for bank-card 3-D Secure confirmation in a WebView and turns the redirect
 * that ends it into a sticky BankCardPaymentResult event. YandexWebViewClient watches the page's
 * navigation, while ProgressWebChromeClient swaps a loading overlay and the WebView as the page
 * loads. While resumed, the fragment is the activity's back-press listener, so leaving by back
 * posts a sticky Leave3DS event instead. The processBack flag links the two paths: once a result
 * is posted, the back press the client makes itself no longer reports leaving.
 */
package com.jalvario.payparking.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.events.BankCardPaymentResult;
import com.jalvario.payparking.events.Leave3DS;
import com.jalvario.payparking.view.BackPressControll;
import com.jalvario.payparking.view.BackPressListener;

import org.greenrobot.eventbus.EventBus;

public final class Fragment3DSWebView extends FragmentBase implements BackPressListener {

    private static final String ACS_URI = "ACS_URI";

    private String acsUri;

    View flUpdating;
    WebView webView;
    /**
     * Cleared once a result is found, so the client's own back press does not also post Leave3DS.
     */
    boolean processBack = true;

    public static Fragment getInstance(String acsUri) {
        Fragment fragment = new Fragment3DSWebView();
        Bundle args = new Bundle();
        args.putString(ACS_URI, acsUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Cookies are removed before anything loads, so the check starts without session state
        // left from an earlier page.
        CookieManager.getInstance().removeAllCookie();
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.3ds_web_view");
        // The argument is later passed to loadData as page markup, not opened as an address.
        acsUri = getArguments().getString(ACS_URI);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_view, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        flUpdating = view.findViewById(R.id.flUpdating);
        // A clickable overlay takes taps, so they do not reach the page while it loads.
        flUpdating.setClickable(true);
        webView = (WebView) view.findViewById(R.id.webView);
        // True also deletes cached files on disk, not just in memory.
        webView.clearCache(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new YandexWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.loadData(acsUri, "text/html", "UTF-8");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration follows resume and pause, so only the visible fragment receives back
        // presses.
        if (getActivity() instanceof BackPressControll) {
            ((BackPressControll) getActivity()).setBackPressListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() instanceof BackPressControll) {
            ((BackPressControll) getActivity()).setBackPressListener(null);
        }
    }

    @Override
    public boolean processBackPress() {
        // Posts Leave3DS only for a user back press, not for the one made after a result; the
        // method always returns false.
        if (processBack) {
            EventBus.getDefault().postSticky(new Leave3DS());
        }
        return false;
    }

    class YandexWebViewClient extends WebViewClient {

        boolean ignore;

        /**
         * Only URLs starting with the success or failure marker produce a result; any other URL
         * returns false and loads normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BankCardPaymentResult paymentResult = null;
            if (url.startsWith("https://success.result")) {
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.webview_acs.success");
                paymentResult = new BankCardPaymentResult(true);
            } else if (url.startsWith("http://fail.result")) {
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.webview_acs.fail");
                paymentResult = new BankCardPaymentResult(false);
            }
            // The ignore flag lets only the first marker URL act; a repeated redirect to a marker
            // posts nothing more.
            if (paymentResult != null && !ignore) {
                ignore = true;
                processBack = false;
                // processBack is already false here, so this back press posts no Leave3DS.
                // Returning true keeps the marker URL itself from loading.
                getActivity().onBackPressed();
                EventBus.getDefault().postSticky(paymentResult);
                return true;
            }
            return false;
        }
    }

    class ProgressWebChromeClient extends WebChromeClient {

        /**
         * Threshold on the 0 to 100 progress scale; exactly 98 matches neither branch and leaves
         * visibility unchanged.
         */
        private static final int COMPLETED = 98;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // For example, progress 40 with the overlay hidden shows the overlay and hides the
            // page, and progress 100 shows the page again.
            if (newProgress < COMPLETED && flUpdating.getVisibility() == View.GONE) {
                flUpdating.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
            if (newProgress > COMPLETED) {
                webView.setVisibility(View.VISIBLE);
                flUpdating.setVisibility(View.GONE);
            }
        }

    }

}
