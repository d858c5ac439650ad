/* Stand-in for the payment SDK's details of a new card. */
package com.yandex.money.api.model;

import com.yandex.money.api.time.YearMonth;

public class CardDetails {
    public final String pan;
    public final YearMonth expiryDate;
    public final boolean linkToWallet;

    private CardDetails(Builder builder) {
        pan = builder.mPan;
        expiryDate = builder.mExpiryDate;
        linkToWallet = builder.mLinkToWallet;
    }

    public static class Builder {
        private String mPan;
        private YearMonth mExpiryDate;
        private boolean mLinkToWallet;

        public Builder setPan(String pan) {
            mPan = pan;
            return this;
        }

        public Builder setExpiryDate(YearMonth expiryDate) {
            mExpiryDate = expiryDate;
            return this;
        }

        public Builder setLinkToWallet(boolean linkToWallet) {
            mLinkToWallet = linkToWallet;
            return this;
        }

        public CardDetails create() {
            return new CardDetails(this);
        }
    }
}
