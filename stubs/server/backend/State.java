// Stand-in for the app's backend server: its in-memory data, seeded from seed.json and changed by what users do.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class State {

    public static final class App { public String name, latestVersion, minVersion; }

    public static final class Zone {
        public String id, name, rateType, price, gst, start, end, maxHour, type, rateDaily;
        public List<String> polygon = new ArrayList<String>();
    }

    public static final class Lot {
        public String id, zone, occupiedUntil = "";
        public double lat, lng;
        public boolean occupied;
        String location() { return lat + ";" + lng; }
        boolean vacant() { return !occupied && occupiedUntil.compareTo(stamp()) <= 0; }
    }

    public static final class Banner { public String imageType, name, label, start, end, link; }

    public static final class Council {
        public String code, name, passPrice, passTax, zoneRelease, fenceRelease;
        public Map<String, String> offDays = new LinkedHashMap<String, String>();
        public Map<String, String> message = new LinkedHashMap<String, String>();
        public List<Zone> zones = new ArrayList<Zone>();
        public List<Lot> lots = new ArrayList<Lot>();
        public List<Banner> banners = new ArrayList<Banner>();
    }

    public static final class Txn {
        public String kind, trx, date, amount, majlis = "", ref = "", vehicle = "", transId = "", phone = "",
                remarks = "", balance = "", start = "", end = "", lot = "", zone = "", minutes = "";
    }

    public static final class User {
        public String phone, ic = "", name = "", birthDate = "", email = "", pin = "", balance = "0.00",
                fcmToken = "", takenCode = "";
        public boolean signedOn;
        public Map<String, String> vehicles = new LinkedHashMap<String, String>();
        public List<Txn> txns = new ArrayList<Txn>();
        public List<String[]> passes = new ArrayList<String[]>(); // {majlis, vehicle, yyyyMM}
        public String watchedLot = "";
        boolean registered() { return name != null && !name.isEmpty(); }
        /** 8 characters, as the referral screen's eight boxes take them. */
        String shareCode() { return "PSP" + key(phone).substring(Math.max(0, key(phone).length() - 5)); }
    }

    public static final class Compound {
        public String refNo, majlis, plate, ic, zone, lot, date, time, model, colour, amount, code, codeDesc,
                category, types, roadtax, status, vote;
        public int photos;
    }

    public static final class Voucher { public String code, amount, expiry, redeemedBy = ""; }

    public static final class PrepaidPin { public String pin, amount, usedBy = ""; }

    public static final class Invite { public String from, friend, code, name; }

    public App app = new App();
    public Map<String, String> promotions = new LinkedHashMap<String, String>();
    public String referralReward = "0.00";
    public List<Council> councils = new ArrayList<Council>();
    public List<User> users = new ArrayList<User>();
    public List<Compound> compounds = new ArrayList<Compound>();
    public List<Voucher> vouchers = new ArrayList<Voucher>();
    public List<PrepaidPin> prepaidPins = new ArrayList<PrepaidPin>();
    public List<Invite> invites = new ArrayList<Invite>();
    int nextRef = 1;

    /** Loads the seed file, or the seed.json beside this class when seed is null. */
    public static State load(Path seed) throws IOException {
        InputStream in = seed != null ? Files.newInputStream(seed) : State.class.getResourceAsStream("seed.json");
        if (in == null) in = Files.newInputStream(java.nio.file.Paths.get("stubs/server/backend/seed.json"));
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, State.class);
        }
    }

    /** A phone as the app sends it (+60…, 60…, 0…, with or without '+') reduced to its digits with country code. */
    static String key(String phone) {
        String d = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        if (d.startsWith("0")) return "6" + d;
        return d.startsWith("6") ? d : "60" + d;
    }

    public User user(String phone) {
        String k = key(phone);
        for (User u : users) if (key(u.phone).equals(k)) return u;
        return null;
    }

    User userOrNew(String phone) {
        User u = user(phone);
        if (u == null) {
            u = new User();
            u.phone = "+" + key(phone);
            users.add(u);
        }
        return u;
    }

    public Council council(String code) {
        for (Council c : councils) if (c.code.equalsIgnoreCase(code == null ? "" : code.trim())) return c;
        return "MBSP".equalsIgnoreCase(code) ? council("MPSP") : null;
    }

    Compound compound(String refNo) {
        for (Compound c : compounds) if (c.refNo.equalsIgnoreCase(refNo)) return c;
        return null;
    }

    static Zone zone(Council c, String id) {
        for (Zone z : c.zones) if (z.id.equalsIgnoreCase(id)) return z;
        return null;
    }

    static Lot lot(Council c, String id) {
        for (Lot l : c.lots) if (l.id.equalsIgnoreCase(id)) return l;
        return null;
    }

    /** The lot nearest to "lat;lng" in any council, within maxKm. */
    Lot nearestLot(String location, double maxKm) {
        String[] p = location.split("[;,]");
        double lat = Double.parseDouble(p[0].trim()), lng = Double.parseDouble(p[1].trim());
        Lot best = null;
        for (Council c : councils)
            for (Lot l : c.lots)
                if (km(lat, lng, l.lat, l.lng) <= maxKm && (best == null || km(lat, lng, l.lat, l.lng) < km(lat, lng, best.lat, best.lng)))
                    best = l;
        return best;
    }

    Council councilOf(Lot lot) {
        for (Council c : councils) if (c.lots.contains(lot)) return c;
        return null;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    Txn addTxn(User u, String kind, String trx, BigDecimal amount) {
        Txn t = new Txn();
        t.kind = kind;
        t.trx = trx;
        t.amount = fmt(amount);
        t.date = now("yyyy-MM-dd HH:mm:ss");
        t.ref = String.format("R%08d", nextRef++);
        t.balance = u.balance;
        u.txns.add(0, t);
        return t;
    }

    static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String fmt(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static String now(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }

    static String stamp() { return now("yyyyMMdd HH:mm:ss"); }
}
