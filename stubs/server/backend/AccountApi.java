// Stand-in for the app's backend server: app version, sign-up, PINs, profile, vehicles, FCM tokens, messages,
// promotions and referrals.
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.arr;
import static backend.BackendServer.obj;
import static backend.BackendServer.row;
import static backend.BackendServer.soap;
import static backend.BackendServer.status;
import static backend.BackendServer.xml;

final class AccountApi {
    private AccountApi() { }

    static void register(BackendServer s, final State st) {
        // SOAP InquiryAppsVersion(appsName, appsversion) -> [status, message]: 00500 must update, 00200 may update
        s.on("InquiryAppsVersion", r -> {
            String v = r.get("appsversion");
            String code = compare(v, st.app.minVersion) < 0 ? "00500" : compare(v, st.app.latestVersion) < 0 ? "00200"
                    : compare(v, st.app.latestVersion) == 0 ? "00000" : "00100";
            return soap(r, row("status", code, "latestVersion", st.app.latestVersion));
        });

        // GET getParticularNew?phoneNo= -> [{perStatus, icno, name, birtdDate, email}]
        s.on("getParticularNew", r -> {
            State.User u = st.user(r.get("phoneNo"));
            if (u == null || !u.registered()) return arr(obj("perStatus", "00100", "icno", "", "name", "", "birtdDate", "", "email", ""));
            return arr(obj("perStatus", "00000", "icno", u.ic, "name", u.name, "birtdDate", u.birthDate, "email", u.email));
        });

        // GET queryUserId?phoneNo=&pin=&mode=I|U -> [{perStatus}]: I 00000 match, 00100 no PIN, 00500 wrong; U stores
        s.on("queryUserId", r -> {
            String pin = r.get("pin");
            if ("U".equals(r.get("mode"))) {
                if (pin.isEmpty()) return status("00300");
                st.userOrNew(r.get("phoneNo")).pin = pin;
                return status("00000");
            }
            State.User u = st.user(r.get("phoneNo"));
            if (u == null || u.pin.isEmpty()) return status("00100");
            return status(u.pin.equals(pin) ? "00000" : "00500");
        });

        // GET getMailLink?phoneNo=&type=PIN|IC -> [{perStatus}] 00000 when the user has an e-mail to send it to
        s.on("getMailLink", r -> {
            State.User u = st.user(r.get("phoneNo"));
            return status(u != null && !u.email.isEmpty() ? "00000" : "00100");
        });

        // GET signOn?phoneNo=&flag=1|0
        s.on("signOn", r -> {
            State.User u = st.user(r.get("phoneNo"));
            if (u == null) return status("00100");
            u.signedOn = "1".equals(r.get("flag"));
            return status("00000");
        });

        // GET updateFcmToken?phoneNo=&fcmToken=
        s.on("updateFcmToken", r -> {
            State.User u = st.user(r.get("phoneNo"));
            if (u == null || r.get("fcmToken").isEmpty()) return status("00100");
            u.fcmToken = r.get("fcmToken");
            return status("00000");
        });

        // SOAP Registration(icno, phoneNo, birtdDate, name, appsOri, email, txnType, tacToken) -> [status, message]
        // txnType "0" new, "2" re-registration (IC and birth date must match), other: profile update
        s.on("Registration", r -> {
            String phone = r.get("phoneNo"), ic = r.get("icno"), birth = r.get("birtdDate"), type = r.get("txnType");
            String name = r.get("name");
            try {
                name = URLDecoder.decode(name, "UTF-8"); // the app URL-encodes the name
            } catch (IllegalArgumentException e) {
                // keep it as sent
            }
            if (phone.replaceAll("[^0-9]", "").isEmpty() || ic.isEmpty() || name.isEmpty())
                return soap(r, row("status", "00300", "message", "incomplete"));
            State.User u = st.user(phone);
            if ("2".equals(type) && (u == null || !u.registered() || !u.ic.equalsIgnoreCase(ic) || !u.birthDate.equals(birth)))
                return soap(r, row("status", "00400", "message", "mismatch"));
            if ("0".equals(type) && u != null && u.registered() && !u.ic.equalsIgnoreCase(ic))
                return soap(r, row("status", "00400", "message", "mismatch"));
            if (!"0".equals(type) && !"2".equals(type) && (u == null || !u.registered()))
                return soap(r, row("status", "00100", "message", "not registered"));
            u = st.userOrNew(phone);
            u.ic = ic;
            u.name = name;
            u.birthDate = birth;
            u.email = r.get("email");
            return soap(r, row("status", "00000", "message", "registered"));
        });

        // GET getRegisterVehicle?obuPhone=+60… -> [{user_vehicle_phone, user_vehicle_vehicle, user_vehicle_desc, user_vehicle_create_date}]
        s.on("getRegisterVehicle", r -> {
            State.User u = st.user(r.get("obuPhone"));
            List<JsonObject> out = new ArrayList<JsonObject>();
            if (u != null)
                for (Map.Entry<String, String> v : u.vehicles.entrySet())
                    out.add(obj("user_vehicle_phone", u.phone, "user_vehicle_vehicle", v.getKey(), "user_vehicle_desc", v.getValue(),
                            "user_vehicle_create_date", State.now("yyyy-MM-dd")));
            return arr(out.toArray(new JsonObject[0]));
        });

        // GET createRegisterVehicle?majlisId=&phoneNo=&vehicleNo=&vehicleDesc=&txnType=0
        s.on("createRegisterVehicle", r -> vehicle(st, r.get("phoneNo"), r.get("vehicleNo"), r.get("vehicleDesc"), r.get("txnType"))
                ? status("00000") : status("00100"));

        // SOAP RegisterVehicle(majlisId, phoneNo, vehicleNo, txnType "0" add / "1" delete) -> [status]
        s.on("RegisterVehicle", r -> soap(r, row("status",
                vehicle(st, r.get("phoneNo"), r.get("vehicleNo"), "", r.get("txnType")) ? "00000" : "00100")));

        // GET checkPromoAktif2?promoProgram= -> XML perStatus (00000 active, 00300 ended, 00900 maintenance)
        s.on("checkPromoAktif2", r -> {
            String code = st.promotions.get(r.get("promoProgram"));
            return xml("promo", "promoProgram", r.get("promoProgram"), "perStatus", code == null ? "00300" : code);
        });

        // GET getPromoBanner?majlisId=&imageType= -> [{perStatus, imageName, promoStartDate, promoEndDate, promoImage, promoImageLabel, promoImageHostUrl}]
        s.on("getPromoBanner", r -> {
            State.Council c = st.council(r.get("majlisId"));
            List<JsonObject> out = new ArrayList<JsonObject>();
            String today = State.now("yyyy-MM-dd");
            if (c != null)
                for (State.Banner b : c.banners)
                    if (b.imageType.equals(r.get("imageType")) && b.start.compareTo(today) <= 0 && b.end.compareTo(today) >= 0)
                        out.add(obj("perStatus", "00000", "imageName", b.name, "promoStartDate", b.start, "promoEndDate", b.end,
                                "promoImage", r.host + "/images/" + b.name, "promoImageLabel", b.label, "promoImageHostUrl", b.link));
            return arr(out.toArray(new JsonObject[0]));
        });

        // GET getGeneralMessage?majlisId=&appId=&phone= -> [{perStatus, messageEn, messageBM}]
        s.on("getGeneralMessage", r -> {
            State.Council c = st.council(r.get("majlisId"));
            if (c == null || c.message.get("en") == null) return status("00100");
            return arr(obj("perStatus", "00000", "messageEn", c.message.get("en"), "messageBM", c.message.get("bm")));
        });

        // GET fetchReferCode?obuPhone= -> XML perStatus, sharecode (00300: the referral programme ended)
        s.on("fetchReferCode", r -> {
            State.User u = st.user(r.get("obuPhone"));
            if (u == null || !u.registered()) return xml("refer", "perStatus", "00100");
            if (!"00000".equals(st.promotions.get("ProgB"))) return xml("refer", "perStatus", "00300");
            return xml("refer", "perStatus", "00000", "sharecode", u.shareCode());
        });

        // POST insertReferCode, body "myPhone,friendMsisdn,code,driverName": remembers the invitation
        s.on("insertReferCode", r -> {
            String[] f = r.body.trim().split(",", -1);
            State.User u = f.length >= 3 ? st.user(f[0]) : null;
            if (u == null || !u.shareCode().equals(f[2].trim())) return xml("refer", "perStatus", "00100");
            State.Invite i = new State.Invite();
            i.from = u.phone;
            i.friend = State.key(f[1]);
            i.code = f[2].trim();
            i.name = f.length > 3 ? f[3].trim() : u.name;
            st.invites.add(i);
            return xml("refer", "perStatus", "00000");
        });

        // GET retrieveReferCode?obuPhone= -> XML groups perStatus, sharecode, shareName of the codes sent to this phone
        s.on("retrieveReferCode", r -> {
            StringBuilder b = new StringBuilder("<refers>");
            String k = State.key(r.get("obuPhone"));
            for (State.Invite i : st.invites)
                if (i.friend.equals(k))
                    b.append(xml("refer", "perStatus", "00000", "sharecode", i.code, "shareName", i.name));
            if (b.length() == 8) b.append(xml("refer", "perStatus", "00100"));
            return b.append("</refers>").toString();
        });

        // POST registerReferCode, body "phone,code" -> XML perStatus: 00000 ok (referrer rewarded), 00100 invalid, 00300 taken
        s.on("registerReferCode", r -> {
            String[] f = r.body.trim().split(",", -1);
            if (f.length < 2) return xml("refer", "perStatus", "00100");
            State.User me = st.userOrNew(f[0]), referrer = null;
            for (State.User u : st.users) if (u != me && u.registered() && u.shareCode().equalsIgnoreCase(f[1].trim())) referrer = u;
            if (referrer == null) return xml("refer", "perStatus", "00100");
            if (!me.takenCode.isEmpty()) return xml("refer", "perStatus", "00300");
            me.takenCode = referrer.shareCode();
            BigDecimal reward = State.money(st.referralReward);
            referrer.balance = State.fmt(State.money(referrer.balance).add(reward));
            State.Txn t = st.addTxn(referrer, "credit", "9000", reward);
            t.remarks = me.phone;
            return xml("refer", "perStatus", "00000");
        });
    }

    private static boolean vehicle(State st, String phone, String plate, String desc, String txnType) {
        State.User u = st.user(phone);
        plate = plate.replace(" ", "").toUpperCase();
        if (u == null || plate.isEmpty()) return false;
        if ("1".equals(txnType)) return u.vehicles.remove(plate) != null;
        u.vehicles.put(plate, desc);
        return true;
    }

    /** Compares dotted version numbers ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("[^0-9].*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }
}
