/*
 * Persists app data in two places: small values go in the private SharedPreferences file named by
 * PREF_STORAGE, and token, session and city caches go in private app files as Java-serialized
 * objects. setContext must be called first, because both the preference path and the file path
 * throw IllegalStateException while the context is null. The public methods are thin wrappers over
 * the preference editor or over writeObjectToFile, readObjectFromFile and removeFile. Those three
 * share the instance lock, so file operations do not interleave. I/O errors are swallowed, so a
 * failed read simply returns null.
 */
package com.jalvario.payparking.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalvario.payparking.model.CityCache;
import com.jalvario.payparking.model.SessionCache;
import com.jalvario.payparking.model.TokenCache;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

public final class ControllerStorage {

    private static final String CACHE_YA_MONEY_TOKEN = "yandex_money_token";
    private static final String CACHE_SESSION = "session_end_date";
    private static final String CITY_CACHE = "city_cashe";

    private static final String PREF_STORAGE = "preferences";
    private static final String PREF_INSTANCE_ID = "yandex_money_payemnt_library_instance_id";
    private static final String PREF_SAVED_PHONE = "saved_phone";
    private static final String PREF_DEFAULT_AUTO = "PREF_DEFAULT_AUTO";
    private static final String YANDEX_TOKEN = "token";
    private static final String SEND_SMS = "SEND_SMS";
    private static final String ADFOX_SHOWED_BANNERS_ID_KEY = "ADFOX_SHOWED_BANNERS_ID_KEY";

    private static ControllerStorage instance;
    /**
     * Must be set before use; file reads and deletes go through its application context.
     */
    private Context context;

    private ControllerStorage() {

    }

    public static synchronized ControllerStorage getInstance() {
        if (instance == null) {
            instance = new ControllerStorage();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean getNeedNotificationSMS() {
        // Defaults to true when the flag was never stored.
        return getPreferences().getBoolean(SEND_SMS, true);
    }

    public void setNeedNotificationSMS(boolean need) {
        // apply writes asynchronously, so the call returns before the value reaches disk.
        getPreferences().edit().putBoolean(SEND_SMS, need).apply();
    }

    public String getInstanceId() {
        return getPreferences().getString(PREF_INSTANCE_ID, null);
    }

    public void setInstanceId(String value) {
        getPreferences().edit().putString(PREF_INSTANCE_ID, value).apply();
    }

    @Nullable
    public String getPhone() {
        return getPreferences().getString(PREF_SAVED_PHONE, null);

    }

    public void setPhone(String phone) {
        getPreferences().edit().putString(PREF_SAVED_PHONE, phone).apply();
    }

    public void clearPhone() {
        getPreferences().edit().remove(PREF_SAVED_PHONE).apply();
    }

    @Nullable
    public String getDefaultAuto() {
        return getPreferences().getString(PREF_DEFAULT_AUTO, null);
    }

    public void setDefaultAuto(@Nullable String uuid) {
        // In SharedPreferences, putting a null string is the same as removing the key, so a null
        // uuid clears the default.
        getPreferences().edit().putString(PREF_DEFAULT_AUTO, uuid).apply();
    }

    @NonNull
    private SharedPreferences getPreferences() {
        if (context == null) {
            throw new IllegalStateException();
        }
        return context.getSharedPreferences(PREF_STORAGE, Context.MODE_PRIVATE);
    }

    public TokenCache getYaMoneyToken() {
        // The cast throws ClassCastException if the file holds an object of another type.
        return (TokenCache) readObjectFromFile(CACHE_YA_MONEY_TOKEN);
    }

    public void setYaMoneyToken(TokenCache obj) {
        writeObjectToFile(obj, CACHE_YA_MONEY_TOKEN);
    }

    public TokenCache getToken() {
        return (TokenCache) readObjectFromFile(YANDEX_TOKEN);
    }

    public void setToken(TokenCache obj) {
        writeObjectToFile(obj, YANDEX_TOKEN);
    }

    public void removeToken() {
        // Logs the logout metric event before deleting the token file.
        PayparkingLib.getInstance().reportMetricaEvent("parking.user.logout");
        removeFile(YANDEX_TOKEN);
    }

    public void removeYaMoneyToken() {
        removeFile(CACHE_YA_MONEY_TOKEN);
    }

    public void writeSessionCache(SessionCache cache) {
        writeObjectToFile(cache, CACHE_SESSION);
    }

    public SessionCache readSessionCache() {
        return (SessionCache) readObjectFromFile(CACHE_SESSION);
    }

    public void removeSessionCache() {
        removeFile(CACHE_SESSION);
    }

    public void writeCityCache(CityCache cityCache) {
        writeObjectToFile(cityCache, CITY_CACHE);
    }

    public CityCache readCityCache() {
        return (CityCache) readObjectFromFile(CITY_CACHE);
    }

    public void removeCityCache() {
        removeFile(CITY_CACHE);
    }

    private synchronized void writeObjectToFile(Object object, String filename) {
        if (context == null) {
            throw new IllegalStateException();
        }
        // A null object deletes the file, so writing null is how a cache entry is cleared.
        if (object == null) {
            removeFile(filename);
        } else {
            ObjectOutputStream objectOut = null;
            try {
                FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                objectOut = new ObjectOutputStream(fos);
                objectOut.writeObject(object);
                // Asks the system to flush the file descriptor to storage before the stream is
                // closed.
                fos.getFD().sync();
            } catch (IOException ignored) {

            } finally {
                // Closing the object stream also closes fos beneath it.
                if (objectOut != null) {
                    try {
                        objectOut.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    private synchronized Object readObjectFromFile(String filename) {

        if (context == null) {
            throw new IllegalStateException();
        }

        ObjectInputStream objectIn = null;
        FileInputStream fis = null;
        Object object = null;

        // An unreadable cache file is deleted after the read attempt
        boolean needRemove = false;

        try {
            // A missing file is the normal empty case: the method returns null and deletes
            // nothing.
            fis = context.getApplicationContext().openFileInput(filename);
            objectIn = new ObjectInputStream(fis);
            object = objectIn.readObject();
        } catch (FileNotFoundException ignored) {
        } catch (IOException | ClassNotFoundException e) {
            // A corrupt file, or a stored class that no longer deserializes, is marked for
            // deletion, so later reads return null without parsing it again.
            needRemove = true;
        } finally {
            // When the object stream was built, closing it also closes fis; otherwise only fis is
            // closed, if it was opened.
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (IOException ignored) {
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }

        if (needRemove) {
            // Deletion runs after the streams are closed, and the method still returns null in
            // this case.
            removeFile(filename);
        }

        return object;
    }

    private synchronized void removeFile(String filename) {

        if (context == null) {
            throw new IllegalStateException();
        }

        try {
            // Any exception from deleteFile is ignored, so removing a file that does not exist is
            // harmless.
            context.getApplicationContext().deleteFile(filename);
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes any caller-given key into the same preferences file; the key is not checked against
     * the named constants.
     */
    public void putStringSet(String key, Set<String> value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putStringSet(key, value);
        editor.apply();
    }
}
