/*
 * Signs the user in on the server after a token arrives. It stores the token, fetches the user
 * info, and merges license plates and phone numbers with what Storage already holds. It also
 * restores any payment timer that is still running. When an earlier phone login left a synthetic
 * token, it relinks each stored phone number to the new account, one request at a time. Requests
 * go through a SpiceManager bound to ParkingSpiceService, and the last request sent through
 * execute is remembered so a retry intent can resend it. Results and failures leave as broadcasts,
 * and the service stops itself once the info, plate saving and relinking have all finished.
 */
package ru.yandex.parking.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.springframework.util.CollectionUtils;

import roboguice.RoboGuice;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.PaymentEntity;
import ru.yandex.parking.entity.PaymentStateEntity;
import ru.yandex.parking.net.HttpNetworkException;
import ru.yandex.parking.net.ResponseHelper;
import ru.yandex.parking.net.request.get.GetUserInfoRequest;
import ru.yandex.parking.net.request.post.RelinkPhoneRequest;
import ru.yandex.parking.net.request.post.SaveLicensePlatesRequest;
import ru.yandex.parking.proto.ParkingProtos;
import ru.yandex.parking.proto.local.HttpStatusProtos;
import ru.yandex.parking.storage.Storage;
import ru.yandex.parking.util.Alarms;
import ru.yandex.parking.util.Strs;

public class AuthService extends Service {

    /**
     * Serves both as the start action and as the action of the status broadcast from
     * broadcastStatus, so receivers filtering on it get the UPDATE_USER_INFO_EXTRA flag.
     */
    public static final String ACTION_AUTH_USER = "ru.yandex.parking.intent.action.AUTH_USER";
    public static final String ACTION_HANDLE_EXCEPTION = "ru.yandex.parking.intent.action.HANDLE_EXCEPTION";
    /**
     * Resends whatever request was last recorded by setLastRequest; if nothing was recorded, the
     * service stops.
     */
    public static final String ACTION_RETRY_LAST_REQUEST = "ru.yandex.parking.intent.action.RETRY_LAST_REQUEST";
    public static final String EXCEPTION_EXTRA = "exception_extra";
    public static final String UPDATE_USER_INFO_EXTRA = "update_user_info_extra";

    private static final String TOKEN_EXTRA = "token_extra";
    private static final String PAYMENT_TYPE_EXTRA = "payment_type_extra";

    private static final String AUTH_TYPE_EXTRA = "auth_type_key";
    private static final String SYNTHETIC_TOKEN = "synthetic_token";
    /**
     * Login-type codes carried in AUTH_TYPE_EXTRA; any other value skips both token branches in
     * onStartCommand and only the info request is sent.
     */
    private static final int AUTH_TYPE_LOGIN = 2;
    private static final int AUTH_TYPE_PHONE = 16;
    @Inject
    private GetUserInfoRequest mInfoRequest;
    @Inject
    private SaveLicensePlatesRequest mSavePlatesRequest;
    @Inject
    private RelinkPhoneRequest mRelinkRequest;
    @Inject
    private Storage mStorage;
    @Inject
    private Alarms mAlarm;
    /**
     * Becomes true only when a relink starts, and is sent with the status broadcast under
     * UPDATE_USER_INFO_EXTRA.
     */
    private boolean mUserInfoModified = false;
    private String mToken;
    /**
     * Synthetic token left by an earlier phone login; a non-empty value means phone numbers must
     * be relinked, and it is sent as the body of each relink request.
     */
    private String mRelinkToken;
    /**
     * Phone numbers Storage held for the login before this sign-in merged them, captured only when
     * a relink token exists; they seed mNumbers.
     */
    private List<String> mSynthNumbers;
    /**
     * Built once from mSynthNumbers; the top entry is the number being relinked and is popped on
     * success, on a "number exists" error, or after the retries run out.
     */
    private Stack<String> mNumbers;
    private boolean mRelinkInProgress = false;
    private boolean mSaveLicensePlatesInProgress = false;
    private int mLoginType;
    private int mPaymentType;
    /**
     * Consecutive non-"exists" failures for the current top number; reset on success or when the
     * number is dropped.
     */
    private int relinkTryCount = 0;

    /**
     * Spice менеджер для установки соединения
     */
    private SpiceManager mSpiceManager;
    /**
     * Последний отправленный запрос
     */
    private SpiceRequest<?> mLastRequest;
    /**
     * Последний слушатель запросов
     */
    private RequestListener<?> mLastReqeustListener;

    /**
     * The payment type is applied only for AUTH_TYPE_PHONE logins; other logins settle it from the
     * stored payment state.
     */
    public static void start(Context ctx, String token, int loginType, int paymentType) {
        Intent intent = new Intent(ctx, AuthService.class);
        intent.setAction(ACTION_AUTH_USER);
        intent.putExtra(TOKEN_EXTRA, token);
        intent.putExtra(AUTH_TYPE_EXTRA, loginType);
        intent.putExtra(PAYMENT_TYPE_EXTRA, paymentType);
        ctx.startService(intent);
    }

    public static void retryLastRequest(Context ctx) {
        Intent intent = new Intent(ctx, AuthService.class);
        intent.setAction(ACTION_RETRY_LAST_REQUEST);
        ctx.startService(intent);
    }

    /**
     * The SpiceManager is started before injection, and injection must finish before
     * onStartCommand uses mStorage and the injected requests.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mSpiceManager = new SpiceManager(ParkingSpiceService.class);
        mSpiceManager.start(this);
        RoboGuice.getInjector(getApplicationContext()).injectMembers(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mSpiceManager.isStarted()) {
                mSpiceManager.shouldStop();
            }
        } finally {
            super.onDestroy();
        }
    }

    /**
     * START_REDELIVER_INTENT makes the system deliver the same intent again if the process dies
     * before stopSelf.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent.getAction().equals(ACTION_AUTH_USER)) {

            final String token = intent.getStringExtra(TOKEN_EXTRA);

            // A missing type extra is treated as a login-type sign-in.
            mLoginType = intent.getIntExtra(AUTH_TYPE_EXTRA, AUTH_TYPE_LOGIN);
            mPaymentType = intent.getIntExtra(PAYMENT_TYPE_EXTRA, 0);

            if (Strings.isNullOrEmpty(token)) stopSelf();

            // A phone login makes the token the synthetic token too, so a later login can relink
            // the numbers gathered under it; clearing mRelinkToken means no relink runs now.
            if (mLoginType == AUTH_TYPE_PHONE) {
                mStorage.setToken(token);
                mStorage.setSyntheticToken(token);
                mToken = token;
                mRelinkToken = null;
            }

            // A login-type sign-in picks up the synthetic token from an earlier phone login; a
            // non-empty value triggers the relink after the info arrives.
            if (mLoginType == AUTH_TYPE_LOGIN) {
                String synthToken = mStorage.getSyntheticToken();

                mToken = token;
                mRelinkToken = synthToken;
                mStorage.setToken(token);
            }

            // Going through execute records the info request, so a retry intent resends it.
            execute(mInfoRequest, new InfoListener());

        } else if (intent.getAction().equals(ACTION_RETRY_LAST_REQUEST)) {
            retryLastRequest();
        }

        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void broadcastStatus() {
        Intent intent = new Intent(ACTION_AUTH_USER);
        intent.putExtra(UPDATE_USER_INFO_EXTRA, mUserInfoModified);
        sendBroadcast(intent);
    }

    /**
     * Only HttpNetworkException causes are inspected. A null cause survives the cast and the
     * original exception is broadcast unchanged, while any other cause type throws
     * ClassCastException and is replaced by a generic exception carrying the localized
     * unknown-error text.
     */
    public void broadcastException(SpiceException ex) {
        try {
            HttpNetworkException networkException = (HttpNetworkException) ex.getCause();
            if (networkException == null || networkException.getHeaders() == null) {
                // nothing to do
            } else if ("application/x-protobuf".equals(networkException.getHeaders().getContentType().toString())) {
                // replace the protobuf error with its code as the message
                String errorMeesage = networkException.getError().getCode().name().toLowerCase(Locale.getDefault());
                networkException.setHttpMessage(errorMeesage);
                networkException.setError(null);
            }
        } catch (ClassCastException e) {
            // unknown exception
            ex = new SpiceException(getString(R.string.unknown_error));
        }
        Intent intent = new Intent(ACTION_HANDLE_EXCEPTION);
        intent.putExtra(EXCEPTION_EXTRA, ex);
        sendBroadcast(intent);
    }

    /**
     * The relink loop: each RelinkListener callback calls this again until the stack is empty.
     * Numbers are pushed in list order, so [a, b, c] relinks c first. It calls mSpiceManager
     * directly rather than execute, so a retry intent resends the last request recorded by
     * execute, not the relink.
     */
    private void relink() {

        if (mNumbers == null) {
            mNumbers = new Stack<>();

            if (mSynthNumbers != null) {
                for (String number : mSynthNumbers) {
                    mNumbers.push(number);
                }
            }
        }

        if (mNumbers.size() != 0) {
            String number = mNumbers.peek();
            mRelinkRequest.setNumber(number);
            mRelinkRequest.setMessage(mRelinkToken);
            mSpiceManager.execute(mRelinkRequest, new RelinkListener());
        } else {
            // The synthetic token is cleared only when both tokens are set, that is, after a
            // login-type sign-in that had a pending relink, so later logins find nothing to
            // relink.
            if (!Strs.isNullOrEmpty(mToken) && !Strs.isNullOrEmpty(mRelinkToken))
                mStorage.setSyntheticToken(null);

            broadcastStatus();
            stopSelf();
        }
    }

    /**
     * Restores the per-user payment state only while its timer has not ended. With time 1000 and
     * duration 600 the end is 1600: at now = 1500 the state is restored and the alarm is set for
     * 1600, with a reminder only if the reminder time is still ahead. An expired timer, or no
     * timer at all, erases the stored per-user state.
     */
    private void setUpPaymentState(String login) {
        PaymentStateEntity payment = mStorage.getUserPaymentState(login);

        if (payment != null) {
            PaymentStateEntity.StateTimer timer = payment.getTimer();

            if (timer != null && System.currentTimeMillis() < timer.getTime() + timer.getDuration()) {
                mStorage.setPaymentState(payment);
                mAlarm.setAlarm(timer.getTime() + timer.getDuration());

                if (System.currentTimeMillis() < timer.getRemind())
                    mAlarm.setRemind(timer.getRemind());
            } else {
                mStorage.setUserPaymentState(login, null);
            }
        }
    }

    /**
     * Returns the union of both lists: server order first, local extras appended, and duplicates
     * dropped at their first position. Server [A, B] with local [B, C] gives [A, B, C]; two empty
     * or null lists give an empty list.
     */
    private List<String> synchronizePlates(List<String> serverPlates) {
        LinkedHashSet<String> result = new LinkedHashSet<>();

        if (!CollectionUtils.isEmpty(serverPlates))
            result.addAll(serverPlates);

        List<String> localPlates = mStorage.getPlateNumbers();

        if (!CollectionUtils.isEmpty(localPlates))
            result.addAll(localPlates);

        return new ArrayList<>(result);
    }

    /**
     * The request is recorded before it is sent, so a retry works even while it is still running.
     */
    public <T> void execute(SpiceRequest<T> request, RequestListener<T> listener) {
        setLastRequest(request, listener);
        mSpiceManager.execute(request, listener);
    }

    //region Retry last request part
    /** Записать последний запрос, для его последующей переотправки */
    public void setLastRequest(SpiceRequest<?> request, RequestListener<?> listener) {
        mLastRequest = request;
        mLastReqeustListener = listener;
    }

    /** переотправка последнего запроса */
    public void retryLastRequest() {
        if (mLastRequest != null) {
            // explicit cast
            SpiceRequest<Object> request = (SpiceRequest<Object>) mLastRequest;
            RequestListener<Object> listener = (RequestListener<Object>) mLastReqeustListener;
            mSpiceManager.execute(request, listener);
        } else {
            stopSelf();
        }
    }
    //endregion

    private class RelinkListener implements RequestListener<HttpStatusProtos.HttpStatus> {

        /**
         * A "phone number exists" error drops the number without retrying. Any other error resends
         * the same top number until the fourth consecutive failure: the count then exceeds 3, the
         * error is broadcast, the number is dropped and the counter resets.
         */
        @Override
        public void onRequestFailure(SpiceException ex) {
            if (ResponseHelper.isPhoneNumberExists(ex))
                mNumbers.pop();
            else {
                //если пришла другая ошибка пытаемся ее переотправить 3 раза
                relinkTryCount++;
                if (relinkTryCount > 3) {
                    broadcastException(ex);
                    mNumbers.pop();
                    relinkTryCount = 0;
                }
            }
            relink();
        }

        @Override
        public void onRequestSuccess(HttpStatusProtos.HttpStatus status) {
            // Adds the relinked number to the list Storage returns for the current login, then
            // moves on to the next number.
            String number = mNumbers.pop();
            String login = mStorage.getLogin();
            List<String> numbers = mStorage.getPhoneNumbers(login);

            numbers.add(number);
            relinkTryCount = 0;
            relink();
        }
    }

    private class InfoListener implements RequestListener<ParkingProtos.UserInfo> {

        @Override
        public void onRequestFailure(SpiceException ex) {
            broadcastException(ex);
        }

        /**
         * Runs in order: save the token, restore the payment timer, merge plates (saving them to
         * the server if they differ), merge phones, update Storage, settle the default payment
         * type, then either start the relink or finish.
         */
        @Override
        public void onRequestSuccess(ParkingProtos.UserInfo info) {
            mStorage.setToken(mToken);
            String login = info.getLogin();

            setUpPaymentState(login);

            List<String> plates = synchronizePlates(info.getLicensePlates().getLicensePlatesList());

            // A save is sent only when the merged list is non-empty and differs from the server's
            // list; its listener refetches the info, so this method runs again with the server's
            // updated list.
            if (!info.getLicensePlates().getLicensePlatesList().equals(plates)
                    && !CollectionUtils.isEmpty(plates)) {
                mSavePlatesRequest.setMessage(plates);
                mSaveLicensePlatesInProgress = true;
                execute(mSavePlatesRequest, new SavePlatesListener());
            }

            // Snapshot taken before the local phone list is overwritten below.
            if (!Strs.isNullOrEmpty(mRelinkToken))
                mSynthNumbers = mStorage.getPhoneNumbers(login);

            List<String> phones = PaymentEntity.phonesFrom(info);
            List<String> localPhones = mStorage.getPhoneNumbers(login);

            // Keeps the local phones the server still reports, in local order, then appends the
            // new server phones. Local [p2, p9] with server [p1, p2] gives [p2, p1]; an empty
            // local list means the server list is used as is.
            if (!CollectionUtils.isEmpty(localPhones)) {
                localPhones.retainAll(phones);

                for (String phone : phones) {
                    if (!localPhones.contains(phone)) {
                        localPhones.add(phone);
                    }
                }

                phones = localPhones;
            }

            // For phone logins the first merged phone becomes the login key used to store the
            // user's data.
            if (mLoginType == AUTH_TYPE_PHONE && phones.size() > 0)
                login = phones.get(0);

            mStorage.setLogin(login);
            mStorage.setUserInfo(info);
            mStorage.setPlateNumbers(plates);
            mStorage.setPhoneNumbers(login, phones);
            mStorage.setRecoveryPhone(info.getRecoveryPhone());


            // A payment state with no status keeps its type as the user's default only if the
            // user's methods include that type; otherwise the default becomes 0.
            PaymentStateEntity payment = mStorage.getPaymentState();
            if (payment != null && Strs.isNullOrEmpty(payment.getStatus())) {

                boolean methodFound = false;
                List<PaymentEntity> methods = PaymentEntity.getUserPaymentMethods(AuthService.this, info, mStorage.getFirstPhone());
                for (PaymentEntity method : methods) {
                    if (payment.getType() == method.getType()) {
                        mStorage.setUserDefaultPaymentType(login, method.getType());
                        methodFound = true;
                        break;
                    }
                }

                if (!methodFound)
                    mStorage.setUserDefaultPaymentType(login, 0);
            }

            if (mLoginType == AUTH_TYPE_PHONE)
                mStorage.setUserDefaultPaymentType(login, mPaymentType);

            // mRelinkInProgress keeps later info callbacks, such as the one after a plate save,
            // from stopping the service mid-relink; the relink loop itself broadcasts and stops.
            if (!Strs.isNullOrEmpty(mRelinkToken)) {
                mRelinkInProgress = true;
                relink();
                mUserInfoModified = true;
            } else if (!mRelinkInProgress) {

                if (!Strs.isNullOrEmpty(mToken) && !Strs.isNullOrEmpty(mRelinkToken))
                    mStorage.setSyntheticToken(null);

                // While a plate save is pending, finishing waits for the info callback that
                // follows the save.
                if (!mSaveLicensePlatesInProgress) {
                    broadcastStatus();
                    stopSelf();
                }
            }
        }
    }

    /**
     * Both outcomes clear the flag and refetch the info, leaving InfoListener to decide whether to
     * stop.
     */
    private class SavePlatesListener implements RequestListener<HttpStatusProtos.HttpStatus> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            mSaveLicensePlatesInProgress = false;
            execute(mInfoRequest, new InfoListener());
        }

        @Override
        public void onRequestSuccess(HttpStatusProtos.HttpStatus httpStatus) {
            mSaveLicensePlatesInProgress = false;
            execute(mInfoRequest, new InfoListener());
        }
    }
}
