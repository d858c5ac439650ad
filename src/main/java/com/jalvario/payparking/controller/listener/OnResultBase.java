package com.jalvario.payparking.controller.listener;

import com.jalvario.payparking.model.util.ResultStateBase;

/**
 * Receives the outcome of a controller request.
 */
public interface OnResultBase {
    void onResult(ResultStateBase state);
}
