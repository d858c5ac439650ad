/* A plain stand-in for the device's Google Play services, as the driver's device answers them on the
   real client library: a client built for the location API connects and calls back onConnected;
   geofences added through LocationServices.GeofencingApi are kept with their PendingIntent, read
   from their parcels as Play services reads them; when the device's location crosses a kept
   geofence's circle, its PendingIntent gets the transition with the extras Play services sends
   (GeofencingEvent.fromIntent reads them). */
package ru.yandex.parking;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class GooglePlayServices {

    /** The kept geofences by request id. */
    private static final Map<String, Fence> sFences = new LinkedHashMap<>();
    /** Every geofence added, as "ID LAT,LON RADIUS m". */
    static final List<String> sAdded = new ArrayList<>();
    /** The device's last location, or null. */
    private static Location sLocation;

    private GooglePlayServices() {
    }

    /** The device moved: each kept geofence whose circle it crossed gets its transition. */
    static void location(double lat, double lon) {
        sLocation = new Location("fused");
        sLocation.setLatitude(lat);
        sLocation.setLongitude(lon);
        // The time comes from System.currentTimeMillis() at the moment of the move.
        sLocation.setTime(System.currentTimeMillis());
        // Iterates over a copy because send() may remove a fence from sFences when its
        // PendingIntent is cancelled, which would break iteration over the live map.
        for (Fence fence : new ArrayList<>(sFences.values())) {
            // null means the state was unknown, so the first location after adding only records
            // inside and sends nothing; a later move across the circle, such as driving 1 km from
            // an 800 m fence, sends EXIT.
            Boolean was = fence.inside;
            fence.inside = fence.contains(sLocation);
            int transition = fence.inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            // Sent only on a real change and only if the geofence asked for that transition:
            // registered for ENTER only (1), an exit (2) gives 1 & 2 = 0, so nothing is sent.
            if (was != null && was != fence.inside && (fence.transitions & transition) != 0) {
                fence.send(transition);
            }
        }
    }

    /** A kept geofence: its circle, transitions, PendingIntent and whether the device is inside (null: unknown). */
    private static final class Fence {
        final Geofence geofence;
        final PendingIntent intent;
        double lat;
        double lon;
        float radius;
        int transitions;
        Boolean inside;

        /**
         * Reads the circle and transition types back out of the geofence's own safe parcel: writes
         * it, rewinds, then walks the fields by id up to the object's end.
         */
        Fence(Geofence geofence, PendingIntent intent) {
            this.geofence = geofence;
            this.intent = intent;
            Parcel parcel = Parcel.obtain();
            ((AbstractSafeParcelable) geofence).writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    // Fields 4 to 7 hold latitude, longitude, radius and transition types; every
                    // other field is skipped.
                    case 4: lat = SafeParcelReader.readDouble(parcel, header); break;
                    case 5: lon = SafeParcelReader.readDouble(parcel, header); break;
                    case 6: radius = SafeParcelReader.readFloat(parcel, header); break;
                    case 7: transitions = SafeParcelReader.readInt(parcel, header); break;
                    default: SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            parcel.recycle();
            // Known only when a location was already set; otherwise it stays null until the next
            // location() call.
            inside = sLocation == null ? null : contains(sLocation);
        }

        /**
         * distanceBetween writes the distance in metres into distance[0]; a point exactly on the
         * radius counts as inside.
         */
        boolean contains(Location location) {
            float[] distance = new float[1];
            Location.distanceBetween(lat, lon, location.getLatitude(), location.getLongitude(), distance);
            return distance[0] <= radius;
        }

        /** Sends the PendingIntent the transition, the geofence (as its parcel's bytes) and the location. */
        void send(int transition) {
            // The geofence is parcelled again and marshalled, so the list carries the bytes of
            // this one geofence only.
            Parcel parcel = Parcel.obtain();
            ((AbstractSafeParcelable) geofence).writeToParcel(parcel, 0);
            ArrayList<byte[]> geofences = new ArrayList<>();
            geofences.add(parcel.marshall());
            parcel.recycle();
            // The Intent is only a holder for the extras that send() fills into the
            // PendingIntent's own intent.
            Intent extras = new Intent()
                    .putExtra("com.google.android.location.intent.extra.transition", transition)
                    .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                    .putExtra("com.google.android.location.intent.extra.triggering_location", sLocation);
            try {
                intent.send(RuntimeEnvironment.getApplication(), 0, extras);
            } catch (PendingIntent.CanceledException e) {
                // A cancelled PendingIntent drops its fence by request id, so that fence fires no
                // more.
                sFences.remove(geofence.getRequestId());
            }
        }

        @Override
        public String toString() {
            // Locale.ROOT keeps the dot as decimal separator: id 1 at 55.758, 37.611 with radius
            // 800 prints "1 55.758000,37.611000 800 m".
            return String.format(Locale.ROOT, "%s %.6f,%.6f %.0f m", geofence.getRequestId(), lat, lon, radius);
        }
    }

    /** The client library's builder: the client it builds is answered by this device. */
    @Implements(GoogleApiClient.Builder.class)
    public static class ClientBuilder {
        /**
         * The builder the app holds; returning it keeps chained calls on the real builder.
         */
        @RealObject
        private GoogleApiClient.Builder mBuilder;
        private final List<GoogleApiClient.ConnectionCallbacks> mCallbacks = new ArrayList<>();

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return mBuilder;
        }

        @Implementation
        protected GoogleApiClient build() {
            // Only the recorded callbacks reach the client; every other builder setting is
            // ignored.
            return new Client(mCallbacks);
        }
    }

    /** LocationServices.GeofencingApi's class in the client library (15.0.1). */
    @Implements(className = "com.google.android.gms.internal.location.zzaf", isInAndroidSdk = false)
    public static class GeofencingApi {
        @Implementation
        protected PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
            for (Geofence geofence : request.getGeofences()) {
                Fence fence = new Fence(geofence, intent);
                // A request id added again replaces the earlier fence but keeps its place in the
                // map's order.
                sFences.put(geofence.getRequestId(), fence);
                // sAdded grows with every add and is not touched by removal, so it lists removed
                // fences too.
                sAdded.add(fence.toString());
                System.out.println("geofence " + fence + " added");
            }
            // Success is returned at once, without checking the client's connection.
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent intent) {
            // Removes every fence registered with an equal PendingIntent, whatever its request id.
            sFences.values().removeIf(fence -> fence.intent.equals(intent));
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }

    /** A client connected to the device's Play services: connect calls back onConnected on the main thread. */
    private static final class Client extends GoogleApiClient {
        private final List<ConnectionCallbacks> mCallbacks;
        private boolean mConnecting;
        private boolean mConnected;

        Client(List<ConnectionCallbacks> callbacks) {
            // A copy, so callbacks added to the builder after build() do not reach this client.
            mCallbacks = new ArrayList<>(callbacks);
        }

        @Override
        public void connect() {
            // onConnected runs later, when the main looper runs the posted task, not inside
            // connect().
            mConnecting = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                // A disconnect before the task runs clears mConnecting, so the task returns
                // without connecting.
                if (!mConnecting) {
                    return;
                }
                mConnecting = false;
                mConnected = true;
                // Iterates over a copy so that a callback may unregister itself during the loop.
                for (ConnectionCallbacks callbacks : new ArrayList<>(mCallbacks)) {
                    callbacks.onConnected(null);
                }
            });
        }

        @Override
        public void disconnect() {
            mConnecting = false;
            mConnected = false;
        }

        @Override
        public void reconnect() {
            // After connect() then reconnect(), two tasks are posted: the first connects and
            // clears mConnecting, the second sees it false and returns, so onConnected runs once.
            disconnect();
            connect();
        }

        @Override
        public boolean isConnected() {
            return mConnected;
        }

        @Override
        public boolean isConnecting() {
            return mConnecting;
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            // Any API counts as connected once the client is connected.
            return mConnected;
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public ConnectionResult blockingConnect() {
            // Blocking connects are not supported and throw.
            throw new UnsupportedOperationException();
        }

        @Override
        public ConnectionResult blockingConnect(long timeout, TimeUnit unit) {
            throw new UnsupportedOperationException();
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks callbacks) {
            // A callback registered twice is called twice; unregistering removes one occurrence.
            mCallbacks.add(callbacks);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) {
            return mCallbacks.contains(callbacks);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.remove(callbacks);
        }

        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) {
            return false;
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }
}
