/*
 * Exchanges an authorization code for a token at the OAuth endpoint. The four arguments are sent
 * as form-encoded fields, as the OAuth 2.0 code grant expects.
 */
package com.jalvario.payparking.controller.util;

import com.jalvario.payparking.model.response.ResponseYandexMoneyToken;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiYandexMoney {

  String BASE_URL = "https://money.yandex.ru/oauth/";

  @FormUrlEncoded
  @POST("token")
  Call<ResponseYandexMoneyToken> getToken(@Field("code") String code,
      @Field("client_id") String clientId, @Field("grant_type") String grantType,
      @Field("redirect_uri") String redirectUri);

}
