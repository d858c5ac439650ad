package ru.yandex.parking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jalvario.payparking.controller.util.ServicePayparking;
import com.jalvario.payparking.controller.util.ServiceYandeMoney;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import ru.yandex.parking.net.NetModule;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;
import server.LocalServer;
import server.ParkingApi;

/**
 * The host: starts the replacement servers, points the app's addresses at them, launches the
 * app's launcher activity as Android would and carries out a file of user steps
 * (-Dsteps=FILE), printing what changes on screen after each. Not part of the test suite.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppDriver extends DeviceConfig {

    /** The driver that runs, to which the device's binds go. */
    private static AppDriver sDriver;

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private Application mApp;
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    /** Bound connections, with the intent each was bound with. */
    private final Map<ServiceConnection, Intent> mBound = new HashMap<>();
    /** Each bound service's binder, from its onBind. */
    private final Map<String, IBinder> mBinders = new HashMap<>();
    private int mStartId;
    private int mToasts;
    /** Every activity started, in order. */
    final List<String> mStarted = new ArrayList<>();
    private Set<String> mScreen = new LinkedHashSet<>();
    /** Activities started for a result: the activity that started each, and its request code. */
    private final Map<Activity, Activity> mResultTo = new HashMap<>();
    private final Map<Activity, Integer> mRequestCodes = new HashMap<>();
    /** What happened in a step beside the screen: intents for other apps, taps on disabled views. */
    private final List<String> mEvents = new ArrayList<>();
    /** Each text view seen while the app settled in a step, with its first line (a snackbar comes and goes in it). */
    private final Map<View, String> mPassed = new LinkedHashMap<>();
    /** Whether the top activity is stopped (the screen is off, or those above it just finished and another start follows). */
    private boolean mTopStopped;
    /** Each SurfaceView whose surface the window made, with its holder. */
    private final Map<SurfaceView, SurfaceHolder> mSurfaces = new HashMap<>();

    @Test
    public void run() throws Exception {
        String file = System.getProperty("steps");
        if (file == null) {
            throw new IllegalArgumentException("give the steps file with -Dsteps=FILE");
        }
        LocalServer server = launch();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            step(line);
            changes(line);
        }
        server.stop();
    }

    /** Starts the servers, points the app at them and launches the app's launcher activity. */
    LocalServer launch() throws Exception {
        // The device's clock starts at the wall clock's time; the application is made after it
        // (lazily), as on a device whose clock is set. It runs with the elapsed time by which
        // Robolectric times alarms, so wall-clock alarms fall due by it too.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        sDriver = this;
        LocalServer server = LocalServer.start();
        NetModule.sServer = server.url();
        ServicePayparking.baseUrl = NetModule.server(URI.create(ServicePayparking.baseUrl)).toString();
        ServicePayparking.bindCardBaseUrl = NetModule.server(URI.create(ServicePayparking.bindCardBaseUrl)).toString();
        ServicePayparking.bindPhoneBaseUrl = NetModule.server(URI.create(ServicePayparking.bindPhoneBaseUrl)).toString();
        ServiceYandeMoney.baseUrl = NetModule.server(URI.create(ServiceYandeMoney.baseUrl)).toString();
        System.out.println("servers on " + server.url());

        ShadowAlarmManager.setAutoSchedule(true);
        mApp = RuntimeEnvironment.getApplication();
        PackageInfo info = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(mApp).grantPermissions(info.requestedPermissions);
        // The device has a back camera.
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        start(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
        settle(20);
        changes("start");
        return server;
    }

    void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String arg = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).trim() : "";
        switch (w[0]) {
            case "open":
                start(arg.contains(":") ? new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).setPackage(mApp.getPackageName())
                        : new Intent(mApp, Class.forName(arg)));
                break;
            case "type":
                type(arg);
                break;
            case "enter":
                View focused = field(arg);
                focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                break;
            case "tap":
            case "press":
                tap(arg);
                break;
            case "back":
                top().onBackPressed();
                break;
            case "location":
                location(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                break;
            case "clock":
                clock(Duration.ofMinutes(Long.parseLong(w[1])));
                break;
            case "wait":
                settle(w.length > 1 ? Integer.parseInt(w[1]) : 20);
                return;
            case "swipe":
                swipe(field(arg));
                break;
            case "drag":
                drag(field(w[1]), field(w[2]));
                break;
            case "turn":
                turn(field(w[1]), Integer.parseInt(w[2]));
                break;
            case "tapmap":
                tapMap(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                break;
            case "sms":
                step("type " + arg + " " + ParkingApi.sLastCode);
                return;
            case "camera":
                camera(arg);
                break;
            case "notification":
                notification(Integer.parseInt(w[1]), w.length > 2 ? w[2] : null);
                break;
            case "boot":
                boot();
                break;
            case "screen":
                screen("on".equals(w[1]));
                break;
            case "print":
                System.out.println("-- screen: " + String.join("\n   ", snapshot()));
                return;
            case "screenshot":
                screenshot(arg);
                return;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        settle(5);
    }

    private Activity top() {
        return mStack.get(mStack.size() - 1).get();
    }

    private void start(Intent intent) {
        start(intent, null, -1);
    }

    /**
     * Starts an activity the way the system would: resolved from the manifest, over the current one;
     * one started for a result (request code 0 or more) hands its result to the caller. An intent
     * that no activity of the app resolves is for another app: it is printed, not started.
     */
    private void start(Intent intent, Activity caller, int requestCode) {
        ResolveInfo resolved = mApp.getPackageManager().resolveActivity(intent, 0);
        if (resolved == null || !mApp.getPackageName().equals(resolved.activityInfo.packageName)) {
            mEvents.add(describe(intent));
            return;
        }
        ComponentName component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        if (launched(intent, component)) {
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            mStarted.add(type.getSimpleName());
            if (!mStack.isEmpty() && !mTopStopped) {
                mStack.get(mStack.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (!mStack.isEmpty() && !mTopStopped) {
                mStack.get(mStack.size() - 1).stop();
            }
            mTopStopped = false;
            mStack.add(controller);
            if (caller != null && requestCode >= 0) {
                mResultTo.put(controller.get(), caller);
                mRequestCodes.put(controller.get(), requestCode);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, started services, activity starts and finishes until the app has been
     * idle for two seconds; the clock moves on with real time.
     */
    private void settle(int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        int quiet = 0;
        while (quiet < 20 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            surfaces();
            for (View root : mStack.isEmpty() ? new ArrayList<View>() : roots()) {
                passing(root);
            }
            boolean busy = false;
            Intent intent;
            while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
                startService(intent);
                busy = true;
            }
            // Robolectric hands the newest start first; they run in the order the app made them.
            List<IntentForResult> starts = new ArrayList<>();
            for (IntentForResult next; (next = shadowOf(mApp).getNextStartedActivityForResult()) != null; ) {
                starts.add(0, next);
            }
            shadowOf(mApp).clearNextStartedActivities();
            Activity caller = mStack.isEmpty() ? null : top();
            for (IntentForResult next : starts) {
                start(next.intent, caller, next.requestCode);
                busy = true;
            }
            for (int i = mStack.size() - 1; i >= 0; i--) {
                Activity activity = mStack.get(i).get();
                if (activity.isFinishing()) {
                    finish(i);
                    busy = true;
                }
            }
            if (busy || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
            } else {
                quiet = requestsRunning() ? 0 : quiet + 1;
                Thread.sleep(100);
            }
        }
    }

    /**
     * The launch flags, as the system applies them: NEW_TASK with CLEAR_TASK finishes every activity
     * first; CLEAR_TOP finishes those above a running instance of the component, which with
     * SINGLE_TOP (or on top, with SINGLE_TOP alone) gets the intent in onNewIntent instead of a new
     * instance. True when an instance got it.
     */
    private boolean launched(Intent intent, ComponentName component) {
        int flags = intent.getFlags();
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        int at = mStack.size() - 1;
        while (at >= 0 && (mStack.get(at).get().isFinishing() || !mStack.get(at).get().getComponentName().equals(component))) {
            at--;
        }
        if ((flags & clearTask) == clearTask) {
            while (!mStack.isEmpty()) {
                finish(mStack.size() - 1, false);
            }
            return false;
        }
        if (at < 0 || (!clearTop && at != mStack.size() - 1)) {
            return false;
        }
        while (clearTop && mStack.size() > at + 1) {
            finish(mStack.size() - 1, false);
        }
        if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
            if (clearTop) {
                finish(at, false);
            }
            return false;
        }
        ActivityController<? extends Activity> controller = mStack.get(at);
        if (!mTopStopped) {
            controller.pause().newIntent(intent);
        } else {
            controller.newIntent(intent).restart();
        }
        controller.resume();
        mTopStopped = false;
        return true;
    }

    private void finish(int index) {
        finish(index, true);
    }

    /** Finishes the activity at index; reveal: the one below it comes to the top (else another start follows). */
    private void finish(int index, boolean reveal) {
        boolean wasTop = index == mStack.size() - 1;
        ActivityController<? extends Activity> controller = mStack.remove(index);
        Activity finished = controller.get();
        if (wasTop && !mTopStopped) {
            controller.pause().stop();
        }
        mTopStopped = wasTop ? !reveal : mTopStopped;
        controller.destroy();
        ActivityController<? extends Activity> below = reveal && wasTop && !mStack.isEmpty() ? mStack.get(mStack.size() - 1) : null;
        if (below != null) {
            below.restart();
        }
        Activity caller = mResultTo.remove(finished);
        Integer requestCode = mRequestCodes.remove(finished);
        if (caller != null && !caller.isDestroyed()) {
            shadowOf(caller).internalCallDispatchActivityResult(null, requestCode,
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        if (below != null) {
            below.resume();
        }
    }

    /** An intent for another app, as printed: action, data, component and extras (each cut at 200 characters). */
    private static String describe(Intent intent) {
        StringBuilder line = new StringBuilder("intent " + intent.getAction());
        if (intent.getData() != null) {
            line.append(' ').append(intent.getData());
        }
        if (intent.getComponent() != null) {
            line.append(' ').append(intent.getComponent().flattenToShortString());
        }
        Bundle extras = intent.getExtras();
        for (String key : extras == null ? new LinkedHashSet<String>() : extras.keySet()) {
            Object value = extras.get(key);
            String text = value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value);
            line.append(' ').append(key).append('=').append(text.length() > 200 ? text.substring(0, 200) + "…" : text);
        }
        return line.toString().replace('\n', ' ');
    }

    /** Whether a background request runs or waits to retry: RoboSpice's request runner, OkHttp's calls (Retrofit). */
    private static boolean requestsRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.octo.android.robospice.request.DefaultRequestRunner")
                        || frame.getClassName().startsWith("okhttp3.RealCall")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Hands each start to the service's one instance. */
    private void startService(Intent intent) {
        service(intent).withIntent(intent).startCommand(0, ++mStartId);
    }

    /** The one instance of a service, created on its first start or bind (again once it stopped itself). */
    private ServiceController<? extends Service> service(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = mServices.get(name);
        try {
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                mServices.put(name, service);
                System.out.println("service " + service.get().getClass().getSimpleName() + " created");
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return service;
    }

    /**
     * Binds to a service of the app as Android does: later, on the main thread, the connection
     * gets the binder of the service's one instance (onBind runs once while it stays bound).
     * False for any other service.
     */
    private boolean bind(Intent intent, final ServiceConnection connection) {
        final Intent bound = new Intent(intent);
        if (bound.getComponent() == null || !bound.getComponent().getPackageName().equals(mApp.getPackageName())) {
            return false;
        }
        mBound.put(connection, bound);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mBound.get(connection) == bound) {
                String name = bound.getComponent().getClassName();
                if (!mBinders.containsKey(name)) {
                    mBinders.put(name, service(bound).get().onBind(bound));
                }
                connection.onServiceConnected(bound.getComponent(), mBinders.get(name));
            }
        });
        return true;
    }

    /** The last connection of a service to go unbinds it (onUnbind). False for a connection not bound here. */
    private boolean unbind(ServiceConnection connection) {
        Intent bound = mBound.remove(connection);
        if (bound == null) {
            return false;
        }
        String name = bound.getComponent().getClassName();
        for (Intent other : mBound.values()) {
            if (other.getComponent().getClassName().equals(name)) {
                return true;
            }
        }
        if (mBinders.remove(name) != null) {
            mServices.get(name).get().onUnbind(bound);
        }
        return true;
    }

    private void location(double lat, double lon) {
        LocationManager manager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(manager).setProviderEnabled(provider, true);
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lon);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
        }
        GooglePlayServices.location(lat, lon);
    }

    /** A finger taps the posted notification ID, or its button with the title ACTION; a tapped auto-cancel notification goes. */
    private void notification(int id, String action) throws PendingIntent.CanceledException {
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if (posted.getId() != id) {
                continue;
            }
            PendingIntent sent = action == null ? notification.contentIntent : null;
            for (Notification.Action button : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                sent = button.title.toString().equals(action) ? button.actionIntent : sent;
            }
            if (sent == null) {
                throw new IllegalArgumentException("notification " + id + " has no " + (action == null ? "content intent" : action));
            }
            sent.send();
            if (action == null && (notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                manager.cancel(posted.getTag(), id);
            }
            return;
        }
        throw new IllegalArgumentException("no notification " + id);
    }

    /**
     * The device restarts, as far as the app can tell: its process ends (its activities and services
     * go), its alarms and notifications are gone, then its receivers get BOOT_COMPLETED.
     */
    private void boot() {
        while (!mStack.isEmpty()) {
            finish(mStack.size() - 1, false);
        }
        for (ServiceController<? extends Service> service : mServices.values()) {
            service.destroy();
        }
        mServices.clear();
        mBound.clear();
        mBinders.clear();
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            alarms.cancel(alarm.operation);
        }
        ((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    /** The screen goes off (the shown activity stops) or on again (it comes back), with the system's broadcast. */
    private void screen(boolean on) {
        shadowOf((PowerManager) mApp.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        if (!mStack.isEmpty() && on == mTopStopped) {
            ActivityController<? extends Activity> top = mStack.get(mStack.size() - 1);
            if (on) {
                top.restart().resume();
            } else {
                top.pause().stop();
            }
            mTopStopped = !on;
        }
        mApp.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
    }

    /**
     * Moves the clock on a second at a time; alarms that fall due fire on their own (auto-schedule).
     * The requests in flight are answered before it moves on, as on a device they take a moment.
     */
    private void clock(Duration duration) throws InterruptedException {
        long end = SystemClock.elapsedRealtime() + duration.toMillis();
        for (long now; (now = SystemClock.elapsedRealtime()) < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(1000, end - now)));
            while (requestsRunning()) {
                Thread.sleep(10);
            }
        }
    }

    /** A finger swipes the list row that holds the view across, leftwards by the row's width. */
    private void swipe(View view) {
        View row = view;
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView || row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        float[] at = centre(row);
        finger(row, at[0], at[1], at[0] - row.getWidth(), at[1]);
    }

    /** A finger presses the view, drags it onto the other and lifts there. */
    private void drag(View view, View onto) {
        float[] from = centre(view);
        float[] to = centre(onto);
        finger(view, from[0], from[1], to[0], to[1]);
    }

    /**
     * A finger turns a picker: it draws the row that lies items rows past the one nearest the
     * middle (negative: before it) to the middle, beyond the touch slop, and lets go.
     */
    private void turn(View picker, int items) {
        ViewGroup rows = (ViewGroup) picker;
        float middle = picker.getHeight() / 2f;
        View row = rows.getChildAt(0);
        for (int i = 1; i < rows.getChildCount(); i++) {
            View other = rows.getChildAt(i);
            row = Math.abs(other.getTop() + other.getHeight() / 2f - middle) < Math.abs(row.getTop() + row.getHeight() / 2f - middle) ? other : row;
        }
        float distance = items * row.getHeight() + row.getTop() + row.getHeight() / 2f - middle;
        distance += Math.signum(distance) * ViewConfiguration.get(picker.getContext()).getScaledTouchSlop();
        float[] at = centre(picker);
        finger(picker, at[0], at[1], at[0], at[1] - distance);
    }

    /** A finger taps the map (the view with id map) at a point. */
    private void tapMap(double lat, double lon) {
        MapView map = (MapView) byId("map");
        ScreenPoint point = map.getMapController().getScreenPoint(new GeoPoint(lat, lon));
        int[] at = new int[2];
        map.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        touch(map.getRootView(), down, MotionEvent.ACTION_DOWN, at[0] + point.getX(), at[1] + point.getY());
        touch(map.getRootView(), down, MotionEvent.ACTION_UP, at[0] + point.getX(), at[1] + point.getY());
    }

    /** The view's centre in its window. */
    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** A finger on the view's window: down, ten moves to the end, a rest (so no fling), up. */
    private static void finger(View view, float x0, float y0, float x1, float y1) {
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        touch(root, down, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            touch(root, down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(root, down, MotionEvent.ACTION_MOVE, x1, y1);
        touch(root, down, MotionEvent.ACTION_UP, x1, y1);
    }

    private static void touch(View root, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Hands the open camera's preview callback one frame of its preview size: the image in the
     * file, centred on grey, as NV21.
     */
    private void camera(String file) throws Exception {
        if (BackCamera.sOpened == null || shadowOf(BackCamera.sOpened).isReleased()) {
            throw new IllegalStateException("no camera is open");
        }
        Camera.Size size = BackCamera.sOpened.getParameters().getPreviewSize();
        BufferedImage frame = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_GRAY);
        BufferedImage image = ImageIO.read(new File(file));
        Graphics2D g = frame.createGraphics();
        g.setColor(java.awt.Color.GRAY);
        g.fillRect(0, 0, size.width, size.height);
        g.drawImage(image, (size.width - image.getWidth()) / 2, (size.height - image.getHeight()) / 2, null);
        byte[] data = Arrays.copyOf(((DataBufferByte) frame.getRaster().getDataBuffer()).getData(), size.width * size.height * 3 / 2);
        Arrays.fill(data, size.width * size.height, data.length, (byte) 128);
        shadowOf(BackCamera.sOpened).invokePreviewCallback(data);
    }

    /**
     * As the window does: makes the surface of each SurfaceView that shows on the top activity (its
     * holder's callbacks hear that it was created and sized) and destroys the surface of one that
     * no longer shows.
     */
    private void surfaces() {
        for (Map.Entry<SurfaceView, SurfaceHolder> made : new ArrayList<>(mSurfaces.entrySet())) {
            if (!made.getKey().isShown()) {
                mSurfaces.remove(made.getKey());
                for (SurfaceHolder.Callback callback : shadowOf(made.getKey()).getFakeSurfaceHolder().getCallbacks()) {
                    callback.surfaceDestroyed(made.getValue());
                }
            }
        }
        if (!mStack.isEmpty()) {
            surfaces(top().getWindow().getDecorView());
        }
    }

    private void surfaces(View view) {
        if (view instanceof SurfaceView && view.isShown() && !mSurfaces.containsKey(view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
                private final Surface mSurface = new Surface();

                @Override
                public Surface getSurface() {
                    return mSurface;
                }
            };
            mSurfaces.put((SurfaceView) view, holder);
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The id of an id name; 0 for a text that can be no id name (getIdentifier reads "02" as id 2). */
    private int id(String name) {
        return name.matches("[A-Za-z_]\\w*") ? mApp.getResources().getIdentifier(name, "id", mApp.getPackageName()) : 0;
    }

    /** The shown view with that id name, or null. */
    private View byId(String name) {
        int id = id(name);
        for (View root : id == 0 ? new ArrayList<View>() : roots()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** A view by its id name, its text or (a field) its hint, dialogs first; a list row off screen is scrolled to. */
    private View field(String target) {
        View view = find(target, false);
        if (view == null) {
            view = find(target, true);
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing shows " + target);
        }
        return view;
    }

    /** The shown view by id name, text or hint; with scroll, each shown list is moved row by row until it shows. */
    private View find(String target, boolean scroll) {
        View view = byId(target);
        for (View root : roots()) {
            view = view != null ? view : withText(root, target);
        }
        List<View> lists = new ArrayList<>();
        if (scroll && view == null) {
            for (View root : roots()) {
                lists(root, lists);
            }
        }
        for (View list : lists) {
            RecyclerView.Adapter<?> adapter = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter() : null;
            int count = list instanceof AbsListView ? ((AbsListView) list).getCount() : adapter != null ? adapter.getItemCount() : 0;
            for (int position = 0; view == null && position < count; position++) {
                if (list instanceof AbsListView) {
                    ((AbsListView) list).setSelection(position);
                } else {
                    ((RecyclerView) list).scrollToPosition(position);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                view = find(target, false);
            }
        }
        return view;
    }

    private static void lists(View view, List<View> lists) {
        if (view.isShown() && (view instanceof AbsListView || view instanceof RecyclerView)) {
            lists.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lists(((ViewGroup) view).getChildAt(i), lists);
        }
    }

    /**
     * Types into the field named by the longest start of ARG that names one (id name, hint or text);
     * the rest is the text.
     */
    private void type(String arg) {
        for (boolean scroll : new boolean[] {false, true}) {
            for (int end = arg.length(); end > 0; end = arg.lastIndexOf(' ', end - 1)) {
                View field = find(arg.substring(0, end).trim(), scroll);
                if (field instanceof EditText) {
                    field.requestFocus();
                    ((EditText) field).setText(arg.substring(end).trim());
                    return;
                }
            }
        }
        throw new IllegalArgumentException("no field " + arg);
    }

    /**
     * Taps a view given by its id name, text or hint as a finger would: the nearest clickable view
     * takes the click, else the list row holding it; a disabled one takes it and does nothing.
     */
    private void tap(String target) {
        View view = field(target);
        view.requestFocus();
        View taken = clickTarget(view);
        if (taken != null && !enabled(taken)) {
            mEvents.add("disabled " + target);
        } else if (taken != null && taken.isClickable()) {
            taken.performClick();
        } else if (taken != null) {
            AdapterView<?> list = (AdapterView<?>) taken.getParent();
            int position = list.getPositionForView(taken);
            list.performItemClick(taken, position, list.getItemIdAtPosition(position));
        }
    }

    /** The view that a tap on VIEW clicks: the nearest clickable one from it outwards, or the list row holding it. */
    private static View clickTarget(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.getParent() instanceof AdapterView) {
                return v;
            }
        }
        return null;
    }

    /** Whether a click target takes clicks: a clickable view when enabled, a list row when its adapter enables it. */
    private static boolean enabled(View target) {
        if (target.isClickable() || !(target.getParent() instanceof AdapterView)) {
            return target.isEnabled();
        }
        AdapterView<?> list = (AdapterView<?>) target.getParent();
        Adapter adapter = list.getAdapter();
        int position = list.getPositionForView(target);
        return !(adapter instanceof ListAdapter) || position >= 0 && ((ListAdapter) adapter).isEnabled(position);
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && (text.equalsIgnoreCase(((TextView) view).getText().toString().replace('\n', ' ').trim())
                || view instanceof EditText && text.equalsIgnoreCase(String.valueOf(((EditText) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The showing dialog's window first, then the top activity's. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        roots.add(top().getWindow().getDecorView());
        return roots;
    }

    Set<String> snapshot() {
        Set<String> lines = new LinkedHashSet<>();
        Activity top = mStack.isEmpty() ? null : top();
        lines.add("activity " + (top == null ? "none" : top.getClass().getSimpleName()));
        if (top instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) top).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments == null ? new ArrayList<Fragment>() : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    lines.add("fragment " + fragment.getClass().getSimpleName());
                }
            }
        }
        for (View root : top == null ? new ArrayList<View>() : roots()) {
            texts(root, lines);
        }
        Camera camera = BackCamera.sOpened;
        if (camera != null && !shadowOf(camera).isReleased() && camera.getParameters().getFlashMode() != null) {
            lines.add("camera flash " + camera.getParameters().getFlashMode());
        }
        if (ShadowToast.shownToastCount() > mToasts) {
            lines.add("toast " + ShadowToast.getTextOfLatestToast());
        }
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : shadowOf(notifications).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            StringBuilder line = new StringBuilder("notification " + posted.getId() + " " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                line.append(" [").append(action.title).append(']');
            }
            lines.add(line.toString());
        }
        return lines;
    }

    private static void texts(View view, Set<String> lines) {
        if (!view.isShown()) {
            return;
        }
        if (view.getContentDescription() != null && !(view instanceof TextView)) {
            lines.add("view " + view.getContentDescription());
        }
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            lines.add("field [" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            View target = clickTarget(view);
            lines.add((view instanceof EditText ? "field " : "text ") + ((TextView) view).getText().toString().replace('\n', ' ')
                    + (target != null && !target.isEnabled() ? " (disabled)" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }

    /** Records each shown text view with the first line it shows. */
    private void passing(View view) {
        Set<String> line = new LinkedHashSet<>();
        if (view instanceof TextView) {
            texts(view, line);
        }
        if (!line.isEmpty()) {
            mPassed.putIfAbsent(view, line.iterator().next());
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            passing(((ViewGroup) view).getChildAt(i));
        }
    }

    void changes(String step) {
        Set<String> now = snapshot();
        StringBuilder out = new StringBuilder("> " + step);
        for (String event : mEvents) {
            out.append("\n  ").append(event);
        }
        mEvents.clear();
        for (Map.Entry<View, String> passed : mPassed.entrySet()) {
            if (!passed.getKey().isShown() && !now.contains(passed.getValue()) && !mScreen.contains(passed.getValue())) {
                out.append("\n  ~ ").append(passed.getValue());
            }
        }
        mPassed.clear();
        for (String line : now) {
            if (!mScreen.contains(line)) {
                out.append("\n  + ").append(line);
            }
        }
        for (String line : mScreen) {
            if (!now.contains(line)) {
                out.append("\n  - ").append(line);
            }
        }
        mScreen = now;
        mToasts = ShadowToast.shownToastCount();
        System.out.println(out);
    }

    private void screenshot(String file) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + file);
    }

    /** Binds and unbinds the app's own services through the driver, others as Robolectric does. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class Binding extends ShadowContextImpl {
        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            return sDriver.bind(intent, connection) || super.bindService(intent, connection, flags);
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            if (!sDriver.unbind(connection)) {
                super.unbindService(connection);
            }
        }
    }

    /** The device's back camera, with a flash; remembers the camera that the app opened last. */
    @Implements(Camera.class)
    public static class BackCamera extends ShadowCamera {
        static Camera sOpened;

        @Implementation
        protected static Camera open() {
            sOpened = ShadowCamera.open();
            // Its flash has torch and auto modes.
            Camera.Parameters parameters = sOpened.getParameters();
            shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_TORCH);
            sOpened.setParameters(parameters);
            return sOpened;
        }
    }

    /** The device's processor runs card.io's scanner (whose native part does nothing here). */
    @Implements(className = "io.card.payment.CardScanner", isInAndroidSdk = false)
    public static class CardProcessor {
        @Implementation
        protected static boolean nUseNeon() {
            return true;
        }
    }

    /** The device has Play services. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }
}
