/* Stand-in for the sign-in library's registration answer; a transport failure sets status
   "error". */
package com.yandex.auth.reg.requests;

import com.android.volley.VolleyError;
import com.yandex.auth.base.request.BaseResponse;

import org.json.JSONException;

public abstract class RegistrationResponse extends BaseResponse {
    public VolleyError error;

    public void setError(VolleyError error) {
        this.error = error;
        status = "error";
    }

    public abstract void onResult(int resultCode, String result) throws JSONException;
}
