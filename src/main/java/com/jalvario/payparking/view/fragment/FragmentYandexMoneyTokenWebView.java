package com.jalvario.payparking.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.util.ServiceYandeMoney;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyPaymentLibrary;
import com.jalvario.payparking.controller.yandexpaymentlibrary.ControllerYaMoneyToken;
import com.jalvario.payparking.navigator.ParkingManager;
import com.jalvario.payparking.view.NavigationHelper;

/**
 * The wallet's authorization page. The authorize form is posted to the OAuth server, after the
 * host's sign-in page when the host provides one; the redirect with the code starts the token
 * exchange and closes this screen. The payment method list shows the exchange in progress.
 */
public final class FragmentYandexMoneyTokenWebView extends FragmentBase implements ParkingManager.AuthorizationUrlConsumer {

    private static final String ARGUMENT_CLEAR_BACK_STACK = "clear_back_stack";

    private final String authorizeUrl = ServiceYandeMoney.baseUrl + "authorize";

    boolean clearBackStack;
    /**
     * The form is posted once; later loads of the authorize address are left to the page.
     */
    boolean posted;
    View flUpdating;
    WebView webView;

    /**
     * @param clearBackStack after the redirect, return to the first screen of the host instead of
     *                       the previous one
     */
    public static Fragment getInstance(boolean clearBackStack) {
        Bundle args = new Bundle();
        args.putBoolean(ARGUMENT_CLEAR_BACK_STACK, clearBackStack);
        Fragment fragment = new FragmentYandexMoneyTokenWebView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayparkingLib.getInstance().reportMetricaEvent("parking.screen.token_web_view");
        clearBackStack = getArguments().getBoolean(ARGUMENT_CLEAR_BACK_STACK);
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
        flUpdating.setClickable(true);
        webView = (WebView) view.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new TokenWebViewClient());

        posted = false;
        ParkingManager.AuthorizationUrlProvider provider = ControllerYaMoneyPaymentLibrary.getInstance().getAuthUrlProvider();
        if (provider == null) {
            postAuthorizeForm();
        } else {
            flUpdating.setVisibility(View.VISIBLE);
            provider.requestAuthUrl(this, authorizeUrl);
        }
    }

    /**
     * The host's sign-in address, which returns to the authorize address; without one the form
     * is posted at once.
     */
    @Override
    public void onAuthUrl(String url) {
        if (getView() != null) {
            if (TextUtils.isEmpty(url)) {
                postAuthorizeForm();
            } else {
                webView.loadUrl(url);
            }
        }
    }

    private void postAuthorizeForm() {
        posted = true;
        webView.postUrl(authorizeUrl, ControllerYaMoneyToken.getInstance().getPostBytes());
    }

    /**
     * Outside any back stack (opened as a root screen) the flow ends here.
     */
    private void leave() {
        FragmentManager manager = getFragmentManager();
        if (manager.getBackStackEntryCount() == 0) {
            NavigationHelper.getInstance().finish();
        } else if (clearBackStack) {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            manager.popBackStack();
        }
    }

    class TokenWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (ControllerYaMoneyToken.getInstance().isRedirect(url)) {
                ControllerYaMoneyToken.getInstance().requestTokenByAuthorizeCode(url);
                leave();
                return true;
            }
            if (!posted && url.startsWith(authorizeUrl)) {
                postAuthorizeForm();
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            flUpdating.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            flUpdating.setVisibility(View.GONE);
        }
    }
}
