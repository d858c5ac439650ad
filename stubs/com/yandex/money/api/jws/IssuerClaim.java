/* Stand-in for the payment SDK's request signer identity: an instance id or a client id. */
package com.yandex.money.api.jws;

public final class IssuerClaim {
    public final String instanceId;
    public final String clientId;

    private IssuerClaim(String instanceId, String clientId) {
        this.instanceId = instanceId;
        this.clientId = clientId;
    }

    public static IssuerClaim fromInstanceId(String instanceId) {
        return new IssuerClaim(instanceId, null);
    }

    public static IssuerClaim fromClientId(String clientId) {
        return new IssuerClaim(null, clientId);
    }
}
