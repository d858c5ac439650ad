/*
 * Retrofit service for the card-binding endpoint; it posts a RequestBindCard as the body and
 * yields a ResponseBindCard.
 */
package com.jalvario.payparking.controller.util;

import com.jalvario.payparking.model.request.RequestBindCard;
import com.jalvario.payparking.model.response.ResponseBindCard;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiYandexMoneyBindCard {

  String BASE_URL = "https://money.yandex.ru/api/card/";

  @POST("bind-card")
  Call<ResponseBindCard> bindCard(@Body RequestBindCard requestBindCard);

}
