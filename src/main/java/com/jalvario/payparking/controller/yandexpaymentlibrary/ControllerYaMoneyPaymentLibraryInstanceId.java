/*
 * Keeps the app's instance id for the payment API, caching it in memory and in ControllerStorage.
 * getInstanceId reads through to storage when memory is empty, and getInstanceIdBackground, when
 * neither has an id, requests one from the API and stores any non-empty result through
 * setInstanceId.
 */
package com.jalvario.payparking.controller.yandexpaymentlibrary;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jalvario.payparking.controller.ControllerStorage;
import com.yandex.money.api.methods.Instance;
import com.yandex.money.api.net.ApiResponse;
import com.yandex.money.api.net.clients.JwsApiClient;

/**
 * This class controls work with Instance id of application with Yandex.Money api
 */
public final class ControllerYaMoneyPaymentLibraryInstanceId {
    private static ControllerYaMoneyPaymentLibraryInstanceId instance = null;
    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private ControllerYaMoneyPaymentLibraryInstanceId() { }
    static synchronized ControllerYaMoneyPaymentLibraryInstanceId getInstance() {
        if (instance == null)
            instance = new ControllerYaMoneyPaymentLibraryInstanceId();
        return instance;
    }

    private String instanceId = null;

    String  getInstanceId() {
        // An empty value is reloaded from storage on every call until one is found.
        if (TextUtils.isEmpty(instanceId)) {
            instanceId = ControllerStorage.getInstance().getInstanceId();
        }
        return instanceId;
    }

    private void    setInstanceId(String instanceId) {
        this.instanceId = instanceId;
        ControllerStorage.getInstance().setInstanceId(instanceId);
    }

    boolean isNoInstanceId() {
        return TextUtils.isEmpty(getInstanceId());
    }

    @Nullable
    String  getInstanceIdBackground() {
        String instanceId = getInstanceId();
        if (TextUtils.isEmpty(instanceId)) {
            // The client built from the client id, used because no instance id exists yet.
            JwsApiClient client = ControllerYaMoneyToken.getInstance().getPaymentApiClientByClientId();
            if (client == null)
                return  null;

            try {
                ApiResponse<Instance> response = client.execute(new Instance.Request());
                if (response.isSuccessful() && response.data != null) {
                    instanceId = response.data.instanceId;
                    if (!TextUtils.isEmpty(instanceId))
                        setInstanceId(instanceId);
                }
                else
                    instanceId = null;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                instanceId = null;
            }
        }
        return instanceId;
    }
}
