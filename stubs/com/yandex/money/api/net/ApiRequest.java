/* Stand-in for the payment SDK's plain request (executed by DefaultApiClient). The stand-in
   service reaches no network: each request builds its own refused answer. */
package com.yandex.money.api.net;

public abstract class ApiRequest<T> {

    /** The answer carrying the given error. */
    public abstract T refused(ApiError error);
}
