/*
 * Holds the string keys shared by the data-sync code: the path context, the settings database
 * name, collection ids, and the record field ids that SubscribeSettings uses both as JSON names
 * and for matching fields while parsing.
 */
package com.jalvario.payparking.controller.datasync;

public final class Constants {
    public final static String DATA_SYNC_CONTEXT = "user";
    public final static String DATABASE_NAME_USER_SETTINGS = "parking_settings";
    public final static String DATABASE_COLLECTION_ID_USER_SETTINGS = "settings";
    public final static String DATABASE_COLLECTION_ID_USER_DATA = "userdata";

    public final static String DATABASE_FIELD_TITLE = "title";
    public final static String DATABASE_FIELD_TYPE = "data_type";

    public final static String DATABASE_FIELD_VALUE = "data_value";
    public final static String DATABASE_FIELD_SUBSCRIPTION = "subscription";
    public final static String DATABASE_FIELD_SUBSCRIPTION_EMAIL = "email";
    public final static String DATABASE_FIELD_SUBSCRIPTION_SMS = "sms";
    public final static String DATABASE_FIELD_SUBSCRIPTION_PUSH = "push";

}
