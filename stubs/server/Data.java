/* Replacement servers' data: the parkings, the city, the post-pay tickets and the banners of
   data.json beside this file, which the loopback replacements of the app's servers compute their
   answers from. */
package server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Data {

    public static final class City {
        public long id;
        public String name;
        public double lat;
        public double lon;
        public double radiusKm;
        /** The operator of the city's street parkings, whose account the payparking API shows. */
        public int operatorId;
        public String operatorName;
    }

    public static final class Parking {
        public String id;
        public String zone;
        public String name;
        public String address;
        /** Formatted, as the parking card shows and dials it. */
        public String phone;
        public double lat;
        public double lon;
        /** Roubles for one hour. */
        public int pricePerHour;
        /** "HH:mm-HH:mm", the hours the parking is paid. */
        public String hours;
        public int seats;
        public int freeSeats;
        public List<String> features;
    }

    /** A post-pay ticket: its code, the parking and when parking began ("HH:mm", the last such time). */
    public static final class Ticket {
        public String code;
        public String parking;
        public String began;
    }

    /**
     * A banner, answered by both the banner library's campaigns and the adfox endpoint. Buttons
     * lead to url1 / url2 (e.g. "yandexparking://park/parking_id:1003"); the image is a file
     * beside data.json. shown: "always", "daily" or "once" (the default), the app's three adfox
     * requests.
     */
    public static final class Banner {
        public String id;
        public String title;
        public String text;
        public String image;
        public String button1;
        public String url1;
        public String button2;
        public String url2;
        public String shown;
    }

    public City city;
    /** Roubles on the parking account that each user's account opens with. */
    public double accountBalance;
    public List<Parking> parkings;
    public List<Ticket> tickets = new ArrayList<Ticket>();
    public List<Banner> banners = new ArrayList<Banner>();

    public static Data load() {
        try (Reader in = new InputStreamReader(Data.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Data.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Parking parking(String id) {
        for (Parking p : parkings) {
            if (p.id.equals(id) || p.zone.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
