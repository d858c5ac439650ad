/*
 * Process-wide single instance holding the entered card month, year, number, code and a
 * wallet-binding flag for this package's fragments.
 */
package com.jalvario.payparking.view.fragment;

class BankCardDataHolder {

    private static BankCardDataHolder ourInstance = new BankCardDataHolder();

    public static synchronized BankCardDataHolder getInstance() {
        return ourInstance;
    }

    private BankCardDataHolder() { }

    int month;
    int year;
    String cardNum;
    String code;
    boolean bindCardWallet;

}
