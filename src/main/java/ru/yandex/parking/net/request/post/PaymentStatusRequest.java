/*
 * Queries payment status with an authenticated GET to the payments status endpoint. The service
 * token and order id become the two query parameters. Both can be replaced through setters before
 * the request runs, because getUrlParams reads the fields on every call.
 */
package ru.yandex.parking.net.request.post;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.Map;

import ru.yandex.parking.entity.PaymentStatusEntity;
import ru.yandex.parking.net.request.JsonGetAuthRequest;
import ru.yandex.parking.util.Colls;

public class PaymentStatusRequest extends JsonGetAuthRequest<PaymentStatusEntity> {
    public static final String SERVICE_TOKEN_PARAM = "service_token";
    public static final String SERVICE_ORDER_ID_PARAM = "service_order_id";

    private String mServiceToken;
    private String mServiceOrderId;
    
    @Inject
    public PaymentStatusRequest(Context context, @Named(SERVICE_TOKEN_PARAM) String serviceToken, String serviceOrderId) {
        super(PaymentStatusEntity.class, context, null, null);

        mServiceToken = serviceToken;
        mServiceOrderId = serviceOrderId;
    }


    @Override
    public String getUrl() {
        return getConfig().getPaymentsUrl() + "/status";
    }

    @Override
    public Map<String, ?> getUrlParams() {
        // A new map is built on each call, so it always reflects the current token and order id.
        Map<String, String> params = Colls.newHashMap();

        // Both values are put even when null; no filtering is done here.
        params.put(SERVICE_TOKEN_PARAM, mServiceToken);
        params.put(SERVICE_ORDER_ID_PARAM, mServiceOrderId);

        return  params;
    }


    public String getServiceToken() {
        return mServiceToken;
    }
    public void setServiceToken(String serviceToken) {
        this.mServiceToken = serviceToken;
    }

    public String getServiceOrderId() {
        return mServiceOrderId;
    }
    public void setServiceOrderId(String serviceOrderId) {
        this.mServiceOrderId = serviceOrderId;
    }


}
