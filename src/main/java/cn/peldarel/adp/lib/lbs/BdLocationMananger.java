/*
 * Finds the device's position and names the place there, as a singleton bound to the app by init.
 * requestLocation checks permission and picks a provider. It then answers from a recent last known
 * fix, or joins or starts one single update guarded by a 30 s timeout. A fix goes to resolve,
 * which runs the Geocoder on its own thread and posts one shared CustomAddress to every callback.
 * The waiting list and pending listener are read and changed only on the main thread, provided
 * requestLocation is called there, because the update, the timeout and the answers all run on the
 * main looper.
 */
package cn.peldarel.adp.lib.lbs;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.Poi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import cn.peldarel.adp.lib.util.BdLog;

/**
 * The device's position from the platform LocationManager (network provider first, GPS
 * second), with the place names the platform Geocoder gives for it.
 *
 * requestLocation answers on the main thread through LocationCallBack.onLocationResult with
 * error code 0 and the address, or a non-zero code: ERROR_UNAVAILABLE (not initialised, no
 * permission or no provider enabled) or ERROR_TIMEOUT (no fix within 30 s). A last known fix
 * younger than two minutes is answered at once unless a fresh one is forced. Requests made
 * while a fix is on its way wait for that same fix.
 */
public class BdLocationMananger {
    /**
     * Error codes passed to onLocationResult; 0 is used for success, so these two must stay
     * non-zero.
     */
    public static final int ERROR_UNAVAILABLE = 1;
    public static final int ERROR_TIMEOUT = 2;

    /** Coordinate system of the addresses: the platform reports WGS-84. */
    public static final int COORD_TYPE_WGS84 = 0;

    /**
     * Two minutes in milliseconds (120000). A last fix 90 s old (90000 < 120000) is answered at
     * once, while one 150 s old starts a new request.
     */
    private static final long MAX_CACHED_AGE = 2 * 60 * 1000L;
    /**
     * Thirty seconds (30000 ms), posted on the main handler when a single update is requested and
     * removed by stopUpdates.
     */
    private static final long TIMEOUT = 30 * 1000L;
    /**
     * The most results asked of the Geocoder, so a CustomAddress holds at most five place names.
     */
    private static final int MAX_POIS = 5;

    /** A position with its place names, as handed to callbacks and cached by the app. */
    public static class CustomAddress {
        /**
         * Latitude and longitude, with address lines when the geocoder found them. Kept as JSON
         * by its values (AddressAdapter), not by the platform class's inner fields.
         */
        @JsonAdapter(AddressAdapter.class)
        public Address address;
        /**
         * Nothing in this class sets any other value, since toAddress fills in coordinates
         * straight from the platform fix.
         */
        public int coordType = COORD_TYPE_WGS84;
        /** Named places at the position, nearest first. */
        public List<Poi> poiList = new LinkedList<Poi>();
        /** The position described in words (the address lines joined). */
        public String positionInfos;
        /** The place name to show for the position. */
        public String show;
    }

    /** An Address as JSON: locale, coordinates, place names and address lines. */
    public static class AddressAdapter extends TypeAdapter<Address> {
        /**
         * Writes coordinates only when both latitude and longitude are set. Writes each address
         * line from 0 up to getMaxAddressLineIndex inclusive; that index is -1 for an address
         * without lines, which gives an empty array.
         */
        @Override
        public void write(JsonWriter out, Address a) throws IOException {
            if (a == null) {
                out.nullValue();
                return;
            }
            out.beginObject();
            // The locale is kept as a language tag so that read can rebuild it with
            // Locale.forLanguageTag.
            out.name("locale").value(a.getLocale() == null ? null : a.getLocale().toLanguageTag());
            if (a.hasLatitude() && a.hasLongitude()) {
                out.name("latitude").value(a.getLatitude());
                out.name("longitude").value(a.getLongitude());
            }
            out.name("featureName").value(a.getFeatureName());
            out.name("locality").value(a.getLocality());
            out.name("adminArea").value(a.getAdminArea());
            out.name("countryName").value(a.getCountryName());
            out.name("lines").beginArray();
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                out.value(a.getAddressLine(i));
            }
            out.endArray();
            out.endObject();
        }

        /**
         * Reads the whole element first, so a JSON null or any non-object value gives a null
         * Address rather than an exception.
         */
        @Override
        public Address read(JsonReader in) throws IOException {
            JsonElement json = JsonParser.parseReader(in);
            if (!json.isJsonObject()) {
                return null;
            }
            JsonObject o = json.getAsJsonObject();
            String locale = text(o, "locale");
            // A missing or null locale falls back to the device's default locale.
            Address a = new Address(locale != null ? Locale.forLanguageTag(locale) : Locale.getDefault());
            // Mirrors write: coordinates are restored only when both are present, so an address
            // saved without them reads back without them.
            if (o.has("latitude") && o.has("longitude")) {
                a.setLatitude(o.get("latitude").getAsDouble());
                a.setLongitude(o.get("longitude").getAsDouble());
            }
            a.setFeatureName(text(o, "featureName"));
            a.setLocality(text(o, "locality"));
            a.setAdminArea(text(o, "adminArea"));
            a.setCountryName(text(o, "countryName"));
            if (o.has("lines")) {
                JsonArray lines = o.getAsJsonArray("lines");
                for (int i = 0; i < lines.size(); i++) {
                    // Lines are set by index in array order, which restores getMaxAddressLineIndex
                    // to the saved count minus one.
                    a.setAddressLine(i, lines.get(i).isJsonNull() ? null : lines.get(i).getAsString());
                }
            }
            return a;
        }

        /**
         * A missing field and a JSON null both read as Java null.
         */
        private static String text(JsonObject o, String name) {
            return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
        }
    }

    public interface LocationCallBack {
        void onLocationResult(int errorCode, String error, CustomAddress address);
    }

    /**
     * getInstance and sharedInstance both return this one object, so init on either is seen by
     * both.
     */
    private static final BdLocationMananger INSTANCE = new BdLocationMananger();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<LocationCallBack> waiting = new ArrayList<LocationCallBack>();
    private Context context;
    private LocationManager locationManager;
    /**
     * Non-null while one single update is in flight; later requests see it and wait for that fix
     * instead of starting another.
     */
    private LocationListener pendingListener;

    /**
     * Runs on the main handler after TIMEOUT. stopUpdates comes first so a late fix cannot answer
     * the same callbacks a second time.
     */
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopUpdates();
            deliver(ERROR_TIMEOUT, "location timeout", null);
        }
    };

    public static BdLocationMananger getInstance() {
        return INSTANCE;
    }

    public static BdLocationMananger sharedInstance() {
        return INSTANCE;
    }

    /** Binds the manager to the application; appName only names it in the log. */
    public void init(Context context, String appName) {
        // Must run before requestLocation, which otherwise finds locationManager null and answers
        // ERROR_UNAVAILABLE. The application context is kept because the singleton outlives any
        // activity.
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        BdLog.info("BdLocationMananger", "init for " + appName);
    }

    /** Call on the main thread. forceRefresh skips the last known fix. */
    public void requestLocation(boolean forceRefresh, LocationCallBack callback) {
        if (locationManager == null || !hasPermission()) {
            // Failures found here are answered at once on the caller's thread, not posted.
            answer(callback, ERROR_UNAVAILABLE, "location unavailable", null);
            return;
        }
        String provider = pickProvider();
        if (provider == null) {
            answer(callback, ERROR_UNAVAILABLE, "no location provider enabled", null);
            return;
        }
        // A fix answered from cache is resolved for this callback alone. The callback is not added
        // to waiting, even if a fresh request is already running.
        if (!forceRefresh) {
            Location last = lastKnown(provider);
            if (last != null && System.currentTimeMillis() - last.getTime() < MAX_CACHED_AGE) {
                ArrayList<LocationCallBack> one = new ArrayList<LocationCallBack>();
                one.add(callback);
                resolve(last, one);
                return;
            }
        }
        // A null callback is not queued, but it can still start an update whose result nobody
        // receives.
        if (callback != null) {
            waiting.add(callback);
        }
        if (pendingListener != null) {
            return;
        }
        // Created and registered only when no update is pending; the listener clears
        // pendingListener through stopUpdates once its fix arrives.
        pendingListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                stopUpdates();
                // Copies and clears the list before resolving, so a request made after this point
                // starts a new update instead of waiting for this one.
                ArrayList<LocationCallBack> all = new ArrayList<LocationCallBack>(waiting);
                waiting.clear();
                resolve(location, all);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // Passing the main looper makes onLocationChanged run on the main thread, the same
            // thread as the timeout and the waiting list.
            locationManager.requestSingleUpdate(provider, pendingListener, Looper.getMainLooper());
            mainHandler.postDelayed(timeout, TIMEOUT);
        } catch (RuntimeException e) {
            // If registration throws, every waiting callback gets ERROR_UNAVAILABLE with the
            // exception's message, and pendingListener is cleared for the next request.
            stopUpdates();
            deliver(ERROR_UNAVAILABLE, e.getMessage(), null);
        }
    }

    private boolean hasPermission() {
        // Either fine or coarse permission is enough to proceed.
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns null when neither provider is enabled, which requestLocation answers as
     * ERROR_UNAVAILABLE.
     */
    private String pickProvider() {
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        return null;
    }

    /**
     * A SecurityException reads as no last fix, so the request goes on to ask for a fresh one.
     */
    private Location lastKnown(String provider) {
        try {
            return locationManager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Can be called repeatedly: the timeout removal is harmless when nothing is posted, and the
     * listener is unregistered only once.
     */
    private void stopUpdates() {
        mainHandler.removeCallbacks(timeout);
        if (pendingListener != null) {
            try {
                locationManager.removeUpdates(pendingListener);
            } catch (RuntimeException ignored) {
            }
            pendingListener = null;
        }
    }

    /** Looks up place names off the main thread, then answers the callbacks. */
    private void resolve(final Location location, final List<LocationCallBack> callbacks) {
        // A new thread for each resolve, because getFromLocation can block on the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CustomAddress result = toAddress(location);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every callback receives the same CustomAddress instance, so a change
                        // made by one callback is seen by the others.
                        for (LocationCallBack cb : callbacks) {
                            answer(cb, 0, null, result);
                        }
                    }
                });
            }
        }, "BdLocationMananger").start();
    }

    /**
     * When the Geocoder is absent, fails or finds nothing, the result is an empty Address holding
     * only the coordinates, with positionInfos and show left null and poiList empty.
     */
    private CustomAddress toAddress(Location location) {
        CustomAddress result = new CustomAddress();
        List<Address> found = null;
        if (Geocoder.isPresent()) {
            try {
                found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), MAX_POIS);
            } catch (Exception e) {
                BdLog.e("BdLocationMananger", "toAddress", "geocoder error = " + e.getMessage());
            }
        }
        if (found != null && !found.isEmpty()) {
            result.address = found.get(0);
            result.positionInfos = addressLines(found.get(0));
            for (Address a : found) {
                // Uses the feature name, or the joined address lines when there is none; an empty
                // name adds no entry.
                String name = a.getFeatureName() != null ? a.getFeatureName() : addressLines(a);
                if (name != null && name.length() > 0) {
                    result.poiList.add(new Poi("", name, 1.0d));
                }
            }
            // Taken from the first match only and may be null.
            result.show = found.get(0).getLocality();
        } else {
            result.address = new Address(Locale.getDefault());
        }
        // The fix itself is the position, whatever point the geocoder matched.
        result.address.setLatitude(location.getLatitude());
        result.address.setLongitude(location.getLongitude());
        return result;
    }

    private static String addressLines(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(a.getAddressLine(i));
        }
        return sb.toString();
    }

    /**
     * Copies and then clears the list before calling out, so a callback that calls requestLocation
     * again is queued for a new request.
     */
    private void deliver(int errorCode, String error, CustomAddress address) {
        ArrayList<LocationCallBack> all = new ArrayList<LocationCallBack>(waiting);
        waiting.clear();
        for (LocationCallBack cb : all) {
            answer(cb, errorCode, error, address);
        }
    }

    /**
     * A null callback is skipped.
     */
    private static void answer(LocationCallBack cb, int errorCode, String error, CustomAddress address) {
        if (cb != null) {
            cb.onLocationResult(errorCode, error, address);
        }
    }
}
