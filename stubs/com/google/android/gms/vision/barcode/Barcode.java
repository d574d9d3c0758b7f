// Stand-in for com.google.android.gms.vision.barcode.Barcode of play-services-vision (not servable here): a found barcode and its parsed contents.
// Each type is a safe parcel: written with SafeParcelWriter, read back by the recovered creators in barcode.model.
package com.google.android.gms.vision.barcode;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import barcode.model.AddressCreator;
import barcode.model.BarcodeCreator;
import barcode.model.CalendarDateTimeCreator;
import barcode.model.CalendarEventCreator;
import barcode.model.ContactInfoCreator;
import barcode.model.DriverLicenseCreator;
import barcode.model.EmailCreator;
import barcode.model.GeoPointCreator;
import barcode.model.PersonNameCreator;
import barcode.model.PhoneCreator;
import barcode.model.SmsCreator;
import barcode.model.UrlBookmarkCreator;
import barcode.model.WiFiCreator;

/**
 * Unlike the library's Barcode, this stub has no getBoundingBox(), which in the library derives a
 * bounding Rect from cornerPoints; here any box has to be computed from cornerPoints directly.
 */
@SuppressWarnings("unchecked")
public class Barcode implements Parcelable {
    public static final Parcelable.Creator<Barcode> CREATOR = new BarcodeCreator();

    public static final int ALL_FORMATS = 0;
    public static final int CODE_128 = 1;
    public static final int CODE_39 = 2;
    public static final int CODE_93 = 4;
    public static final int CODABAR = 8;
    public static final int DATA_MATRIX = 16;
    public static final int EAN_13 = 32;
    public static final int EAN_8 = 64;
    public static final int ITF = 128;
    public static final int QR_CODE = 256;
    public static final int UPC_A = 512;
    public static final int UPC_E = 1024;
    public static final int PDF417 = 2048;
    public static final int AZTEC = 4096;

    /**
     * Of the valueFormat constants, only TEXT is declared in this stub. The library's Barcode also
     * defines CONTACT_INFO, EMAIL, ISBN, PHONE, PRODUCT, SMS, URL, WIFI, GEO, CALENDAR_EVENT and
     * DRIVER_LICENSE, so code that names them does not compile against this stub.
     */
    public static final int TEXT = 7;

    public int valueFormat;
    public String rawValue;
    public String displayValue;
    public int format;
    public Point[] cornerPoints;
    public Email email;
    public Phone phone;
    public Sms sms;
    public WiFi wifi;
    public UrlBookmark url;
    public GeoPoint geoPoint;
    public CalendarEvent calendarEvent;
    public ContactInfo contactInfo;
    public DriverLicense driverLicense;
    public byte[] rawBytes;
    public boolean isRecognized;

    public Barcode(int valueFormat, String rawValue, String displayValue, int format, Point[] cornerPoints,
                   Email email, Phone phone, Sms sms, WiFi wifi, UrlBookmark url, GeoPoint geoPoint,
                   CalendarEvent calendarEvent, ContactInfo contactInfo, DriverLicense driverLicense,
                   byte[] rawBytes, boolean isRecognized) {
        this.valueFormat = valueFormat;
        this.rawValue = rawValue;
        this.displayValue = displayValue;
        this.format = format;
        this.cornerPoints = cornerPoints;
        this.email = email;
        this.phone = phone;
        this.sms = sms;
        this.wifi = wifi;
        this.url = url;
        this.geoPoint = geoPoint;
        this.calendarEvent = calendarEvent;
        this.contactInfo = contactInfo;
        this.driverLicense = driverLicense;
        this.rawBytes = rawBytes;
        this.isRecognized = isRecognized;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        int header = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeInt(out, 2, valueFormat);
        SafeParcelWriter.writeString(out, 3, rawValue, false);
        SafeParcelWriter.writeString(out, 4, displayValue, false);
        SafeParcelWriter.writeInt(out, 5, format);
        SafeParcelWriter.writeTypedArray(out, 6, cornerPoints, flags, false);
        SafeParcelWriter.writeParcelable(out, 7, email, flags, false);
        SafeParcelWriter.writeParcelable(out, 8, phone, flags, false);
        SafeParcelWriter.writeParcelable(out, 9, sms, flags, false);
        SafeParcelWriter.writeParcelable(out, 10, wifi, flags, false);
        SafeParcelWriter.writeParcelable(out, 11, url, flags, false);
        SafeParcelWriter.writeParcelable(out, 12, geoPoint, flags, false);
        SafeParcelWriter.writeParcelable(out, 13, calendarEvent, flags, false);
        SafeParcelWriter.writeParcelable(out, 14, contactInfo, flags, false);
        SafeParcelWriter.writeParcelable(out, 15, driverLicense, flags, false);
        SafeParcelWriter.writeByteArray(out, 16, rawBytes, false);
        SafeParcelWriter.writeBoolean(out, 17, isRecognized);
        SafeParcelWriter.finishObjectHeader(out, header);
    }

    /** Writes String fields at ids 2, 3, … in order. */
    private static void writeStrings(Parcel out, String... values) {
        int header = SafeParcelWriter.beginObjectHeader(out);
        for (int i = 0; i < values.length; i++) {
            SafeParcelWriter.writeString(out, i + 2, values[i], false);
        }
        SafeParcelWriter.finishObjectHeader(out, header);
    }

    public static class Address implements Parcelable {
        public static final Parcelable.Creator<Address> CREATOR = new AddressCreator();
        /**
         * This stub declares no constants for type, while the library's Barcode.Address defines
         * UNKNOWN, WORK and HOME for it.
         */
        public int type;
        public String[] addressLines;

        public Address(int type, String[] addressLines) {
            this.type = type;
            this.addressLines = addressLines;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeInt(out, 2, type);
            SafeParcelWriter.writeStringArray(out, 3, addressLines, false);
            SafeParcelWriter.finishObjectHeader(out, header);
        }
    }

    public static class CalendarDateTime implements Parcelable {
        public static final Parcelable.Creator<CalendarDateTime> CREATOR = new CalendarDateTimeCreator();
        public int year;
        public int month;
        public int day;
        public int hours;
        public int minutes;
        public int seconds;
        public boolean isUtc;
        public String rawValue;

        public CalendarDateTime(int year, int month, int day, int hours, int minutes, int seconds,
                                boolean isUtc, String rawValue) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            this.isUtc = isUtc;
            this.rawValue = rawValue;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeInt(out, 2, year);
            SafeParcelWriter.writeInt(out, 3, month);
            SafeParcelWriter.writeInt(out, 4, day);
            SafeParcelWriter.writeInt(out, 5, hours);
            SafeParcelWriter.writeInt(out, 6, minutes);
            SafeParcelWriter.writeInt(out, 7, seconds);
            SafeParcelWriter.writeBoolean(out, 8, isUtc);
            SafeParcelWriter.writeString(out, 9, rawValue, false);
            SafeParcelWriter.finishObjectHeader(out, header);
        }
    }

    public static class CalendarEvent implements Parcelable {
        public static final Parcelable.Creator<CalendarEvent> CREATOR = new CalendarEventCreator();
        public String summary;
        public String description;
        public String location;
        public String organizer;
        public String status;
        public CalendarDateTime start;
        public CalendarDateTime end;

        public CalendarEvent(String summary, String description, String location, String organizer,
                             String status, CalendarDateTime start, CalendarDateTime end) {
            this.summary = summary;
            this.description = description;
            this.location = location;
            this.organizer = organizer;
            this.status = status;
            this.start = start;
            this.end = end;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out, 2, summary, false);
            SafeParcelWriter.writeString(out, 3, description, false);
            SafeParcelWriter.writeString(out, 4, location, false);
            SafeParcelWriter.writeString(out, 5, organizer, false);
            SafeParcelWriter.writeString(out, 6, status, false);
            SafeParcelWriter.writeParcelable(out, 7, start, flags, false);
            SafeParcelWriter.writeParcelable(out, 8, end, flags, false);
            SafeParcelWriter.finishObjectHeader(out, header);
        }
    }

    public static class ContactInfo implements Parcelable {
        public static final Parcelable.Creator<ContactInfo> CREATOR = new ContactInfoCreator();
        public PersonName name;
        public String organization;
        public String title;
        public Phone[] phones;
        public Email[] emails;
        public String[] urls;
        public Address[] addresses;

        public ContactInfo(PersonName name, String organization, String title, Phone[] phones,
                           Email[] emails, String[] urls, Address[] addresses) {
            this.name = name;
            this.organization = organization;
            this.title = title;
            this.phones = phones;
            this.emails = emails;
            this.urls = urls;
            this.addresses = addresses;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeParcelable(out, 2, name, flags, false);
            SafeParcelWriter.writeString(out, 3, organization, false);
            SafeParcelWriter.writeString(out, 4, title, false);
            SafeParcelWriter.writeTypedArray(out, 5, phones, flags, false);
            SafeParcelWriter.writeTypedArray(out, 6, emails, flags, false);
            SafeParcelWriter.writeStringArray(out, 7, urls, false);
            SafeParcelWriter.writeTypedArray(out, 8, addresses, flags, false);
            SafeParcelWriter.finishObjectHeader(out, header);
        }
    }

    public static class DriverLicense implements Parcelable {
        public static final Parcelable.Creator<DriverLicense> CREATOR = new DriverLicenseCreator();
        public String issuingCountry;
        public String expiryDate;
        public String firstName;
        public String issueDate;
        public String middleName;
        public String lastName;
        public String licenseNumber;
        public String birthDate;
        public String gender;
        public String addressStreet;
        public String addressCity;
        public String addressState;
        public String addressZip;
        public String documentType;

        public DriverLicense(String issuingCountry, String expiryDate, String firstName, String issueDate,
                             String middleName, String lastName, String licenseNumber, String birthDate,
                             String gender, String addressStreet, String addressCity, String addressState,
                             String addressZip, String documentType) {
            this.issuingCountry = issuingCountry;
            this.expiryDate = expiryDate;
            this.firstName = firstName;
            this.issueDate = issueDate;
            this.middleName = middleName;
            this.lastName = lastName;
            this.licenseNumber = licenseNumber;
            this.birthDate = birthDate;
            this.gender = gender;
            this.addressStreet = addressStreet;
            this.addressCity = addressCity;
            this.addressState = addressState;
            this.addressZip = addressZip;
            this.documentType = documentType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            writeStrings(out, issuingCountry, expiryDate, firstName, issueDate, middleName, lastName,
                    licenseNumber, birthDate, gender, addressStreet, addressCity, addressState, addressZip,
                    documentType);
        }
    }

    public static class Email implements Parcelable {
        public static final Parcelable.Creator<Email> CREATOR = new EmailCreator();
        /**
         * This stub declares no constants for type, while the library's Barcode.Email defines
         * UNKNOWN, WORK and HOME for it.
         */
        public int type;
        public String address;
        public String body;
        public String subject;

        public Email(int type, String address, String body, String subject) {
            this.type = type;
            this.address = address;
            this.body = body;
            this.subject = subject;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeInt(out, 2, type);
            SafeParcelWriter.writeString(out, 3, address, false);
            SafeParcelWriter.writeString(out, 4, body, false);
            SafeParcelWriter.writeString(out, 5, subject, false);
            SafeParcelWriter.finishObjectHeader(out, header);
        }
    }

    public static class GeoPoint implements Parcelable {
        public static final Parcelable.Creator<GeoPoint> CREATOR = new GeoPointCreator();
        public double lat;
        public double lng;

        public GeoPoint(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeDouble(out, 2, lat);
            SafeParcelWriter.writeDouble(out, 3, lng);
            SafeParcelWriter.finishObjectHeader(out, header);
        }
    }

    public static class PersonName implements Parcelable {
        public static final Parcelable.Creator<PersonName> CREATOR = new PersonNameCreator();
        public String first;
        public String formattedName;
        public String last;
        public String middle;
        public String prefix;
        public String pronunciation;
        public String suffix;

        public PersonName(String first, String formattedName, String last, String middle, String prefix,
                          String pronunciation, String suffix) {
            this.first = first;
            this.formattedName = formattedName;
            this.last = last;
            this.middle = middle;
            this.prefix = prefix;
            this.pronunciation = pronunciation;
            this.suffix = suffix;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            writeStrings(out, first, formattedName, last, middle, prefix, pronunciation, suffix);
        }
    }

    public static class Phone implements Parcelable {
        public static final Parcelable.Creator<Phone> CREATOR = new PhoneCreator();
        /**
         * This stub declares no constants for type, while the library's Barcode.Phone defines
         * UNKNOWN, WORK, HOME, FAX and MOBILE for it.
         */
        public int type;
        public String number;

        public Phone(int type, String number) {
            this.type = type;
            this.number = number;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeInt(out, 2, type);
            SafeParcelWriter.writeString(out, 3, number, false);
            SafeParcelWriter.finishObjectHeader(out, header);
        }
    }

    public static class Sms implements Parcelable {
        public static final Parcelable.Creator<Sms> CREATOR = new SmsCreator();
        public String message;
        public String phoneNumber;

        public Sms(String message, String phoneNumber) {
            this.message = message;
            this.phoneNumber = phoneNumber;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            writeStrings(out, message, phoneNumber);
        }
    }

    public static class UrlBookmark implements Parcelable {
        public static final Parcelable.Creator<UrlBookmark> CREATOR = new UrlBookmarkCreator();
        public String title;
        public String url;

        public UrlBookmark(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            writeStrings(out, title, url);
        }
    }

    public static class WiFi implements Parcelable {
        public static final Parcelable.Creator<WiFi> CREATOR = new WiFiCreator();
        public String ssid;
        public String password;
        /**
         * This stub declares no constants for encryptionType, while the library's Barcode.WiFi
         * defines OPEN, WPA and WEP for it.
         */
        public int encryptionType;

        public WiFi(String ssid, String password, int encryptionType) {
            this.ssid = ssid;
            this.password = password;
            this.encryptionType = encryptionType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            int header = SafeParcelWriter.beginObjectHeader(out);
            SafeParcelWriter.writeString(out, 2, ssid, false);
            SafeParcelWriter.writeString(out, 3, password, false);
            SafeParcelWriter.writeInt(out, 4, encryptionType);
            SafeParcelWriter.finishObjectHeader(out, header);
        }
    }
}
