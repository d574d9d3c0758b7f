/*
 * Builds a Barcode.CalendarEvent from a SafeParcel stream. It reads five string fields (summary,
 * description, location, organizer, status) and two nested CalendarDateTime values for start and
 * end. The nested values are decoded through CalendarDateTime.CREATOR.
 */
package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CalendarEventCreator implements Parcelable.Creator {

  public CalendarEventCreator() {}

  public final Object createFromParcel(Parcel in) {
    int endPosition = SafeParcelReader.validateObjectHeader(in);
    // All fields start null, so an event with no start or end field keeps null there.
    String summary = null;
    String description = null;
    String location = null;
    String organizer = null;
    String status = null;
    Barcode.CalendarDateTime start = null;
    Barcode.CalendarDateTime end = null;
    while (in.dataPosition() < endPosition) {
      int fieldHeader = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(fieldHeader)) {
        case 2:
          summary = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 3:
          description = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 4:
          location = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 5:
          organizer = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 6:
          status = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 7:
          // Reads the nested date inline from the same Parcel, then moves past the field's
          // recorded size before the loop continues.
          start = SafeParcelReader.createParcelable(in, fieldHeader, Barcode.CalendarDateTime.CREATOR);
          break;
        case 8:
          // Uses the same CREATOR as start; only the field id tells start and end apart.
          end = SafeParcelReader.createParcelable(in, fieldHeader, Barcode.CalendarDateTime.CREATOR);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, fieldHeader);
          break;
      }
    }
    // Throws a parse exception if the cursor is not exactly at the end offset.
    SafeParcelReader.ensureAtEnd(in, endPosition);
    // Start and end follow the five strings; swapping them, or any two strings, would still
    // compile.
    return new Barcode.CalendarEvent(summary, description, location, organizer, status, start, end);
  }

  public final Object[] newArray(int size) {
    return new Barcode.CalendarEvent[size];
  }

}
