/*
 * Talks to a remote data-sync service through Retrofit and reports each result as a sticky
 * EventBus event instead of returning it. One lazily built instance holds the client and a map
 * from database id to its last known revision. createDataBase and getSettings fill that map from
 * their responses. saveChanged reads it to send the If-Match revision, then stores the new
 * revision the server returns. saveChanged therefore only reaches the network after one of the
 * other two has succeeded for the same database id, and every request carries the access token as
 * an OAuth Authorization header.
 */
package com.jalvario.payparking.controller.datasync;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalvario.payparking.controller.ControllerBase;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.datasync.events.OnDataBaseEvent;
import com.jalvario.payparking.controller.datasync.events.OnDataBaseInfoEvent;
import com.jalvario.payparking.controller.datasync.events.OnDataChangesSavedEvent;
import com.jalvario.payparking.controller.datasync.models.DataBase;
import com.jalvario.payparking.controller.datasync.models.DataBaseInfo;
import com.jalvario.payparking.controller.datasync.models.SubscribeSettings;
import com.jalvario.payparking.controller.datasync.models.set.DataBaseChanges;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import ru.yandex.parking.net.NetModule;

public final class DataSyncApi extends ControllerBase {

    /**
     * Response header whose value saveChanged parses as the database's new integer revision.
     */
    private static final String HEADER_REVISION = "ETag";
    /**
     * Prefix for the Authorization header; callers pass the bare token, so "abc" is sent as "OAuth
     * abc".
     */
    private static final String OAUTH = "OAuth ";

    /**
     * Set once by getInstance; the private constructor keeps every caller on this one client and
     * revision map.
     */
    private static DataSyncApi instance;
    /**
     * Maps database id to last known revision, e.g. "parking_settings" -> 5 after a snapshot at
     * revision 5; nothing removes entries, and later responses overwrite them.
     */
    final Map<String, Integer> databases = new HashMap<>();
    DataSyncMethods syncMethods;
    /**
     * Last successful createDataBase body; the failure event also carries it.
     */
    DataBaseInfo dataBaseInfoResponse;
    /**
     * Last successful snapshot body from getSettings.
     */
    DataBase dataBaseResponse;

    /**
     * Builds the one Retrofit client, with one-minute connect and read timeouts, on the server
     * that NetModule points the app's addresses at.
     */
    private DataSyncApi() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(1, TimeUnit.MINUTES);

        // With logging on, full request and response headers and bodies are written to the log.
        if (PayparkingLib.logEnabled) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(logging);
        }
        OkHttpClient client = httpClient.build();

        Gson gson = new GsonBuilder().create();
                Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetModule.server(URI.create(DataSyncMethods.BASE_URL)).toString())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        syncMethods = retrofit.create(DataSyncMethods.class);
    }

    /**
     * Synchronized so that two first calls at once cannot build two clients.
     */
    public static synchronized DataSyncApi getInstance() {
        if (instance == null) {
            instance = new DataSyncApi();
        }
        return instance;
    }

    /**
     * Creates the named database in the user context with a PUT and publishes an
     * OnDataBaseInfoEvent; on success the returned revision is recorded so saveChanged can target
     * this database.
     */
    public void createDataBase(String accessToken, String dataBase) {
        syncMethods.createDataBase(OAUTH.concat(accessToken), Constants.DATA_SYNC_CONTEXT, dataBase).enqueue(new Callback<DataBaseInfo>() {

            @Override
            public void onResponse(Call<DataBaseInfo> call, Response<DataBaseInfo> response) {
                // An HTTP error status posts a null, unsuccessful event and leaves the stored
                // revisions untouched.
                if (!response.isSuccessful()) {
                    EventBus.getDefault().removeStickyEvent(OnDataBaseInfoEvent.class);
                    EventBus.getDefault().postSticky(new OnDataBaseInfoEvent(null, false));
                } else {
                    dataBaseInfoResponse = response.body();
                    if (response.isSuccessful()) {
                        databases.put(dataBaseInfoResponse.database_id, dataBaseInfoResponse.revision);
                        // Removing and then posting keeps only the newest sticky event of this
                        // class, so a subscriber that registers later sees just the latest
                        // outcome.
                        EventBus.getDefault().removeStickyEvent(OnDataBaseInfoEvent.class);
                        EventBus.getDefault().postSticky(new OnDataBaseInfoEvent(dataBaseInfoResponse, true));
                    } else {
                        EventBus.getDefault().removeStickyEvent(OnDataBaseInfoEvent.class);
                        EventBus.getDefault().postSticky(new OnDataBaseInfoEvent(null, false));
                    }
                }
            }

            @Override
            public void onFailure(Call<DataBaseInfo> call, Throwable t) {
                // A canceled call posts nothing, so subscribers keep the sticky event that was
                // already there; other failures carry the info from an earlier success, or null if
                // there was none.
                if (!call.isCanceled()) {
                    EventBus.getDefault().removeStickyEvent(OnDataBaseInfoEvent.class);
                    EventBus.getDefault().postSticky(new OnDataBaseInfoEvent(dataBaseInfoResponse, false));
                }
            }
        });
    }

    /**
     * Loads the snapshot of the settings database, records its revision, and publishes the first
     * record as SubscribeSettings in an OnDataBaseEvent.
     */
    public void getSettings(String accessToken) {
        syncMethods.getSnapshot(OAUTH.concat(accessToken), Constants.DATA_SYNC_CONTEXT, Constants.DATABASE_NAME_USER_SETTINGS).enqueue(new Callback<DataBase>() {
            @Override
            public void onResponse(Call<DataBase> call, Response<DataBase> response) {
                if (!response.isSuccessful()) {
                    EventBus.getDefault().removeStickyEvent(OnDataBaseEvent.class);
                    EventBus.getDefault().postSticky(new OnDataBaseEvent(null, false));
                } else {
                    dataBaseResponse = response.body();
                    if (response.isSuccessful()) {
                        databases.put(dataBaseResponse.database_id, dataBaseResponse.revision);
                        // Only the first record is read; an empty snapshot still counts as success
                        // but delivers null settings, so subscribers must handle a successful
                        // event with no data.
                        if (!dataBaseResponse.recordList.items.isEmpty()) {
                            subscribeSettings = SubscribeSettings.parse(dataBaseResponse.recordList.items.get(0));
                        } else {
                            subscribeSettings = null;
                        }
                        EventBus.getDefault().removeStickyEvent(OnDataBaseEvent.class);
                        EventBus.getDefault().postSticky(new OnDataBaseEvent(subscribeSettings, true));
                    } else {
                        EventBus.getDefault().removeStickyEvent(OnDataBaseEvent.class);
                        EventBus.getDefault().postSticky(new OnDataBaseEvent(null, false));
                    }
                }
            }

            @Override
            public void onFailure(Call<DataBase> call, Throwable t) {
                if (!call.isCanceled()) {
                    EventBus.getDefault().removeStickyEvent(OnDataBaseEvent.class);
                    EventBus.getDefault().postSticky(new OnDataBaseEvent(null, false));
                }
            }
        });
    }

    /**
     * Settings parsed from the latest successful snapshot, or null when that snapshot had no
     * records; the same object is handed to the posted event.
     */
    SubscribeSettings subscribeSettings;

    /**
     * Posts the given changes as a delta against the stored revision and publishes an
     * OnDataChangesSavedEvent; the revision map changes only when the server answers with a
     * non-empty revision header.
     */
    public void saveChanged(String accessToken, String databaseId, final DataBaseChanges changes) {
        // A known revision of the database is required for the If-Match header
        if (databases.isEmpty() || !databases.containsKey(databaseId)) {
            EventBus.getDefault().removeStickyEvent(OnDataChangesSavedEvent.class);
            EventBus.getDefault().postSticky(new OnDataChangesSavedEvent(false));
        } else {
            // The stored revision is sent as the If-Match value, e.g. a stored 5 goes out as "5".
            syncMethods.saveChanges(OAUTH.concat(accessToken), databases.get(databaseId).toString(), Constants.DATA_SYNC_CONTEXT, databaseId, changes).enqueue(new Callback<Void>() {
                // Holds the reason for the last failed save of this one call; it is cleared on
                // success.
                String saveChangedLastError;

                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (!response.isSuccessful()) {
                        EventBus.getDefault().removeStickyEvent(OnDataChangesSavedEvent.class);
                        EventBus.getDefault().postSticky(new OnDataChangesSavedEvent(false));
                    } else {
                        // A successful status counts as saved only together with a revision
                        // header: an ETag of "6" replaces the stored 5, so the next save sends
                        // If-Match "6".
                        String responseRevision = response.headers().get(HEADER_REVISION);
                        if (!TextUtils.isEmpty(responseRevision)) {
                            databases.put(databaseId, Integer.valueOf(responseRevision));
                            saveChangedLastError = null;
                            EventBus.getDefault().removeStickyEvent(OnDataChangesSavedEvent.class);
                            EventBus.getDefault().postSticky(new OnDataChangesSavedEvent(true));
                        } else {
                            // Without the header the stored revision keeps its old value and the
                            // save is reported as failed.
                            saveChangedLastError = "Missing " + HEADER_REVISION + " header";
                            EventBus.getDefault().removeStickyEvent(OnDataChangesSavedEvent.class);
                            EventBus.getDefault().postSticky(new OnDataChangesSavedEvent(false));
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    // Canceled calls post no event; other transport failures report false and keep
                    // the exception message.
                    if (!call.isCanceled()) {
                        EventBus.getDefault().removeStickyEvent(OnDataChangesSavedEvent.class);
                        EventBus.getDefault().postSticky(new OnDataChangesSavedEvent(false));

                        saveChangedLastError = t.getMessage();
                    }
                }
            });
        }
    }
}
