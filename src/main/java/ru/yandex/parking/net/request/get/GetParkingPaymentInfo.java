/*
 * Fetches price information for one parking by its business id, returned as a PaymentInfo protobuf
 * message. Only getUrl and getUrlParams are overridden, so loading and parsing are left to the
 * ProtoGetRequest base.
 */
package ru.yandex.parking.net.request.get;

import android.content.Context;

import com.google.inject.Inject;

import java.util.Map;

import ru.yandex.parking.net.request.ProtoGetRequest;
import ru.yandex.parking.proto.PaymentInfoProtos;
import ru.yandex.parking.util.Colls;

public class GetParkingPaymentInfo extends ProtoGetRequest<PaymentInfoProtos.PaymentInfo> {

    public static final String ID_PARAM = "business_oid";

    private String mId;

    @Inject
    public GetParkingPaymentInfo(Context ctx, String id) {
        super(PaymentInfoProtos.PaymentInfo.class, ctx, null, null);
        mId = id;
    }

    // ************************** GetRequest overriden ******************************************* //

    @Override
    public String getUrl() {
        // The path "/prices" is appended directly to the configured payments base. A base that
        // already ends in a slash would therefore produce a double slash.
        return getConfig().getPaymentsUrl() + "/prices";
    }

    @Override
    public Map<String, ?> getUrlParams() {
        final Map<String, String> params = Colls.newHashMap();

        // business_oid is the only query parameter.
        params.put(ID_PARAM, mId);

        return params;
    }

    // ************************** Getters and Setters ******************************************* //

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

}
