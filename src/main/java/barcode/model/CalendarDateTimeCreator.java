package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import d.e.a.b.f.n.q.a;

public final class CalendarDateTimeCreator implements Parcelable.Creator {

  public CalendarDateTimeCreator() {}

  public final Object createFromParcel(Parcel in) {
    int headerPosition = a.A(in);
    int year = 0;
    int month = 0;
    int day = 0;
    int hours = 0;
    int minute = 0;
    int seconds = 0;
    boolean utc = false;
    String rawValue = null;
    while (in.dataPosition() < headerPosition) {
      int fieldHeader = a.t(in);
      switch (a.l(fieldHeader)) {
        case 2:
          year = a.v(in, fieldHeader);
          break;
        case 3:
          month = a.v(in, fieldHeader);
          break;
        case 4:
          day = a.v(in, fieldHeader);
          break;
        case 5:
          hours = a.v(in, fieldHeader);
          break;
        case 6:
          minute = a.v(in, fieldHeader);
          break;
        case 7:
          seconds = a.v(in, fieldHeader);
          break;
        case 8:
          utc = a.m(in, fieldHeader);
          break;
        case 9:
          rawValue = a.f(in, fieldHeader);
          break;
        default:
          a.z(in, fieldHeader);
          break;
      }
    }
    a.k(in, headerPosition);
    return new Barcode.CalendarDateTime(year, month, day, hours, minute, seconds, utc, rawValue);
  }

  public final Object[] newArray(int size) {
    return new Barcode.CalendarDateTime[size];
  }
}
