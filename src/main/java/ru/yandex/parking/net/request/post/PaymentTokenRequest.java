/*
 * Obtains an OAuth token using the password grant. The user's credentials and the client id and
 * secret are posted as form fields to the token endpoint. loadDataFromNetwork sends the form
 * through post() and parses the JSON reply with Gson into a PaymentTokenEntity. All five fields
 * can be changed through setters before the call.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import ru.yandex.parking.entity.PaymentTokenEntity;
import ru.yandex.parking.net.request.PostRequest;

public class PaymentTokenRequest extends PostRequest<PaymentTokenEntity> {

    public static final String GRANT_TYPE_PARAM = "grant_type";
    /**
     * The grant type value sent by default; the name constant PASSWORD_PARAM happens to share this
     * text.
     */
    public static final String GRANT_TYPE_PASS = "password";

    public static final String USERNAME_PARAM = "username";
    public static final String PASSWORD_PARAM = "password";

    public static final String CLIENT_ID_PARAM = "client_id";
    public static final String CLIENT_SECRET_PARAM = "client_secret";

    /**
     * Defaults to the password grant; setGrantType replaces it for later calls to getPost.
     */
    private String mGrantType = GRANT_TYPE_PASS;
    private String mUser;
    private String mPassword;
    private String mClientId;
    private String mClientSecret;


    @Inject
    public PaymentTokenRequest(Context context, String username, String password,
                               @Named("token_client_id") String clientId, @Named("token_client_secret") String clientSecret) {
        super(PaymentTokenEntity.class, context, null, null, null);

        mUser = username;
        mPassword = password;
        mClientId = clientId;
        mClientSecret = clientSecret;
    }

    @Override
    public String getUrl() {
        return getConfig().getOauthUrl() + "/token";
    }

    @Override
    public MultiValueMap<String, String> getPost() {
        // LinkedMultiValueMap keeps insertion order, so the fields are posted in the order added
        // below.
        MultiValueMap<String, String> post = new LinkedMultiValueMap<String, String>();

        post.add(GRANT_TYPE_PARAM, mGrantType);
        post.add(USERNAME_PARAM, mUser);
        post.add(PASSWORD_PARAM, mPassword);
        post.add(CLIENT_ID_PARAM, mClientId);
        post.add(CLIENT_SECRET_PARAM, mClientSecret);

        return post;
    }

    @Override
    public PaymentTokenEntity loadDataFromNetwork() throws Exception {
        // The body comes from getPost, and the reply is read as a raw string.
        String res = post();
        Gson gson = new Gson();
        // Gson maps the JSON fields onto the result type given to the constructor,
        // PaymentTokenEntity.
        return gson.fromJson(res, getResultType());
    }

    public String getGrantType() {
        return mGrantType;
    }
    public void setGrantType(String grantType) {
        mGrantType = grantType;
    }

    public String getUser() {
        return mUser;
    }
    public void setUser(String user) {
        mUser = user;
    }

    public String getPassword() {
        return mPassword;
    }
    public void setPassword(String password) {
        mPassword = password;
    }

    public String getClientId() {
        return mClientId;
    }
    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public String getClientSecret() {
        return mClientSecret;
    }
    public void setClientSecret(String clientSecret) {
        mClientSecret = clientSecret;
    }
}
