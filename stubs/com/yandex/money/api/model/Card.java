/* Stand-in for the payment SDK's bank card: its type and the masked number it is shown by. */
package com.yandex.money.api.model;

public class Card {
    public final Type cardType;
    public final String panFragment;

    public Card(Type cardType, String panFragment) {
        this.cardType = cardType;
        this.panFragment = panFragment;
    }

    public String getCardNumber() {
        return panFragment;
    }

    public enum Type {
        VISA, MASTER_CARD
    }
}
