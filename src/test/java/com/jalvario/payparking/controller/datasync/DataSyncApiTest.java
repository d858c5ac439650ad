package com.jalvario.payparking.controller.datasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.SwitchCompat;

import com.jalvario.payparking.R;
import com.jalvario.payparking.controller.ControllerOrder;
import com.jalvario.payparking.controller.ControllerStorage;
import com.jalvario.payparking.controller.Loopback;
import com.jalvario.payparking.controller.PayparkingLib;
import com.jalvario.payparking.controller.datasync.events.OnDataBaseEvent;
import com.jalvario.payparking.controller.datasync.events.OnDataBaseInfoEvent;
import com.jalvario.payparking.controller.datasync.events.OnDataChangesSavedEvent;
import com.jalvario.payparking.controller.datasync.models.SubscribeSettings;
import com.jalvario.payparking.controller.datasync.models.set.DataBaseChanges;
import com.jalvario.payparking.view.activity.ActivitySettings;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.UUID;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import server.LocalServer;

/** Notification settings saved to the user's settings database and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataSyncApiTest {

    private static final String BASE = Constants.DATABASE_NAME_USER_SETTINGS;

    private final String token = UUID.randomUUID().toString();
    private final DataSyncApi api = DataSyncApi.getInstance();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // The client as DataSyncApi builds it, on the loopback server.
        api.syncMethods = new Retrofit.Builder().baseUrl(server.url() + "/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(DataSyncMethods.class);
        api.databases.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the call and waits for the sticky event of the given type that it posts. */
    private static <T> T event(Class<T> type, Runnable call) throws Exception {
        EventBus.getDefault().removeStickyEvent(type);
        call.run();
        Loopback.await(() -> EventBus.getDefault().getStickyEvent(type) != null);
        return EventBus.getDefault().getStickyEvent(type);
    }

    private boolean save(boolean push, boolean sms) throws Exception {
        SubscribeSettings settings = new SubscribeSettings();
        settings.setSubscriptionPush(push);
        settings.setSubscriptionSms(sms);
        return event(OnDataChangesSavedEvent.class,
                () -> api.saveChanged(token, BASE, DataBaseChanges.set(settings))).success;
    }

    private SubscribeSettings read() throws Exception {
        OnDataBaseEvent read = event(OnDataBaseEvent.class, () -> api.getSettings(token));
        assertTrue(read.success);
        return read.settings;
    }

    @Test
    public void settingsSavedAndReadBack() throws Exception {
        // Nothing is sent for a database whose revision is unknown.
        assertFalse(save(true, false));
        assertTrue(event(OnDataBaseInfoEvent.class, () -> api.createDataBase(token, BASE)).success);
        assertTrue(save(true, false));
        // The second save goes under the revision the first one answered.
        assertTrue(save(false, true));
        SubscribeSettings saved = read();
        assertEquals("notifications", saved.getRecordId());
        assertFalse(saved.isSubscriptionPush());
        assertTrue(saved.isSubscriptionSms());

        // A stale revision is refused and changes nothing.
        api.databases.put(BASE, 0);
        assertFalse(save(true, true));
        assertFalse(read().isSubscriptionPush());

        // Another user has no settings database.
        assertFalse(event(OnDataBaseEvent.class, () -> api.getSettings("other")).success);
    }

    /** The library settings screen shows the synced SMS choice on open and saves a change. */
    @Test
    public void settingsScreenSyncsTheSmsChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PayparkingLib.init(app);
        ControllerStorage.getInstance().setContext(app);
        PayparkingLib.Token(token);
        EventBus.getDefault().removeAllStickyEvents();
        ControllerStorage.getInstance().setNeedNotificationSMS(false);
        // no database yet: it is created, and the device's choice stays
        ActivityController<ActivitySettings> screen = Robolectric.buildActivity(ActivitySettings.class).setup();
        SwitchCompat sms = (SwitchCompat) screen.get().findViewById(R.id.swSms);
        Loopback.await(() -> api.databases.containsKey(BASE));
        assertFalse(sms.isChecked());
        sms.performClick();
        Loopback.await(() -> Integer.valueOf(1).equals(api.databases.get(BASE)));
        screen.pause();

        // kept by the server: shown on the next open over what the device holds
        ControllerStorage.getInstance().setNeedNotificationSMS(false);
        screen = Robolectric.buildActivity(ActivitySettings.class).setup();
        SwitchCompat reopened = (SwitchCompat) screen.get().findViewById(R.id.swSms);
        Loopback.await(reopened::isChecked);
        screen.pause();
        // and the order's SMS choice starts from it
        ControllerOrder.getInstance().clearData();
        assertTrue(ControllerOrder.getInstance().getNotificationSettings().isSmsNotificationEnabled());
    }
}
