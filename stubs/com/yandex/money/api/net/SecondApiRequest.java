/* Stand-in for the payment SDK's signed request (executed by JwsApiClient); subclasses keep what
   they are built with. */
package com.yandex.money.api.net;

public abstract class SecondApiRequest<T> {
}
