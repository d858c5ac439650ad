/*
 * Runs bank-card payments through the Yandex.Money API on AsyncTasks and reports each outcome to
 * registered listeners. requestPayments fetches the payment schemes and keeps one in orderData,
 * which getCost, getComission, getCardsCount and getCardData read. requestPayment pays with a new
 * card: without binding it finishes in one task, and with bindCard it stops at 3-D Secure, leaving
 * an auto-submitting HTML form in acsUri; finishPayment then sends the same card again for the
 * stored orderId. requestPaymentSavedCard pays with the instrument given to setSavedCard. The
 * new-card and saved-card tasks fetch a fresh order id first, and every payment task polls once a
 * second while the status is PROCESSING.
 */
package com.jalvario.payparking.controller.yandexpaymentlibrary;

import android.os.AsyncTask;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerBaseLongOperation;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.listener.OnResultBase;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.yandex.money.api.methods.payments.BankCardPayment;
import com.yandex.money.api.methods.payments.Payment;
import com.yandex.money.api.model.Card;
import com.yandex.money.api.model.CardDetails;
import com.yandex.money.api.model.ErrorCode;
import com.yandex.money.api.model.Instrument;
import com.yandex.money.api.model.Method;
import com.yandex.money.api.model.OrderStatus;
import com.yandex.money.api.model.Scheme;
import com.yandex.money.api.model.Source;
import com.yandex.money.api.net.ApiResponse;
import com.yandex.money.api.net.clients.JwsApiClient;
import com.yandex.money.api.time.YearMonth;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class controls work with Bank card payment scheme.
 * Here you can
 * - perform payment
 * - use new card or used earlier cards
 */
public final class ControllerYaMoneyPaymentLibraryBankPayment extends ControllerBaseLongOperation {
    /**
     * Sent as the 3-D Secure success and failure return addresses, and only when the card is being
     * bound (bindCard true).
     */
    public static final String AUTH_SUCCESS_URI = "https://success.result";
    public static final String EXT_AUTH_FAIL_URI = "http://fail.result";

    /**
     * Created lazily on first use; synchronized so concurrent first calls still share one object.
     */
    private static ControllerYaMoneyPaymentLibraryBankPayment instance = null;
    public static synchronized ControllerYaMoneyPaymentLibraryBankPayment getInstance() {
        if (instance == null)
            instance = new ControllerYaMoneyPaymentLibraryBankPayment();
        return instance;
    }

    /**
     * Handles of the last started tasks, kept so a new request can cancel the previous one and the
     * isRequesting methods can report its status.
     */
    private WorkPaymentsUpdate requestPaymentsUpdate = null;
    private WorkPayment requestPayment = null;
    private WorkPaymentSaved requestPaymentSaved = null;
    /**
     * Created on the first add; stays null, and notifications do nothing, until then.
     */
    private ArrayList<OnResultBase> listenersPaymentResult = null;
    /**
     * Last computed card count; getCardsCount returns this stored value when orderData is null,
     * starting at 0.
     */
    int cardCount = 0;
    Instrument selectedSavedCard;
    /**
     * Scheme picked by WorkPaymentsUpdate.getOrderData; cleared by clearData after a completed
     * payment or cancelPayment.
     */
    Scheme orderData = null;
    /**
     * Written from background threads by each payment task with its newly fetched id, even when
     * that id is null; finishPayment reads it to continue the same order.
     */
    String orderId = null;
    /**
     * Null until a bound-card payment reaches AWAITING_PAYER_AUTHENTICATION; clearData does not
     * reset it, so it keeps the last page.
     */
    @Nullable
    public String acsUri = null;
    public Map<String, String> acsParameters;
    /**
     * Written only by WorkPayment3dsLast: reset to null on each poll and set to AUTHORIZED or
     * DELIVERED on success.
     */
    public OrderStatus lastOrderStatus;
    /**
     * String form of the most recent API error from any request here; nothing in this class clears
     * it.
     */
    public String lastError;
    /**
     * Set only when the 3-D Secure follow-up succeeds, from the order id that task captured.
     */
    public String lastOrderId;

    public int getCardsCount() {
        // Counts every instrument of the chosen scheme, not only the bank-card ones that
        // getBankCards filters.
        if (orderData != null && orderData.instruments != null)
            cardCount = orderData.instruments.size();
        return cardCount;
    }

    public void requestPayments() {
        // cancel(true) interrupts the old task; AsyncTask then skips its onPostExecute, so only
        // the newest request notifies listeners.
        if (requestPaymentsUpdate != null) {
            requestPaymentsUpdate.cancel(true);
        }

        notifyListenersLongOperation();
        requestPaymentsUpdate = new WorkPaymentsUpdate();
        requestPaymentsUpdate.execute();
    }

    /**
     * Loads the payment schemes in the background and picks the one used for display and payment;
     * reports through the base class listeners, not the payment result listeners.
     */
    class WorkPaymentsUpdate extends AsyncTask<Void, Void, ApiResponse<Payment>> {
        @Override
        protected ApiResponse<Payment> doInBackground(Void... voids) {
            ApiResponse<Payment> response = getPaymentApiResponse();
            return response;
        }

        @Override
        protected void onPostExecute(ApiResponse<Payment> response) {
            super.onPostExecute(response);
            // Success needs a non-empty scheme list and an order id; anything else, including a
            // null response, goes to the failure branch.
            if (response != null && response.data != null && response.data.schemes != null &&
                    !response.data.schemes.isEmpty() && response.data.orderId != null) {
                // Cleared first so orderId is set only when a usable scheme was found.
                orderId = null;
                orderData = getOrderData(response.data.schemes);
                if (orderData == null) {
                    notifyListeners(new ResultStateBase(false));
                }
                else {
                    notifyListeners(new ResultStateBase(true));
                    orderId = response.data.orderId;
                }
            }
            else {
                // An INVALID_TOKEN error makes the token controller remove its token before
                // failure is reported.
                if (response != null && response.error != null &&
                        ErrorCode.INVALID_TOKEN.equals(response.error.errorCode)) {
                    ControllerYaMoneyToken.getInstance().removeToken();
                }
                if (response != null && response.error != null)
                    lastError = response.error.toString();
                notifyListeners(new ResultStateBase(false));
            }
        }

        @Nullable
        private Scheme  getOrderData(List<Scheme> schemes) {
            Scheme result = null;
            for (Scheme scheme : schemes) {
                ArrayList<Instrument> instruments = getBankCards(scheme);
                if (instruments != null) {
                    result = scheme;
                    break;
                }
            }

            if (result == null) {
                for (Scheme scheme : schemes) {
                    if (scheme.method.equals(Method.BANK_CARD)) {
                        result = scheme;
                        break;
                    }
                }
            }

            return  result;
        }

        @Nullable
        private ArrayList<Instrument>   getBankCards(Scheme scheme) {
            ArrayList<Instrument> result = null;

            if (scheme == null || !scheme.source.equals(Source.WALLET) ||
                    !scheme.method.equals(Method.BANK_CARD) || scheme.instruments == null)
                return  result;

            for (Instrument instrument : scheme.instruments) {
                if (instrument == null || instrument.method == null ||
                        !instrument.method.equals(Method.BANK_CARD))
                    continue;

                // Created only on the first match, so zero matches leave null.
                if (result == null)
                    result = new ArrayList<>();

                result.add(instrument);
            }

            return  result;
        }
    }

    /**
     * Cancels both the new-card and saved-card tasks so only one payment task runs; a running
     * scheme request is left alone.
     */
    public void requestPayment(String cardnumber, int year, int month, String code, boolean bindCard) {
        if (requestPayment != null) {
            requestPayment.cancel(true);
        }
        if (requestPaymentSaved != null) {
            requestPaymentSaved.cancel(true);
        }

        requestPayment = new WorkPayment(cardnumber, year, month, code, bindCard);
        requestPayment.execute();
    }

    /**
     * Pays with a card typed by the user. The result is true when paid (no binding) or when the
     * 3-D Secure page is ready (binding); null means failure.
     */
    class WorkPayment extends AsyncTask<Void, Void, Boolean> {
        private String cardnumber;
        private int year;
        private int month;
        private String code;
        private final boolean bindCard;

        WorkPayment(String cardnumber, int year, int month, String code, boolean bindCard) {
            this.cardnumber = cardnumber;
            this.year = year;
            this.month = month;
            this.code = code;
            this.bindCard = bindCard;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean response = null;
            // Requests the payments again to obtain a new order id for this attempt.
            String newOrderId = getOrderIdBackground();
            orderId = newOrderId;
            if (TextUtils.isEmpty(newOrderId))
                return response;

            JwsApiClient client = ControllerYaMoneyToken.getInstance().getPaymentApiClientFromInstanceID(true);
            // Early returns before the loop report no metric event.
            if (client == null)
                return response;

            CardDetails cardDetails = new CardDetails.Builder()
                    .setExpiryDate(new YearMonth(year, month))
                    .setLinkToWallet(bindCard)
                    .setPan(cardnumber)
                    .create();

            BankCardPayment.Request.Builder builder = (BankCardPayment.Request.Builder) new BankCardPayment.Request.Builder()
                        .setSource(Source.BANKCARD)
                        .setCardDetails(cardDetails)
                        .setCsc(code)
                        .setOrderId(newOrderId);
            // Binding asks for 3-D Secure; a plain payment carries no such parameters.
            if (bindCard)
                builder.setThreeDSecureParams(true, AUTH_SUCCESS_URI, EXT_AUTH_FAIL_URI);
            BankCardPayment.Request request = builder.create();
            try {
                OrderStatus processStatus = OrderStatus.PROCESSING;
                // Repeats while the status is PROCESSING, sleeping 1 s between calls; an
                // unsuccessful response counts as REFUSED and ends the loop. Example: PROCESSING,
                // PROCESSING, AUTHORIZED means three calls, two sleeps and true.
                while (processStatus == OrderStatus.PROCESSING) {
                    ApiResponse<BankCardPayment> paymentResponse = client.execute(request);
                    if (paymentResponse.error != null) {
                        lastError = paymentResponse.error.toString();
                    }
                    // AUTHORIZED or DELIVERED count as paid only without binding; with bindCard
                    // this branch is skipped and success can come only from the 3-D Secure branch
                    // below.
                    if (! bindCard && paymentResponse.isSuccessful() && paymentResponse.data != null &&
                            (paymentResponse.data.status.equals(OrderStatus.AUTHORIZED) || paymentResponse.data.status.equals(OrderStatus.DELIVERED))) {
                        PayparkingLib.getInstance().reportMetricaEvent("parking.request.pay_new_card.success");
                        return true;
                    }
                    if (paymentResponse.isSuccessful() && paymentResponse.data != null && paymentResponse.data.status != null)
                        processStatus = paymentResponse.data.status;
                    else
                        processStatus = OrderStatus.REFUSED;

                    // 3-D Secure: acsUri is replaced by an auto-submitting form page for the web view
                    if (bindCard && paymentResponse.data != null && paymentResponse.data.status == OrderStatus.AWAITING_PAYER_AUTHENTICATION && paymentResponse.data.acsUri != null) {
                        // Both fields are stored before makeWebPage, which reads them.
                        acsParameters = paymentResponse.data.acsParameters;
                        acsUri = paymentResponse.data.acsUri;

                        StringBuilder htmlData = makeWebPage();
                        acsUri = htmlData.toString();
                        return true;
                    }

                    if (processStatus == OrderStatus.PROCESSING) {
                        Thread.sleep(1000);
                    }
                }

            } catch (Exception ex) {
                // cancel(true) interrupts Thread.sleep with InterruptedException, so a cancelled
                // task also ends here and falls through to the failure return.
                ex.printStackTrace();
            }
            // Bound-card attempts report their result metric in WorkPayment3dsLast instead.
            if (! bindCard) {
                PayparkingLib.getInstance().reportMetricaEvent("parking.request.pay_new_card.fail");
            }
            return response;
        }

        @NonNull
        private StringBuilder makeWebPage() {
            StringBuilder bld = new StringBuilder();
            bld.append("<html><head></head>");
            String run = "<body onload='form1.submit()'>";
            bld.append(run);
            String formAttrs = String.format("<form id='form1' action='%s' method='%s'>", TextUtils.htmlEncode(acsUri), "post");
            bld.append(formAttrs);
            for (Map.Entry<String, String> e : acsParameters.entrySet()) {
                String inp = String.format("<input name='%s' type='hidden' value='%s' />",
                        TextUtils.htmlEncode(String.valueOf(e.getKey())), TextUtils.htmlEncode(String.valueOf(e.getValue())));
                bld.append(inp);
            }
            bld.append("</form></body></html>");
            return bld;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            super.onPostExecute(response);
            // Null and false are both failure. After a bound-card success orderData and orderId
            // are kept, since finishPayment needs orderId.
            if (response != null && response) {
                if (! bindCard) {
                    clearData();
                }
                notifyListenersBankPaymentResult(new ResultStateBase(true));
            }
            else
                notifyListenersBankPaymentResult(new ResultStateBase(false));
        }
    }

    public void requestPaymentSavedCard(String code) {
        // Without a selected card, failure is reported at once on the caller's thread and no task
        // starts.
        if (selectedSavedCard == null) {
            notifyListenersBankPaymentResult(new ResultStateBase(false));
            return;
        }

        if (requestPayment != null) {
            requestPayment.cancel(true);
        }
        if (requestPaymentSaved != null) {
            requestPaymentSaved.cancel(true);
        }

        requestPaymentSaved = new WorkPaymentSaved(code);
        requestPaymentSaved.execute();
    }

    /**
     * Pays with a card already linked to the wallet, needing only the CSC from the user.
     */
    class WorkPaymentSaved extends AsyncTask<Void, Void, Boolean> {
        private String code;

        WorkPaymentSaved(String code) {
            this.code = code;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean response = null;
            String newOrderId = getOrderIdBackground();
            orderId = newOrderId;
            if (TextUtils.isEmpty(newOrderId))
                return response;

            // Checked again on the background thread, so setSavedCard(null) after the request was
            // started makes the task fail.
            if (selectedSavedCard == null)
                return response;

            JwsApiClient client = ControllerYaMoneyToken.getInstance().getPaymentApiClientFromInstanceID(true);
            if (client == null)
                return response;

            BankCardPayment.Request.Builder builder = (BankCardPayment.Request.Builder) new BankCardPayment.Request.Builder()
                    .setSource(Source.WALLET)
                    .setInstrument(selectedSavedCard)
                    .setCsc(code)
                    .setOrderId(newOrderId);
            BankCardPayment.Request request = builder.create();
            try {
                OrderStatus processStatus = OrderStatus.PROCESSING;
                while (processStatus == OrderStatus.PROCESSING) {
                    ApiResponse<BankCardPayment> paymentResponse = client.execute(request);
                    if (paymentResponse.isSuccessful() && paymentResponse.data != null &&
                            (paymentResponse.data.status.equals(OrderStatus.AUTHORIZED) || paymentResponse.data.status.equals(OrderStatus.DELIVERED))) {
                        PayparkingLib.getInstance().reportMetricaEvent("parking.request.pay_linked_card.success");
                        return true;
                    }
                    if (paymentResponse.error != null) {
                        lastError = paymentResponse.error.toString();
                    }
                    if (paymentResponse.isSuccessful() && paymentResponse.data != null && paymentResponse.data.status != null)
                        processStatus = paymentResponse.data.status;
                    else
                        processStatus = OrderStatus.REFUSED;

                    // Sleeps even after a final status, so a refusal returns about a second later.
                    Thread.sleep(1000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Reached on every non-success exit once the client exists, including exceptions.
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.pay_linked_card.fail");
            return response;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            super.onPostExecute(response);
            if (response != null && response) {
                clearData();
                notifyListenersBankPaymentResult(new ResultStateBase(true));
            }
            else
                notifyListenersBankPaymentResult(new ResultStateBase(false));
        }
    }

    /**
     * Sends the new-card request again after 3-D Secure, using the order id captured by
     * finishPayment instead of fetching a new one, so the same order is continued.
     */
    class WorkPayment3dsLast extends AsyncTask<Void, Void, Boolean> {
        private String cardnumber;
        private int year;
        private int month;
        private String code;
        private final boolean bindCard;
        /**
         * Shadows the outer orderId; later changes to the shared field do not affect this task.
         */
        private final String orderId;

        WorkPayment3dsLast(String cardnumber, int year, int month, String code, boolean bindCard, String orderId) {
            this.cardnumber = cardnumber;
            this.year = year;
            this.month = month;
            this.code = code;
            this.bindCard = bindCard;
            this.orderId = orderId;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Boolean response = null;
            if (TextUtils.isEmpty(orderId))
                return response;

            JwsApiClient client = ControllerYaMoneyToken.getInstance().getPaymentApiClientFromInstanceID(true);
            if (client == null)
                return response;

            CardDetails cardDetails = new CardDetails.Builder()
                    .setExpiryDate(new YearMonth(year, month))
                    .setLinkToWallet(bindCard)
                    .setPan(cardnumber)
                    .create();

            BankCardPayment.Request.Builder builder = (BankCardPayment.Request.Builder) new BankCardPayment.Request.Builder()
                    .setSource(Source.BANKCARD)
                    .setCardDetails(cardDetails)
                    .setCsc(code)
                    .setOrderId(orderId);
            if (bindCard)
                builder.setThreeDSecureParams(true, AUTH_SUCCESS_URI, EXT_AUTH_FAIL_URI);
            BankCardPayment.Request request = builder.create();

            try {
                OrderStatus processStatus = OrderStatus.PROCESSING;
                while (processStatus == OrderStatus.PROCESSING) {
                    ApiResponse<BankCardPayment> paymentResponse = client.execute(request);
                    // Reset on every poll so it is non-null only after a success.
                    lastOrderStatus = null;
                    if (paymentResponse.isSuccessful() && paymentResponse.data != null &&
                            (paymentResponse.data.status.equals(OrderStatus.AUTHORIZED) || paymentResponse.data.status.equals(OrderStatus.DELIVERED))) {
                        lastOrderStatus = paymentResponse.data.status;
                        PayparkingLib.getInstance().reportMetricaEvent("parking.request.pay_new_card.success");
                        return true;
                    }

                    if (paymentResponse.isSuccessful() && paymentResponse.data != null && paymentResponse.data.status != null)
                        processStatus = paymentResponse.data.status;
                    else
                        processStatus = OrderStatus.REFUSED;
                    if (paymentResponse.error != null) {
                        lastError = paymentResponse.error.toString();
                    }

                    // Runs after a final status too, delaying the failure result by a second.
                    Thread.sleep(1000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            PayparkingLib.getInstance().reportMetricaEvent("parking.request.pay_new_card.fail");
            return response;
        }

        @Override
        protected void onPostExecute(Boolean response) {
            super.onPostExecute(response);
            if (response != null && response) {
                // Published before clearData resets orderData and the shared orderId.
                lastOrderId = orderId;
                clearData();
                notifyListenersBankPaymentResult(new ResultStateBase(true));
            }
            else
                notifyListenersBankPaymentResult(new ResultStateBase(false));
        }
    }

    /**
     * Runs on the caller's thread: the main thread from onPostExecute, or whoever calls
     * requestPaymentSavedCard.
     */
    void notifyListenersBankPaymentResult(ResultStateBase stateBase) {
        if (listenersPaymentResult != null) {
            for (OnResultBase listenerBase : listenersPaymentResult) {
                listenerBase.onResult(stateBase);
            }
        }
    }

    /**
     * Duplicates are allowed: a listener added twice is called twice, and each remove takes out
     * one occurrence.
     */
    public void addBankPaymentResultListener(OnResultBase listener) {
        if (listenersPaymentResult == null)
            listenersPaymentResult = new ArrayList<>();
        listenersPaymentResult.add(listener);
    }

    public void removeBankPaymentResultListener(OnResultBase listener) {
        if (listenersPaymentResult != null)
            listenersPaymentResult.remove(listener);
    }

    @Nullable
    public String   getCost() {
        String result = null;
        if (orderData != null && orderData.charge != null &&
                orderData.charge.currency != null && orderData.charge.amount != null) {
            result = ControllerOrder.getInstance().getAmountFormatter(String.format("%s %s", orderData.charge.amount, orderData.charge.currency.alphaCode));
        }
        return  result;
    }

    @Nullable
    public String   getComission() {
        String result = null;
        if (orderData != null && orderData.fee != null &&
                orderData.fee.currency != null && orderData.fee.amount != null) {
            result = ControllerOrder.getInstance().getAmountFormatter(String.format("%s %s", orderData.fee.amount, orderData.fee.currency.alphaCode));
        }
        return  result;
    }

    /**
     * Leaves selectedSavedCard, acsUri and lastError untouched.
     */
    void clearData() {
        orderData = null;
        orderId = null;
    }

    @Nullable
    public Instrument   getCardData(int i) {
        return orderData != null && orderData.instruments != null && i >= 0&& orderData.instruments.size() > i ? orderData.instruments.get(i) : null;
    }

    public void setSavedCard(Instrument cardData) {
        selectedSavedCard = cardData;
    }

    @Nullable
    public String getSavedCardNumber() {
        return selectedSavedCard == null ? null : selectedSavedCard.getCardNumber();
    }

    @DrawableRes
    public int getSavedCardDrawableRes() {
        // MASTER_CARD maps to the mc drawable; any other type, or no card, maps to visa.
        return selectedSavedCard != null && selectedSavedCard.cardType != null && selectedSavedCard.cardType.equals(Card.Type.MASTER_CARD) ? R.drawable.mc : R.drawable.visa;
    }

    @Nullable
    ApiResponse<Payment> getPaymentApiResponse() {
        ArrayList<Source> sources = new ArrayList<>();
        sources.add(Source.WALLET);
        sources.add(Source.BANKCARD);
        return ControllerYaMoneyPaymentLibrary.getInstance().getPayments(null, sources, true);
    }

    @Nullable
    String getOrderIdBackground() {
        String newOrderId;
        ApiResponse<Payment> response = getPaymentApiResponse();
        if ( response != null && response.isSuccessful() && response.data != null && response.data.orderId != null) {
            newOrderId = response.data.orderId;
        }
        else {
            newOrderId = null;
            if (response != null && response.error != null)
                lastError = response.error.toString();
        }
        return newOrderId;
    }

    public boolean isRequesting() {
        // Covers only the new-card task; the 3-D Secure follow-up is not tracked.
        return  requestPayment != null && (requestPayment.getStatus() == AsyncTask.Status.RUNNING || requestPayment.getStatus() == AsyncTask.Status.PENDING);
    }

    public boolean isRequestingPayments() {
        return  requestPaymentsUpdate != null && (requestPaymentsUpdate.getStatus() == AsyncTask.Status.RUNNING || requestPaymentsUpdate.getStatus() == AsyncTask.Status.PENDING);
    }

    public boolean isRequestingSavedCard() {
        return  requestPaymentSaved != null && (requestPaymentSaved.getStatus() == AsyncTask.Status.RUNNING || requestPaymentSaved.getStatus() == AsyncTask.Status.PENDING);
    }

    /**
     * Only clears order data; running tasks keep going.
     */
    public void cancelPayment() {
        clearData();
    }

    /**
     * Called after the 3-D Secure page is completed, with the card details given again; it uses
     * the orderId stored by the earlier WorkPayment.
     */
    public void finishPayment(String cardNumber, int year, int month, String code, boolean bindCard) {
        if (requestPayment != null) {
            requestPayment.cancel(true);
        }
        if (requestPaymentSaved != null) {
            requestPaymentSaved.cancel(true);
        }

        // Not kept in a field, so isRequesting and later cancellations cannot reach this task.
        WorkPayment3dsLast last = new WorkPayment3dsLast(cardNumber, year, month, code, bindCard, orderId);
        last.execute();
    }
}
