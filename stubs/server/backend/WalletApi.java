// Stand-in for the app's backend server: the e-wallet (balance, prepaid PINs, vouchers, transfers), histories,
// receipts, and compounds (look-up, photos, payment).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static backend.BackendServer.arr;
import static backend.BackendServer.obj;
import static backend.BackendServer.row;
import static backend.BackendServer.soap;
import static backend.BackendServer.xml;

final class WalletApi {
    private WalletApi() { }

    private static final int PAGE = 10;

    static void register(BackendServer s, final State st) {
        // GET getCreditBalance?obuPhone=&icno= -> XML perStatus, creditBalance (00100 unknown user)
        s.on("getCreditBalance", r -> {
            State.User u = st.user(r.get("obuPhone"));
            if (u == null || !u.registered()) return xml("wallet", "perStatus", "00100");
            return xml("wallet", "perStatus", "00000", "creditBalance", u.balance);
        });

        // SOAP TopUpCredit(obuPhone, inputChannel, topUp = 15-digit prepaid PIN, majlisId) -> [status, balance]
        s.on("TopUpCredit", r -> {
            State.User u = st.user(r.get("obuPhone"));
            if (u == null) return soap(r, row("status", "00200", "balance", "0.00"));
            for (State.PrepaidPin p : st.prepaidPins)
                if (p.pin.equals(r.get("topUp")) && p.usedBy.isEmpty()) {
                    p.usedBy = u.phone;
                    credit(st, u, State.money(p.amount), "9000", "PIN " + p.pin.substring(p.pin.length() - 4));
                    return soap(r, row("status", "00000", "balance", u.balance));
                }
            return soap(r, row("status", "00100", "balance", u.balance));
        });

        // GET redeemVoucher?obuPhone=&noVoucher= -> [{perStatus, creditBalance}]: 00110 invalid, 00120 expired, 00130 used
        s.on("redeemVoucher", r -> {
            State.User u = st.user(r.get("obuPhone"));
            if (u == null) return arr(obj("perStatus", "00100", "creditBalance", "0.00"));
            for (State.Voucher v : st.vouchers)
                if (v.code.equalsIgnoreCase(r.get("noVoucher"))) {
                    String code = !v.redeemedBy.isEmpty() ? "00130" : v.expiry.compareTo(State.now("yyyy-MM-dd")) < 0 ? "00120" : "00000";
                    if (code.equals("00000")) {
                        v.redeemedBy = u.phone;
                        credit(st, u, State.money(v.amount), "5500", "EKUPON " + v.code);
                    }
                    return arr(obj("perStatus", code, "creditBalance", u.balance));
                }
            return arr(obj("perStatus", "00110", "creditBalance", u.balance));
        });

        // GET getParticularExist?obuPhone=60… -> [{perStatus, transName}]
        s.on("getParticularExist", r -> {
            State.User u = st.user(r.get("obuPhone"));
            return u != null && u.registered() ? arr(obj("perStatus", "00000", "transName", u.name))
                    : arr(obj("perStatus", "00100", "transName", ""));
        });

        // GET eWalletTransfer?senderPhoneNo=&icNo=&receiverPhoneNo=&transferAmount=&majlisId= -> XML perStatus
        // 00000 done, 00100 no such receiver, 00200 balance too low, 00300 sender unknown or IC mismatch, 00400 bad amount
        s.on("eWalletTransfer", r -> {
            State.User from = st.user(r.get("senderPhoneNo")), to = st.user(r.get("receiverPhoneNo"));
            BigDecimal amt = State.money(r.get("transferAmount"));
            String code = from == null || !from.ic.equalsIgnoreCase(r.get("icNo")) ? "00300"
                    : to == null || !to.registered() || to == from ? "00100"
                    : amt == null || amt.signum() <= 0 ? "00400"
                    : State.money(from.balance).compareTo(amt) < 0 ? "00200" : "00000";
            if (code.equals("00000")) {
                from.balance = State.fmt(State.money(from.balance).subtract(amt));
                State.Txn t = st.addTxn(from, "credit", "9011", amt);
                t.transId = "9011";
                t.phone = to.phone;
                t.remarks = to.phone;
                t.majlis = r.get("majlisId");
                to.balance = State.fmt(State.money(to.balance).add(amt));
                State.Txn t2 = st.addTxn(to, "credit", "9010", amt);
                t2.transId = "9010";
                t2.phone = from.phone;
                t2.remarks = from.phone;
                t2.majlis = r.get("majlisId");
            }
            return xml("transfer", "perStatus", code);
        });

        // GET inquiryAllHistory?obuPhone=&rowNo= -> XML records of payments (parking, passes, compounds), PAGE at a time
        s.on("inquiryAllHistory", r -> {
            List<State.Txn> list = txns(st, r.get("obuPhone"), "debit");
            StringBuilder b = new StringBuilder("<history>");
            int from = num(r.get("rowNo"));
            for (int i = from; i < list.size() && i < from + PAGE; i++) {
                State.Txn t = list.get(i);
                b.append(xml("trans", "perStatus", "00000", "transVehicleNo", t.vehicle, "transDate", t.date, "transAmt", t.amount,
                        "transTrx", t.trx, "transMajlis", t.majlis, "transRef", t.ref, "transRowNo", String.valueOf(i + 1)));
            }
            if (from >= list.size()) b.append(xml("trans", "perStatus", "00100"));
            return b.append("</history>").toString();
        });

        // GET inquiryPrepaidHistory2?majlisId=&obuPhone=&rowNo=&inquiryType=topup -> XML records of reloads and transfers
        s.on("inquiryPrepaidHistory2", r -> {
            List<State.Txn> list = txns(st, r.get("obuPhone"), "credit");
            StringBuilder b = new StringBuilder("<history>");
            int from = num(r.get("rowNo"));
            for (int i = from; i < list.size() && i < from + PAGE; i++) {
                State.Txn t = list.get(i);
                b.append(xml("trans", "perStatus", "00000", "transId", t.transId, "transPhone", t.phone, "transRemarks", t.remarks,
                        "transBalance", t.balance, "transAmt", t.amount, "transTrx", t.trx, "transDate", t.date,
                        "transRowNo", String.valueOf(i + 1)));
            }
            if (from >= list.size()) b.append(xml("trans", "perStatus", "00100"));
            return b.append("</history>").toString();
        });

        // GET inquiryAllHistoryParking?obuPhone=&rowNo= -> XML parking/pass record(s): the one at rowNo of
        // inquiryAllHistory, or all of them for rowNo 0
        s.on("inquiryAllHistoryParking", r -> {
            List<State.Txn> list = txns(st, r.get("obuPhone"), "debit");
            int at = num(r.get("rowNo"));
            StringBuilder b = new StringBuilder("<history>");
            for (int i = 0; i < list.size(); i++) {
                State.Txn t = list.get(i);
                if ((at == 0 || at == i + 1) && !t.start.isEmpty())
                    b.append(xml("trans", "perStatus", "00000", "transCharge", t.amount, "transDate", t.date, "transEndTime", t.end,
                            "transLot", t.lot, "transMajlis", t.majlis, "transMinit", t.minutes, "transRef", t.ref,
                            "transStartTime", t.start, "transTxn", t.trx, "transVehicleNo", t.vehicle, "transZone", t.zone,
                            "transRowNo", String.valueOf(i + 1)));
            }
            if (b.length() == 9) b.append(xml("trans", "perStatus", "00100"));
            return b.append("</history>").toString();
        });

        // GET printReceipt / printReceipt2 ?txnType=&majlisId=&obuPhone=&refNumber=&txnDate=[&noKereta=]: e-mails a receipt
        // -> XML whose last text is the status (00000 sent, 00100 no such payment or no e-mail)
        BackendServer.Handler receipt = r -> xml("receipt", "perStatus", receipt(st, r.get("obuPhone"), r.get("refNumber")));
        s.on("printReceipt", receipt);
        s.on("printReceipt2", receipt);

        // POST printMultiReceipt, JSON [{obuPhone, majlisId, txnType, referNumber, txnDate}] -> XML, one perStatus each
        s.on("printMultiReceipt", r -> {
            StringBuilder b = new StringBuilder("<receipts>");
            for (JsonElement e : JsonParser.parseString(r.body).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                b.append(xml("receipt", "perStatus", receipt(st, str(o, "obuPhone"), str(o, "referNumber"))));
            }
            return b.append("</receipts>").toString();
        });

        // GET getCompoundbyNTKno?majlisId=&ntkNo=&group= (01/04 compound no, 02 vehicle, 05 ID no) -> JSON array
        s.on("getCompoundbyNTKno", r -> {
            String key = r.get("ntkNo").replace(" ", ""), group = r.get("group");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (State.Compound c : st.compounds) {
                String field = group.equals("02") ? c.plate : group.equals("05") ? c.ic : c.refNo;
                if (c.majlis.equalsIgnoreCase(r.get("majlisId")) && field.equalsIgnoreCase(key))
                    out.add(obj("perStatus", "00000", "offRefno", c.refNo, "offZone", c.zone, "offDate", c.date, "offTime", c.time,
                            "offLot", c.lot, "offModel", c.model, "offWarna", c.colour, "offRm", c.amount, "offCodeDesc", c.codeDesc,
                            "offCategory", c.category, "offTypes", c.types, "offRoadtax", c.roadtax, "offStatus", c.status,
                            "offCode", c.code, "offVote", c.vote, "offIdno", c.plate));
            }
            return arr(out.toArray(new JsonObject[0]));
        });

        // SOAP DownloadImage(offenceMajlisId, offenceRefno, offenceDate yyyyMMdd, offenceVehicle)
        // -> [status, name1, base64 image1, … name5, image5]; 00100 when the compound has no photo
        s.on("DownloadImage", r -> {
            State.Compound c = st.compound(r.get("offenceRefno"));
            for (State.Compound k : st.compounds) // non-TLK rows send their lot, not the reference
                if (c == null && k.majlis.equalsIgnoreCase(r.get("offenceMajlisId")) && k.plate.equalsIgnoreCase(r.get("offenceVehicle"))
                        && k.date.replace("-", "").equals(r.get("offenceDate"))) c = k;
            int n = c == null ? 0 : Math.min(5, c.photos);
            String[] row = new String[22];
            row[0] = "status";
            row[1] = c == null ? "00200" : n == 0 ? "00100" : "00000";
            for (int i = 0; i < 5; i++) {
                row[2 + 4 * i] = "fileName" + (i + 1);
                row[3 + 4 * i] = i < n ? c.refNo + "_" + (i + 1) + ".png" : "";
                row[4 + 4 * i] = "image" + (i + 1);
                row[5 + 4 * i] = i < n ? Base64.getEncoder().encodeToString(BackendServer.image(c.refNo.hashCode() + i, 320, 240)) : "";
            }
            return soap(r, row);
        });

        // SOAP PayCompound(majlisId, obuPhone, vehicleNo, refNo "REF,REF-1", amountRm) and PayCompoundWtf(… wtfCategory)
        // -> [status, balance]: 00000 paid, 00100 not payable, 00200 balance too low
        BackendServer.Handler pay = r -> {
            State.User u = st.user(r.get("obuPhone"));
            State.Compound c = st.compound(r.get("refNo").split(",")[0].trim());
            BigDecimal amt = State.money(r.get("amountRm"));
            if (u == null) return soap(r, row("status", "00100", "balance", "0.00"));
            if (c == null || !c.majlis.equalsIgnoreCase(r.get("majlisId")) || !c.status.equals("01") || amt == null
                    || amt.compareTo(State.money(c.amount)) != 0)
                return soap(r, row("status", "00100", "balance", u.balance));
            if (State.money(u.balance).compareTo(amt) < 0) return soap(r, row("status", "00200", "balance", u.balance));
            u.balance = State.fmt(State.money(u.balance).subtract(amt));
            c.status = "06";
            String cat = r.soapMethod.equals("PayCompound") ? "TLK" : r.get("wtfCategory");
            State.Txn t = st.addTxn(u, "debit", cat.equals("TLK") ? "2100" : cat.equals("WTF") ? "2110" : "2140", amt);
            t.majlis = c.majlis;
            t.vehicle = c.plate;
            t.ref = c.refNo;
            return soap(r, row("status", "00000", "balance", u.balance));
        };
        s.on("PayCompound", pay);
        s.on("PayCompoundWtf", pay);
    }

    static void credit(State st, State.User u, BigDecimal amt, String trx, String remarks) {
        u.balance = State.fmt(State.money(u.balance).add(amt));
        State.Txn t = st.addTxn(u, "credit", trx, amt);
        t.remarks = remarks;
    }

    private static List<State.Txn> txns(State st, String phone, String kind) {
        List<State.Txn> out = new ArrayList<State.Txn>();
        State.User u = st.user(phone);
        if (u != null) for (State.Txn t : u.txns) if (t.kind.equals(kind)) out.add(t);
        return out;
    }

    private static String receipt(State st, String phone, String ref) {
        State.User u = st.user(phone);
        if (u == null || u.email.isEmpty()) return "00100";
        for (State.Txn t : u.txns) if (t.ref.equalsIgnoreCase(ref.trim())) return "00000";
        return "00100";
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int num(String s) {
        try {
            return Math.max(0, Integer.parseInt(s.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
