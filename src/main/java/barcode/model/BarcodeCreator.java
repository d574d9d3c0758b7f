package barcode.model;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import d.e.a.b.f.n.q.a;

public final class BarcodeCreator implements Parcelable.Creator {

  public BarcodeCreator() {
  }

  // 不断通过标签读取数据并加入到字段中
  public final Object createFromParcel(Parcel in) {
    int headerPosition = a.A(in);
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
    boolean isThreeGs = false;
    while (in.dataPosition() < headerPosition) {
      int fieldHeader = a.t(in);
      switch (a.l(fieldHeader)) {
        case 2:
          barcodeValueFormat = a.v(in, fieldHeader);
          break;
        case 3:
          rawValue = a.f(in, fieldHeader);
          break;
        case 4:
          displayValue = a.f(in, fieldHeader);
          break;
        case 5:
          format = a.v(in, fieldHeader);
          break;
        case 6:
          cornerPoints = a.i(in, fieldHeader, Point.CREATOR);
          break;
        case 7:
          email = a.e(in, fieldHeader, Barcode.Email.CREATOR);
          break;
        case 8:
          phone = a.e(in, fieldHeader, Barcode.Phone.CREATOR);
          break;
        case 9:
          sms = a.e(in, fieldHeader, Barcode.Sms.CREATOR);
          break;
        case 10:
          wifi = a.e(in, fieldHeader, Barcode.WiFi.CREATOR);
          break;
        case 11:
          url = a.e(in, fieldHeader, Barcode.UrlBookmark.CREATOR);
          break;
        case 12:
          geoPoint = a.e(in, fieldHeader, Barcode.GeoPoint.CREATOR);
          break;
        case 13:
          calendarEvent = a.e(in, fieldHeader, Barcode.CalendarEvent.CREATOR);
          break;
        case 14:
          contactInfo = a.e(in, fieldHeader, Barcode.ContactInfo.CREATOR);
          break;
        case 15:
          driverLicense = a.e(in, fieldHeader, Barcode.DriverLicense.CREATOR);
          break;
        case 16:
          rawBytes = a.b(in, fieldHeader);
          break;
        case 17:
          isThreeGs = a.m(in, fieldHeader);
          break;
        default:
          a.z(in, fieldHeader);
          break;
      }
    }
    a.k(in, headerPosition);
    // 实例化Barcode
    return new Barcode(barcodeValueFormat, rawValue, displayValue, format, cornerPoints,
            email, phone, sms, wifi, url, geoPoint, calendarEvent, contactInfo,
            driverLicense, rawBytes, isThreeGs);
  }

  public final Object[] newArray(int size) {
    return new Barcode[size];
  }
}
