package ru.yandex.parking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.yandex.parking.net.NetModule;
import server.LocalServer;

/**
 * The host: starts the replacement servers, points the app's addresses at them, launches the
 * app's launcher activity as Android would and carries out a file of user steps
 * (-Dsteps=FILE), printing what changes on screen after each. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.PlayServices.class, instrumentedPackages = "com.google.android.gms.common")
public class AppDriver {

    private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
    private Application mApp;
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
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
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            mStarted.add(type.getSimpleName());
            if (!mStack.isEmpty()) {
                mStack.get(mStack.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            if (!mStack.isEmpty()) {
                mStack.get(mStack.size() - 1).stop();
            }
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

    private void finish(int index) {
        boolean wasTop = index == mStack.size() - 1;
        ActivityController<? extends Activity> controller = mStack.remove(index);
        Activity finished = controller.get();
        if (wasTop) {
            controller.pause().stop();
        }
        controller.destroy();
        ActivityController<? extends Activity> below = wasTop && !mStack.isEmpty() ? mStack.get(mStack.size() - 1) : null;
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

    /** Creates a service on its first start (again once it stopped itself) and hands it each start. */
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = mServices.get(name);
        try {
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                mServices.put(name, service);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        service.withIntent(intent).startCommand(0, ++mStartId);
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
    }

    /** Moves the clock on; alarms that fall due fire on their own (auto-schedule). */
    private void clock(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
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
        Activity top = top();
        lines.add("activity " + top.getClass().getSimpleName());
        if (top instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) top).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments == null ? new ArrayList<Fragment>() : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    lines.add("fragment " + fragment.getClass().getSimpleName());
                }
            }
        }
        for (View root : roots()) {
            texts(root, lines);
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

    private void changes(String step) {
        Set<String> now = snapshot();
        StringBuilder out = new StringBuilder("> " + step);
        for (String event : mEvents) {
            out.append("\n  ").append(event);
        }
        mEvents.clear();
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

    /** The device has Play services. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }
}
