/*
 * Request listener base that ignores failures, so subclasses implement only onRequestSuccess.
 */
package ru.yandex.parking.listener;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public abstract class NopRequestListener<T> implements RequestListener<T> {
    @Override
    public void onRequestFailure(SpiceException spiceException) {
    }
}
