package com.jalvario.payparking.controller.yandexpaymentlibrary;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.jalvario.payparking.controller.ControllerBase;
import com.jalvario.payparking.model.util.ResultStateBase;
import com.jalvario.payparking.model.util.ResultStateWithException;
import com.yandex.money.api.methods.AccountInfo;
import com.yandex.money.api.net.clients.DefaultApiClient;

import java.math.BigDecimal;

/**
 * Singleton that reads the wallet balance with the stored money token. A failure reaches the
 * listeners as a ResultStateWithException holding the thrown exception, if any.
 */
public final class ControllerYaMoneyPaymentLibraryBalance extends ControllerBase {
    private static ControllerYaMoneyPaymentLibraryBalance instance;
    private BigDecimal balance;
    private Work request;

    private ControllerYaMoneyPaymentLibraryBalance() {
    }

    public synchronized static ControllerYaMoneyPaymentLibraryBalance getInstance() {
        if (instance == null) {
            instance = new ControllerYaMoneyPaymentLibraryBalance();
        }
        return instance;
    }

    /**
     * Null until a balance has been read, and after clearBalance.
     */
    @Nullable
    public BigDecimal getBalance() {
        return balance;
    }

    public void clearBalance() {
        balance = null;
    }

    /**
     * Only the latest request is tracked; an earlier one is cancelled and reports nothing.
     */
    public void requestBalance() {
        if (request != null) {
            request.cancel(true);
        }
        request = new Work();
        request.execute();
    }

    class Work extends AsyncTask<Void, Void, AccountInfo> {
        private Exception exception;

        @Override
        protected AccountInfo doInBackground(Void... voids) {
            // Without a money token there is nothing to ask.
            if (!ControllerYaMoneyToken.getInstance().isTokenExist()) return null;
            DefaultApiClient client = ControllerYaMoneyToken.getInstance().getAuthApiClient();
            if (client == null) return null;
            try {
                return client.execute(new AccountInfo.Request());
            } catch (Exception e) {
                exception = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(AccountInfo accountInfo) {
            super.onPostExecute(accountInfo);
            // A failure keeps the last known balance.
            if (accountInfo == null || accountInfo.balance == null) {
                notifyListeners(new ResultStateWithException(false, exception));
            } else {
                balance = accountInfo.balance;
                notifyListeners(new ResultStateBase(true));
            }
        }
    }
}
