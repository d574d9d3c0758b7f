// Stand-in for the app's backend server: zones, rates, fences, off days, monthly passes, lots and their
// occupancy, and paying for parking.
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.arr;
import static backend.BackendServer.obj;
import static backend.BackendServer.row;
import static backend.BackendServer.soap;
import static backend.BackendServer.status;

final class ParkingApi {
    private ParkingApi() { }

    static void register(BackendServer s, final State st) {
        // GET getZoneControl?keyCode=zone|fence&majlisId= -> [{perStatus, releaseDate, releaseStatus}]
        s.on("getZoneControl", r -> {
            State.Council c = st.council(r.get("majlisId"));
            if (c == null) return status("00100");
            return arr(obj("perStatus", "00000", "releaseDate", "fence".equals(r.get("keyCode")) ? c.fenceRelease : c.zoneRelease,
                    "releaseStatus", "1"));
        });

        // GET getFencing?majlisId=&fenceId= -> [{perStatus, fenceMajlis, fenceFence, fenceRecord, fenceLocation, fenceRadius}]
        s.on("getFencing", r -> {
            State.Council c = st.council(r.get("majlisId"));
            List<JsonObject> out = new ArrayList<JsonObject>();
            if (c != null)
                for (State.Zone z : c.zones)
                    if (r.get("fenceId").isEmpty() || r.get("fenceId").equalsIgnoreCase(z.id))
                        for (int i = 0; i < z.polygon.size(); i++)
                            out.add(obj("perStatus", "00000", "fenceMajlis", c.code, "fenceFence", z.id, "fenceRecord",
                                    String.valueOf(i + 1), "fenceLocation", z.polygon.get(i), "fenceRadius", "0"));
            return arr(out.toArray(new JsonObject[0]));
        });

        // GET inquiryRate2?majlisId= -> [{perStatus, zoneId, zoneName, zoneRateType, zonePrice, zoneGst, startTime, endTime,
        // maxHour, zoneType, rateDaily}]
        s.on("inquiryRate2", r -> {
            State.Council c = st.council(r.get("majlisId"));
            List<JsonObject> out = new ArrayList<JsonObject>();
            if (c != null)
                for (State.Zone z : c.zones)
                    out.add(obj("perStatus", "00000", "zoneId", z.id, "zoneName", z.name, "zoneRateType", z.rateType, "zonePrice", z.price,
                            "zoneGst", z.gst, "startTime", z.start, "endTime", z.end, "maxHour", z.maxHour, "zoneType", z.type,
                            "rateDaily", z.rateDaily));
            return arr(out.toArray(new JsonObject[0]));
        });

        // GET checkOffDay?majlisId=&tarikh=yyyy-MM-dd -> [{perStatus, holidayStatus}] ("0" a normal day, "1"-"4" notices)
        s.on("checkOffDay", r -> {
            State.Council c = st.council(r.get("majlisId"));
            if (c == null) return status("00100");
            String off = c.offDays.get(r.get("tarikh"));
            return arr(obj("perStatus", "00000", "holidayStatus", off == null ? "0" : off));
        });

        // SOAP InquiryMthlyPassPrice(majlisId) -> [status, price, tax]
        s.on("InquiryMthlyPassPrice", r -> {
            State.Council c = st.council(r.get("majlisId"));
            return c == null ? soap(r, row("status", "00100", "price", "0.00", "tax", "0.00"))
                    : soap(r, row("status", "00000", "price", c.passPrice, "tax", c.passTax));
        });

        // SOAP InquiryMthPass(obuPhone, majlisId, vehicleNo) -> one [status, vehicleNo, yyyyMM] per pass bought
        s.on("InquiryMthPass", r -> {
            State.User u = st.user(r.get("obuPhone"));
            List<String[]> rows = new ArrayList<String[]>();
            if (u != null)
                for (String[] p : u.passes)
                    if (p[0].equalsIgnoreCase(r.get("majlisId")) && (r.get("vehicleNo").isEmpty() || p[1].equalsIgnoreCase(r.get("vehicleNo"))))
                        rows.add(row("status", "00000", "vehicleNo", p[1], "yearMonth", p[2]));
            if (rows.isEmpty()) rows.add(row("status", "00100"));
            return soap(r, rows.toArray(new String[0][]));
        });

        // SOAP CountEmptyLot(majlis, searchDtime) -> one [status, lotId, lat, lng, vacant 1/0] per lot
        s.on("CountEmptyLot", r -> {
            State.Council c = st.council(r.get("majlis"));
            List<String[]> rows = new ArrayList<String[]>();
            if (c != null)
                for (State.Lot l : c.lots)
                    rows.add(row("status", "00000", "lotId", l.id, "lat", String.valueOf(l.lat), "lng", String.valueOf(l.lng),
                            "vacant", l.vacant() ? "1" : "0"));
            if (rows.isEmpty()) rows.add(row("status", "00100"));
            return soap(r, rows.toArray(new String[0][]));
        });

        // GET getNearestCountGroupingLot?latitude=&longitude=&distance=km -> per zone nearby
        // [{perStatus, totalVacantLot, lotLocation "lat;lng", lotStatus "5" some vacant, "1" none}]; 00100 when no group is near
        s.on("getNearestCountGroupingLot", r -> {
            double lat = Double.parseDouble(r.get("latitude")), lng = Double.parseDouble(r.get("longitude"));
            double km = Double.parseDouble(r.get("distance"));
            Map<String, int[]> vacant = new LinkedHashMap<String, int[]>();
            Map<String, State.Lot> first = new LinkedHashMap<String, State.Lot>();
            for (State.Council c : st.councils)
                for (State.Lot l : c.lots)
                    if (State.km(lat, lng, l.lat, l.lng) <= km) {
                        String k = c.code + "/" + l.zone;
                        if (!first.containsKey(k)) {
                            first.put(k, l);
                            vacant.put(k, new int[1]);
                        }
                        if (l.vacant()) vacant.get(k)[0]++;
                    }
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (String k : first.keySet())
                out.add(obj("perStatus", "00000", "totalVacantLot", String.valueOf(vacant.get(k)[0]), "lotLocation",
                        first.get(k).location(), "lotStatus", vacant.get(k)[0] > 0 ? "5" : "1"));
            return out.isEmpty() ? status("00100") : arr(out.toArray(new JsonObject[0]));
        });

        // GET inquiryNearestEmptyEachLot?lotLocation=lat;lng -> the vacant lots of that group [{perStatus, lotId, lotLocation, lotStatus "5"}]
        s.on("inquiryNearestEmptyEachLot", r -> {
            State.Lot near = st.nearestLot(r.get("lotLocation"), 1.0);
            List<JsonObject> out = new ArrayList<JsonObject>();
            if (near != null)
                for (State.Lot l : st.councilOf(near).lots)
                    if (l.zone.equals(near.zone) && l.vacant())
                        out.add(obj("perStatus", "00000", "lotId", l.id, "lotLocation", l.location(), "lotStatus", "5"));
            return out.isEmpty() ? status("00100") : arr(out.toArray(new JsonObject[0]));
        });

        // GET createDailyLotOccupancy?lotLocation=&obuPhone= -> the user heads for that lot: 00000 watching, 00200 taken
        s.on("createDailyLotOccupancy", r -> {
            State.User u = st.user(r.get("obuPhone"));
            State.Lot l = st.nearestLot(r.get("lotLocation"), 0.05);
            if (u == null || l == null) return status("00100");
            u.watchedLot = l.id;
            return status(l.vacant() ? "00000" : "00200");
        });

        // GET checkDailyLotOccupancy2?lotLocation=&obuPhone= -> 00000 still vacant, 00200 taken meanwhile
        s.on("checkDailyLotOccupancy2", r -> {
            State.Lot l = st.nearestLot(r.get("lotLocation"), 0.05);
            return status(l == null ? "00100" : l.vacant() ? "00000" : "00200");
        });

        // GET getNearestSuggestedLot?phoneNo= -> the vacant lot nearest to the one the user was heading for
        // {perStatus, lotId, lotLocation, lotStatus, lotDistance, lotStreetName}; 00200 none vacant
        s.on("getNearestSuggestedLot", r -> {
            State.User u = st.user(r.get("phoneNo"));
            State.Lot from = null;
            if (u != null)
                for (State.Council c : st.councils) if (State.lot(c, u.watchedLot) != null) from = State.lot(c, u.watchedLot);
            if (from == null) return status("00100");
            State.Lot best = null;
            for (State.Council c : st.councils)
                for (State.Lot l : c.lots)
                    if (l != from && l.vacant() && (best == null
                            || State.km(from.lat, from.lng, l.lat, l.lng) < State.km(from.lat, from.lng, best.lat, best.lng)))
                        best = l;
            if (best == null) return status("00200");
            State.Zone z = State.zone(st.councilOf(best), best.zone);
            return arr(obj("perStatus", "00000", "lotId", best.id, "lotLocation", best.location(), "lotStatus", "0",
                    "lotDistance", String.format("%.2f", State.km(from.lat, from.lng, best.lat, best.lng)),
                    "lotStreetName", z == null ? best.zone : z.name));
        });

        // GET payDailyLotOccupancy?location=lat;lng&lotVehicle=&lotStartTime=&lotEndTime= (';' for the space):
        // the lot at that place is taken until the end time
        s.on("payDailyLotOccupancy", r -> {
            State.Lot l = r.get("location").isEmpty() ? null : st.nearestLot(r.get("location"), 0.05);
            if (l == null) return status("00100");
            l.occupiedUntil = r.get("lotEndTime").replace(';', ' ');
            return status("00000");
        });

        // POST receiveParkingSMS4, body "phone,type,PARKin,rowId,majlis,now,zoneId,lotId,vehicle,card,start,end,version,flag"
        // (start/end yyyyMMdd HH:mm:ss; zoneId PASS buys the monthly pass of the start's month) -> [{perStatus, chargeAmt
        // (new balance), deductedAmt, clientRespCode, adjStarTime, adjEndTime, amountGst, payRefno}]; the end is cut at the
        // zone's closing time and the hourly rate charged by the minute. Refusals (perStatus, clientRespCode): 00100/01
        // unknown user, 00100/03 unknown council/zone, 00300/12 bad times, 00400/61 off-day, 00400/04 outside the zone's
        // hours, 00400/62 the zone's daily hours (maxHour, 0 none) for the vehicle used up, 00200/02 balance too low
        s.on("receiveParkingSMS4", r -> {
            String[] f = r.body.trim().split(",", -1);
            if (f.length < 12) return reply("00300", "12", "0.00", "0.00", "", "", "");
            State.User u = st.user(f[0]);
            State.Council c = st.council(f[4]);
            String zoneId = f[6].trim(), lotId = f[7].trim(), vehicle = f[8].trim().toUpperCase();
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
            fmt.setLenient(false);
            Date start, end;
            try {
                start = fmt.parse(f[10].trim());
                end = fmt.parse(f[11].trim());
            } catch (Exception e) {
                return reply("00300", "12", u == null ? "0.00" : u.balance, "0.00", f[10], f[11], "");
            }
            boolean pass = zoneId.equalsIgnoreCase("PASS");
            State.Zone z = c == null ? null : State.zone(c, zoneId);
            State.Lot lot = c == null ? null : State.lot(c, lotId);
            if (z == null && lot != null && !pass) z = State.zone(c, lot.zone);
            if (u == null) return reply("00100", "01", "0.00", "0.00", f[10], f[11], "");
            if (c == null || (z == null && !pass)) return reply("00100", "03", u.balance, "0.00", f[10], f[11], "");
            BigDecimal charge;
            String yearMonth = new SimpleDateFormat("yyyyMM").format(start);
            if (pass) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(start);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                start = cal.getTime();
                cal.add(Calendar.MONTH, 1);
                cal.add(Calendar.SECOND, -1);
                end = cal.getTime();
                charge = State.money(c.passPrice);
            } else {
                String day = new SimpleDateFormat("yyyyMMdd").format(start), off = c.offDays.get(new SimpleDateFormat("yyyy-MM-dd").format(start));
                if (off != null && !off.equals("0")) return reply("00400", "61", u.balance, "0.00", f[10], f[11], "");
                Date open, close;
                try {
                    SimpleDateFormat hours = new SimpleDateFormat("yyyyMMdd HH:mm"); // lenient: "24:00" closes at midnight
                    open = hours.parse(day + " " + z.start);
                    close = hours.parse(day + " " + z.end);
                } catch (Exception e) {
                    return reply("00100", "03", u.balance, "0.00", f[10], f[11], "");
                }
                if (start.before(open) || !start.before(close)) return reply("00400", "04", u.balance, "0.00", f[10], f[11], "");
                if (end.after(close)) end = close;
                long minutes = (end.getTime() - start.getTime()) / 60000;
                if (minutes <= 0) return reply("00300", "12", u.balance, "0.00", f[10], f[11], "");
                long today = 0;
                for (State.Txn t : u.txns)
                    if (t.trx.equals("2000") && t.majlis.equals(c.code) && t.zone.equalsIgnoreCase(z.id) && t.vehicle.equals(vehicle) && t.start.startsWith(day))
                        today += Long.parseLong(t.minutes);
                long cap = Long.parseLong(z.maxHour) * 60; // 0: no cap
                if (cap > 0 && today + minutes > cap) return reply("00400", "62", u.balance, "0.00", f[10], f[11], "");
                boolean hasPass = false;
                for (String[] p : u.passes) hasPass |= p[0].equals(c.code) && p[1].equalsIgnoreCase(vehicle) && p[2].equals(yearMonth);
                charge = hasPass ? BigDecimal.ZERO : State.money(z.price).multiply(BigDecimal.valueOf(minutes)).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP);
            }
            if (State.money(u.balance).compareTo(charge) < 0) return reply("00200", "02", u.balance, "0.00", f[10], f[11], "");
            u.balance = State.fmt(State.money(u.balance).subtract(charge));
            State.Txn t = st.addTxn(u, "debit", pass ? "2200" : "2000", charge);
            t.majlis = c.code;
            t.vehicle = vehicle;
            t.start = pass ? new SimpleDateFormat("yyyy-MM-dd").format(start) : fmt.format(start);
            t.end = pass ? new SimpleDateFormat("yyyy-MM-dd").format(end) : fmt.format(end);
            t.minutes = String.valueOf((end.getTime() - start.getTime() + 1000) / 60000);
            t.zone = pass ? "PASS" : z.id;
            t.lot = pass ? "PASS" : lotId.isEmpty() ? "-" : lotId;
            if (pass) u.passes.add(new String[] {c.code, vehicle, yearMonth});
            if (lot != null && !pass) lot.occupiedUntil = fmt.format(end);
            return reply("00000", "00", u.balance, State.fmt(charge), fmt.format(start), fmt.format(end), t.ref);
        });
    }

    private static String reply(String status, String code, String balance, String deducted, String start, String end, String ref) {
        return arr(obj("perStatus", status, "chargeAmt", balance, "deductedAmt", deducted, "clientRespCode", code,
                "adjStarTime", start, "adjEndTime", end, "amountGst", "0.00", "payRefno", ref));
    }
}
