/*
 * Cost quote for a parking session: the sessionReference, the priced park and vehicle, the cost,
 * the balance and the recipient.
 */
package com.jalvario.payparking.model.response;

import com.google.gson.annotations.SerializedName;
import com.jalvario.payparking.model.Amount;
import com.jalvario.payparking.model.Park;
import com.jalvario.payparking.model.ParkCostRecipient;
import com.jalvario.payparking.model.Vehicle;

public final class ResponseParkCostResult {
    @SerializedName("sessionReference")
    private String sessionReference;
    /**
     * Gson fills parking, vehicle and recipient, but no getters here expose them.
     */
    @SerializedName("parking")
    private Park parking;
    @SerializedName("vehicle")
    private Vehicle vehicle;
    /**
     * The cost and sessionReference here match the types that RequestParkSesionStart takes.
     */
    @SerializedName("cost")
    private Amount cost;
    @SerializedName("balance")
    private Amount balance;
    @SerializedName("recipient")
    private ParkCostRecipient recipient;

    public Amount getCost() {
        return cost;
    }

    public Amount getBalance() {
        return balance;
    }

    public String getSessionReference() {
        return sessionReference;
    }
}
