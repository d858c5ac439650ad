/*
 * Retrofit service that posts a phone-binding request as form fields; the authorization argument
 * is sent as the access_token field, not as a header.
 */
package com.jalvario.payparking.controller.util;

import com.jalvario.payparking.model.response.ResponseBindPhone;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiYandexMoneyBindPhone {

  String BASE_URL = "https://money.yandex.ru/api/";

  @FormUrlEncoded
  @POST("bind-phone")
  Call<ResponseBindPhone> bindPhone(@Field("access_token") String authorization,
      @Field("request_id") String requestId);

}
