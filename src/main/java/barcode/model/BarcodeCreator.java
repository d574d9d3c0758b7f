/*
 * Decodes a full Barcode from a SafeParcel stream. It reads fields 2 through 17 in whatever order
 * they appear. Nested values (corner points, email, phone, SMS, Wi-Fi, URL, geo point, calendar
 * event, contact info, driver licence) are handed to each type's own CREATOR. Every value is
 * gathered into locals and passed to one Barcode constructor call.
 */
package barcode.model;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BarcodeCreator implements Parcelable.Creator {

  public BarcodeCreator() {
  }

  // 不断通过标签读取数据并加入到字段中
  public final Object createFromParcel(Parcel in) {
    // Reads the object header and returns the absolute offset where this object's data ends; the
    // loop below must stop there.
    int endPosition = SafeParcelReader.validateObjectHeader(in);
    // Every field starts at its Java default, so an absent field yields 0, false or null in the
    // result.
    int barcodeValueFormat = 0;
    String rawValue = null;
    String displayValue = null;
    int format = 0;
    Point[] cornerPoints = null;
    Barcode.Email email = null;
    Barcode.Phone phone = null;
    Barcode.Sms sms = null;
    Barcode.WiFi wifi = null;
    Barcode.UrlBookmark url = null;
    Barcode.GeoPoint geoPoint = null;
    Barcode.CalendarEvent calendarEvent = null;
    Barcode.ContactInfo contactInfo = null;
    Barcode.DriverLicense driverLicense = null;
    byte[] rawBytes = null;
    boolean isRecognized = false;
    // If a field id repeats, the later value wins, because each case simply overwrites its local.
    while (in.dataPosition() < endPosition) {
      int fieldHeader = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(fieldHeader)) {
        case 2:
          barcodeValueFormat = SafeParcelReader.readInt(in, fieldHeader);
          break;
        case 3:
          rawValue = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 4:
          displayValue = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 5:
          format = SafeParcelReader.readInt(in, fieldHeader);
          break;
        case 6:
          // Corner points use the platform Point.CREATOR, and the array stays null when the field
          // is missing.
          cornerPoints = SafeParcelReader.createTypedArray(in, fieldHeader, Point.CREATOR);
          break;
        case 7:
          // createParcelable builds the nested object with the given CREATOR, then moves the
          // cursor past the field's recorded size.
          email = SafeParcelReader.createParcelable(in, fieldHeader, Barcode.Email.CREATOR);
          break;
        case 8:
          phone = SafeParcelReader.createParcelable(in, fieldHeader, Barcode.Phone.CREATOR);
          break;
        case 9:
          sms = SafeParcelReader.createParcelable(in, fieldHeader, Barcode.Sms.CREATOR);
          break;
        case 10:
          wifi = SafeParcelReader.createParcelable(in, fieldHeader, Barcode.WiFi.CREATOR);
          break;
        case 11:
          url = SafeParcelReader.createParcelable(in, fieldHeader, Barcode.UrlBookmark.CREATOR);
          break;
        case 12:
          geoPoint = SafeParcelReader.createParcelable(in, fieldHeader, Barcode.GeoPoint.CREATOR);
          break;
        case 13:
          calendarEvent = SafeParcelReader.createParcelable(in, fieldHeader, Barcode.CalendarEvent.CREATOR);
          break;
        case 14:
          contactInfo = SafeParcelReader.createParcelable(in, fieldHeader, Barcode.ContactInfo.CREATOR);
          break;
        case 15:
          driverLicense = SafeParcelReader.createParcelable(in, fieldHeader, Barcode.DriverLicense.CREATOR);
          break;
        case 16:
          // Raw bytes are kept separately from rawValue and displayValue.
          rawBytes = SafeParcelReader.createByteArray(in, fieldHeader);
          break;
        case 17:
          isRecognized = SafeParcelReader.readBoolean(in, fieldHeader);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, fieldHeader);
          break;
      }
    }
    // Throws a parse exception if the position is not exactly at the end offset, which catches a
    // header whose length disagrees with its content.
    SafeParcelReader.ensureAtEnd(in, endPosition);
    // 实例化Barcode
    return new Barcode(barcodeValueFormat, rawValue, displayValue, format, cornerPoints,
            email, phone, sms, wifi, url, geoPoint, calendarEvent, contactInfo,
            driverLicense, rawBytes, isRecognized);
  }

  /**
   * Typed array factory used when a Barcode array is read from a Parcel.
   */
  public final Object[] newArray(int size) {
    return new Barcode[size];
  }
}
