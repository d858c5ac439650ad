package ru.yandex.parking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
                EditText field = (EditText) field(w[1]);
                field.requestFocus();
                field.setText(w.length > 2 ? w[2] : "");
                break;
            case "enter":
                View focused = field(w[1]);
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

    /** Starts an activity the way the system would: resolved from the manifest, over the current one. */
    private void start(Intent intent) {
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(mApp.getPackageManager());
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
            while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
                start(intent);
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
                quiet++;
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
        if (wasTop && !mStack.isEmpty()) {
            ActivityController<? extends Activity> below = mStack.get(mStack.size() - 1);
            Intent started = finished.getIntent();
            shadowOf(below.get()).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            below.restart().resume();
        }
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

    private View byId(String name) {
        int id = mApp.getResources().getIdentifier(name, "id", mApp.getPackageName());
        for (View root : roots()) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view with id " + name);
    }

    /** A field by its id name, or by its hint where it has no id. */
    private View field(String target) {
        if (mApp.getResources().getIdentifier(target, "id", mApp.getPackageName()) != 0) {
            return byId(target);
        }
        for (View root : roots()) {
            View found = withText(root, target);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no field " + target);
    }

    /** Taps a view given by its id name or its text, dialogs first. */
    private void tap(String target) {
        View view = null;
        if (mApp.getResources().getIdentifier(target, "id", mApp.getPackageName()) != 0) {
            view = byId(target);
        }
        for (View root : roots()) {
            if (view == null) {
                view = withText(root, target);
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + target);
        }
        view.requestFocus();
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
    }

    private static View withText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && (text.equalsIgnoreCase(((TextView) view).getText().toString().trim())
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
            lines.add((view instanceof EditText ? "field " : "text ") + ((TextView) view).getText().toString().replace('\n', ' '));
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
