/*
 * Exercises bundled library code directly, without the app's screens: a Barcode read from a
 * hand-written safe parcel, a clearcut log task with its Throttle, and PolygonContainment's
 * point-in-polygon check with rhumb-line or great-circle edges. Each test builds its inputs in
 * place and checks the results field by field, and none talks to the fake server.
 */
package com.draveren.psppark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.Parcel;
import clearcut.util.ClearcutLogTask;
import clearcut.util.Throttle;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.vision.x;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.clearcut.DynamiteClearcutLogger;
import geo.math.PolygonContainment;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The library code recovered into the app: barcode parcels, clearcut logging, polygon containment. */
public class RecoveredLibraryTest extends AppTestBase {

    /** A barcode in the safe-parcel layout BarcodeCreator reads, with a field it does not know, comes back whole. */
    @Test
    public void barcodeParcelIsReadBackWithItsNestedData() {
        // These nested values are written below as parcelables in fields 13 to 15, and each must
        // come back with its inner fields intact.
        Barcode.CalendarEvent event = new Barcode.CalendarEvent("Meeting", "Parking", "George Town", "MBPP", "CONFIRMED",
                new Barcode.CalendarDateTime(2024, 5, 1, 9, 30, 0, false, "20240501T093000"),
                new Barcode.CalendarDateTime(2024, 5, 1, 11, 0, 0, true, "20240501T110000Z"));
        Barcode.ContactInfo contact = new Barcode.ContactInfo(
                new Barcode.PersonName("Ahmad", "Ahmad Bin Ali", "Ali", "Bin", "Encik", "", ""), "MBPP", "Officer",
                new Barcode.Phone[] {new Barcode.Phone(1, "041234567"), new Barcode.Phone(4, "0123456789")},
                new Barcode.Email[] {new Barcode.Email(2, "ahmad@example.org", null, null)},
                new String[] {"https://example.org"},
                new Barcode.Address[] {new Barcode.Address(1, new String[] {"1 Lebuh Chulia", "10200 George Town"})});
        Barcode.DriverLicense licence = new Barcode.DriverLicense("MY", "2030-01-01", "Ahmad", "2020-01-01", "Bin", "Ali",
                "D1234567", "1980-01-01", "M", "1 Lebuh Chulia", "George Town", "Penang", "10200", "DL");

        Parcel p = Parcel.obtain();
        // The returned header position lets finishObjectHeader fill in the object's total length,
        // which the reader needs in order to know where the object ends.
        int h = SafeParcelWriter.beginObjectHeader(p);
        SafeParcelWriter.writeInt(p, 2, 1);
        SafeParcelWriter.writeString(p, 3, "MECARD:N:Ali,Ahmad;;", false);
        SafeParcelWriter.writeString(p, 4, "Ahmad Bin Ali", false);
        SafeParcelWriter.writeInt(p, 5, Barcode.QR_CODE);
        SafeParcelWriter.writeTypedArray(p, 6, new Point[] {new Point(1, 2), new Point(30, 2)}, 0, false);
        SafeParcelWriter.writeParcelable(p, 13, event, 0, false);
        SafeParcelWriter.writeParcelable(p, 14, contact, 0, false);
        SafeParcelWriter.writeParcelable(p, 15, licence, 0, false);
        // Field 40 is unknown to the reader and sits between known fields; it must be skipped
        // without disturbing fields 16 and 17 after it.
        SafeParcelWriter.writeString(p, 40, "a later field", false);
        SafeParcelWriter.writeByteArray(p, 16, new byte[] {7, 8}, false);
        SafeParcelWriter.writeBoolean(p, 17, true);
        SafeParcelWriter.finishObjectHeader(p, h);
        // Rewinds to the header so that the creator reads from the start.
        p.setDataPosition(0);
        Barcode b = Barcode.CREATOR.createFromParcel(p);
        p.recycle();

        assertEquals(1, b.valueFormat);
        assertEquals("MECARD:N:Ali,Ahmad;;", b.rawValue);
        assertEquals("Ahmad Bin Ali", b.displayValue);
        assertEquals(Barcode.QR_CODE, b.format);
        assertEquals(new Point(30, 2), b.cornerPoints[1]);
        // No email field was written, so it stays null.
        assertNull(b.email);
        assertEquals("George Town", b.calendarEvent.location);
        assertEquals(9, b.calendarEvent.start.hours);
        assertTrue(b.calendarEvent.end.isUtc);
        assertEquals("20240501T110000Z", b.calendarEvent.end.rawValue);
        assertEquals("Ali", b.contactInfo.name.last);
        assertEquals("Officer", b.contactInfo.title);
        assertEquals("0123456789", b.contactInfo.phones[1].number);
        assertEquals(4, b.contactInfo.phones[1].type);
        assertEquals("ahmad@example.org", b.contactInfo.emails[0].address);
        assertArrayEquals(new String[] {"https://example.org"}, b.contactInfo.urls);
        assertEquals("10200 George Town", b.contactInfo.addresses[0].addressLines[1]);
        assertEquals("D1234567", b.driverLicense.licenseNumber);
        assertEquals("DL", b.driverLicense.documentType);
        assertArrayEquals(new byte[] {7, 8}, b.rawBytes);
        assertTrue(b.isRecognized);
    }

    @Test
    public void clearcutTaskLogsItsEventAndThrottleLetsOneAttemptThroughEach30Seconds() {
        // Running the task logs "log <code>: <text>" under the tag Vision, so code 3 gives "log 3:
        // barcode detected".
        new ClearcutLogTask(new DynamiteClearcutLogger(), 3, new x("barcode detected")).run();
        assertEquals("log 3: barcode detected", ShadowLog.getLogsForTag("Vision").get(0).msg);

        // lastAttemptMs is moved back by hand to simulate elapsed time: 29 seconds is still too
        // soon, and one more second lets exactly one attempt through.
        Throttle t = new Throttle(0.03);
        assertTrue(t.tryAcquire());
        assertFalse(t.tryAcquire());
        t.lastAttemptMs -= 29_000;
        assertFalse(t.tryAcquire());
        t.lastAttemptMs -= 1_000;
        assertTrue(t.tryAcquire());
        assertFalse(t.tryAcquire());
    }

    static List<LatLng> poly(double... latLng) {
        // Reads the values as lat, lng pairs; an odd trailing value is dropped by the integer
        // division.
        LatLng[] p = new LatLng[latLng.length / 2];
        for (int i = 0; i < p.length; i++) p[i] = new LatLng(latLng[2 * i], latLng[2 * i + 1]);
        return Arrays.asList(p);
    }

    @Test
    public void polygonContainment() {
        // A rectangle around the lot: the point used for lot GT001 in ParkingTest is inside, and
        // the location pushed in MessagesTest is outside.
        List<LatLng> zone = poly(5.4185, 100.3345, 5.4185, 100.3375, 5.4160, 100.3375, 5.4160, 100.3345);
        assertTrue(PolygonContainment.containsPoint(new LatLng(5.4172, 100.3352), zone, false));
        assertFalse(PolygonContainment.containsPoint(new LatLng(5.4201, 100.3301), zone, false));
        // With true, a point on a corner counts as inside.
        assertTrue(PolygonContainment.containsPoint(new LatLng(5.4185, 100.3375), zone, true));
        // An empty polygon contains no point.
        assertFalse(PolygonContainment.isInsidePolygon(0, 0, poly(), false));

        // Crosses the ±180 meridian, so longitudes 180 and −175 are inside while 0 and 165 are
        // not: the edges take the short way across.
        List<LatLng> dateLine = poly(10, 170, 10, -170, -10, -170, -10, 170);
        assertTrue(PolygonContainment.isInsidePolygon(0, 180, dateLine, false));
        assertTrue(PolygonContainment.isInsidePolygon(5, -175, dateLine, true));
        assertFalse(PolygonContainment.isInsidePolygon(0, 0, dateLine, false));
        assertFalse(PolygonContainment.isInsidePolygon(0, 165, dateLine, true));

        // The northern edge along 50°N: a rhumb line stays on it, a great circle bows north to about 67°N at 0°.
        List<LatLng> wide = poly(50, -60, 50, 60, 0, 60, 0, -60);
        // The last argument chooses the edge: true gives the great circle, which bows north past
        // 55°N, and false the rhumb line, which keeps 55°N outside.
        assertTrue(PolygonContainment.isInsidePolygon(55, 0, wide, true));
        assertFalse(PolygonContainment.isInsidePolygon(55, 0, wide, false));
        assertTrue(PolygonContainment.isInsidePolygon(45, 0, wide, false));
    }
}
