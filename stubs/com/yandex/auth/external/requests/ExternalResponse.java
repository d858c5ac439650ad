/* Stand-in for the sign-in library's answer of an external (social) sign-in. */
package com.yandex.auth.external.requests;

import com.yandex.auth.base.request.BaseResponse;

public class ExternalResponse extends BaseResponse {
}
