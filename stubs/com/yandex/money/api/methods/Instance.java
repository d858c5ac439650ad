/* Stand-in for the payment SDK's app instance registration: the instance id it hands out. */
package com.yandex.money.api.methods;

import com.yandex.money.api.net.SecondApiRequest;

public class Instance {
    public final String instanceId;

    public Instance(String instanceId) {
        this.instanceId = instanceId;
    }

    public static class Request extends SecondApiRequest<Instance> {
    }
}
