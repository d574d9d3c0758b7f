package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import d.e.a.b.f.n.q.a;

public final class CalendarEventCreator implements Parcelable.Creator {

  public CalendarEventCreator() {}

  public final Object createFromParcel(Parcel in) {
    int headerPosition = a.A(in);
    String summary = null;
    String description = null;
    String location = null;
    String organizer = null;
    String status = null;
    Barcode.CalendarDateTime start = null;
    Barcode.CalendarDateTime end = null;
    while (in.dataPosition() < headerPosition) {
      int fieldHeader = a.t(in);
      switch (a.l(fieldHeader)) {
        case 2:
          summary = a.f(in, fieldHeader);
          break;
        case 3:
          description = a.f(in, fieldHeader);
          break;
        case 4:
          location = a.f(in, fieldHeader);
          break;
        case 5:
          organizer = a.f(in, fieldHeader);
          break;
        case 6:
          status = a.f(in, fieldHeader);
          break;
        case 7:
          start = a.e(in, fieldHeader, Barcode.CalendarDateTime.CREATOR);
          break;
        case 8:
          end = a.e(in, fieldHeader, Barcode.CalendarDateTime.CREATOR);
          break;
        default:
          a.z(in, fieldHeader);
          break;
      }
    }
    a.k(in, headerPosition);
    return new Barcode.CalendarEvent(summary, description, location, organizer, status, start, end);
  }

  public final Object[] newArray(int size) {
    return new Barcode.CalendarEvent[size];
  }

}
