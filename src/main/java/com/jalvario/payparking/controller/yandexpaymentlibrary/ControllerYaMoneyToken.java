/*
 * Manages the OAuth access token for the wallet API and builds the API clients that use it.
 * getPostBytes prepares the authorization request parameters. requestTokenByAuthorizeCode takes
 * the code from a redirect URL's query string and exchanges it over Retrofit, and
 * ResultTokenListener stores the returned token and notifies listeners. The token lives in
 * ControllerStorage as a TokenCache stamped with its save time, and getToken hides it once it is
 * no longer actual. getAuthApiClient attaches the token to its clients when one is present, and
 * the JWS client builder does so only when asked.
 */
package com.jalvario.payparking.controller.yandexpaymentlibrary;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvario.payparking.controller.ControllerBase;
import com.jalvario.payparking.controller.ControllerStorage;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.util.ServiceYandeMoney;
import com.jalvario.payparking.model.TokenCache;
import com.jalvario.payparking.model.response.ResponseYandexMoneyToken;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.yandex.money.api.jws.IssuerClaim;
import com.yandex.money.api.model.Scope;
import com.yandex.money.api.net.ParametersBuffer;
import com.yandex.money.api.net.clients.DefaultApiClient;
import com.yandex.money.api.net.clients.JwsApiClient;
import com.yandex.money.api.net.providers.DefaultApiV1HostsProvider;
import com.yandex.money.api.net.providers.HostsProvider;

import java.security.PrivateKey;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ControllerYaMoneyToken extends ControllerBase {
    private static ControllerYaMoneyToken instance;
    private static final String KEY_AUTH_CODE = "code";
    private static final String KEY_INSTANCE_NAME = "instance_name";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_SCOPE = "scope";
    private static final String KEY_RESPONSE_TYPE = "response_type";
    private static final String KEY_REDIRECT_URI = "redirect_uri";
    private static final String FIELD_INSTANCE_NAME = "navigator";
    private static final String CONST_AUTHORIZATION_CODE = "authorization_code";
    private static final String FIELD_CODE = "code";
    public static String FIELD_REDIRECT_URI = "https://auth-redirect.example";

    /**
     * Set just before the token call is queued and cleared in both callback paths.
     */
    boolean isRequesting = false;
    private ResultTokenListener listenerTokenResult = new ResultTokenListener();

    private ControllerYaMoneyToken() {
    }

    public synchronized static ControllerYaMoneyToken getInstance(){
        if (instance == null){
            instance = new ControllerYaMoneyToken();
        }
        return instance;
    }

    public boolean isTokenExist(){
        return !TextUtils.isEmpty(getToken());
    }

    @Nullable
    public String getToken() {
        // A stored token counts only while its cache entry reports itself actual; otherwise
        // callers see null, as if none were stored.
        TokenCache operationItem = ControllerStorage.getInstance()
                .getYaMoneyToken();
        return (operationItem != null && operationItem.isActual())
                ? operationItem.getToken()
                : null;
    }

    public void setToken(String token) {
        // Empty or null tokens are ignored, so a previously stored token stays in place.
        if (!TextUtils.isEmpty(token)){
            TokenCache operationItem = new TokenCache(token, Calendar.getInstance().getTime());
            ControllerStorage.getInstance()
                    .setYaMoneyToken(operationItem);
        }
    }

    public void removeToken(){
        ControllerStorage.getInstance()
                .removeYaMoneyToken();
    }

    public boolean isRedirect(String url) {
        // True for any URL that contains the redirect address; the code itself is read later by
        // requestTokenByAuthorizeCode.
        if (!url.contains(FIELD_REDIRECT_URI) || TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        if (uri != null) {
            String auth_code = uri.getQueryParameter(KEY_AUTH_CODE);
        }
        return true;
    }

    public void requestTokenByAuthorizeCode(String url){
        Uri uri = Uri.parse(url);
        String auth_code = uri.getQueryParameter(KEY_AUTH_CODE);
        // Without a code no request is made and listeners get an immediate failure; isRequesting
        // stays false.
        if (TextUtils.isEmpty(auth_code)) {
            notifyListeners(new ResultStateBase(false));
            return;
        }
        isRequesting = true;
        // Exchanges the code for a token using the client id, the authorization_code grant type
        // and the same redirect address that getPostBytes sends; the reply arrives in
        // ResultTokenListener.
        ServiceYandeMoney.getApi().getToken(auth_code,
                ControllerYaMoneyPaymentLibrary.CLIENT_ID,
                CONST_AUTHORIZATION_CODE,
                FIELD_REDIRECT_URI).enqueue(listenerTokenResult);
    }

    @Nullable
    public DefaultApiClient getAuthApiClient(){
        // Builds a new client on every call with hosts from AuthApiV2HostsProvider; debug output
        // follows the library's log flag.
        DefaultApiClient defaultApiClient = new DefaultApiClient.Builder()
                .setClientId(ControllerYaMoneyPaymentLibrary.CLIENT_ID)
                .setHostsProvider(new AuthApiV2HostsProvider(false))
                .setDebugMode(PayparkingLib.logEnabled)
                .create();
        if (isTokenExist()) {
            defaultApiClient.setAccessToken(getToken());
        }
        return defaultApiClient;
    }

    @Nullable
    JwsApiClient getPaymentApiClientFromInstanceID(boolean isAddToken){
        String instanceId = ControllerYaMoneyPaymentLibraryInstanceId.getInstance().getInstanceIdBackground();
        // No instance id means no payment client, and the wallet payment flow treats that null as
        // a failure.
        if (TextUtils.isEmpty(instanceId)) return null;
        return getClient(IssuerClaim.fromInstanceId(instanceId),
                ControllerYaMoneyPaymentLibrary.getInstance().getPaymentHostProvider(),
                isAddToken);
    }


    @Nullable
    private JwsApiClient getClient(IssuerClaim issueClaim, HostsProvider hostProvider, boolean isAddToken) {
        PrivateKey key = ControllerYaMoneyPaymentLibrary.getInstance().stringToPrivateKey();
        // Without a private key no client can sign requests, so null is returned.
        if (key == null) return null;

        JwsApiClient defaultApiClient = (JwsApiClient) new JwsApiClient.Builder()
                .setIssuerClaim(issueClaim)
                .setPrivateKey(key)
                .setHostsProvider(hostProvider)
                .setDebugMode(PayparkingLib.logEnabled)
                .create();
        // The token is added only when the caller asks and a current one exists;
        // getPaymentApiClientByClientId never asks.
        if (isTokenExist() && isAddToken) {
            String token = ControllerYaMoneyToken.getInstance().getToken();
            defaultApiClient.setAccessToken(token);
        }
        return defaultApiClient;
    }

    @Nullable
    public JwsApiClient getPaymentApiClientByClientId(){
        return getClient(IssuerClaim.fromClientId(ControllerYaMoneyPaymentLibrary.CLIENT_ID),
                ControllerYaMoneyPaymentLibrary.getInstance().getPaymentHostProvider(), false);
    }

    public byte[] getPostBytes(){
        // Asks for five scopes: account info, operation history, operation details, shop payments
        // and person-to-person payments.
        HashSet<Scope> scopeSet = new HashSet<>();
        scopeSet.add(Scope.ACCOUNT_INFO);
        scopeSet.add(Scope.OPERATION_HISTORY);
        scopeSet.add(Scope.OPERATION_DETAILS);
        scopeSet.add(Scope.PAYMENT_SHOP);
        scopeSet.add(Scope.PAYMENT_P2P);

        // The parameters request an authorization code (response_type "code") for this client and
        // instance name, to be delivered to FIELD_REDIRECT_URI. The library's ParametersBuffer
        // encodes them into a byte body.
        Map<String, String> params = new HashMap<>();
        params.put(KEY_SCOPE, Scope.createScopeParameter(scopeSet));
        params.put(KEY_CLIENT_ID, ControllerYaMoneyPaymentLibrary.CLIENT_ID);
        params.put(KEY_RESPONSE_TYPE, FIELD_CODE);
        params.put(KEY_REDIRECT_URI, FIELD_REDIRECT_URI);
        params.put(KEY_INSTANCE_NAME, FIELD_INSTANCE_NAME);
        return new ParametersBuffer().setParameters(params).prepareBytes();
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    public void clearToken(){
        ControllerStorage.getInstance()
                .removeYaMoneyToken();
    }

    class ResultTokenListener implements Callback<ResponseYandexMoneyToken> {
        @Override
        public void onResponse(Call<ResponseYandexMoneyToken> call, Response<ResponseYandexMoneyToken> response) {
            isRequesting = false;
            // Fails when the call was unsuccessful, the body names an error, or it carries no
            // access token. Otherwise the token is saved before listeners hear of success, so they
            // can read it at once.
            if (response == null || !response.isSuccessful() || !TextUtils.isEmpty(response.body().getError())
                    || TextUtils.isEmpty(response.body().getAccess_token())) {
                notifyListeners(new ResultStateBase(false));
                return;
            }
            setToken(response.body().getAccess_token());
            notifyListeners(new ResultStateBase(true));
        }

        @Override
        public void onFailure(Call<ResponseYandexMoneyToken> call, Throwable t) {
            // A network or conversion failure also clears the flag and reports failure.
            isRequesting = false;
            notifyListeners(new ResultStateBase(false));
        }
    }

    private static final class AuthApiV2HostsProvider extends DefaultApiV1HostsProvider {

        public AuthApiV2HostsProvider(boolean mobile) {
            super(mobile);
        }

        @Override
        public String getMoneyApi() {
            return "https://money.yandex.ru/api";
        }

        @Override
        public String getPaymentApi() {
            return "https://money.yandex.ru/api";
        }
    }
}
