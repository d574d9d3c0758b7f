/*
 * Reads a Barcode.CalendarDateTime from a SafeParcel stream. Fields 2 to 7 are integer date and
 * time parts, field 8 is a UTC flag and field 9 is the raw string. Fields may arrive in any order,
 * and reading stops at the header's end offset.
 */
package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class CalendarDateTimeCreator implements Parcelable.Creator {

  public CalendarDateTimeCreator() {}

  public final Object createFromParcel(Parcel in) {
    int endPosition = SafeParcelReader.validateObjectHeader(in);
    // Missing parts default to 0, and utc defaults to false. No range checks are made, so a month
    // of 13, for example, is passed through as is.
    int year = 0;
    int month = 0;
    int day = 0;
    int hours = 0;
    int minute = 0;
    int seconds = 0;
    boolean utc = false;
    String rawValue = null;
    while (in.dataPosition() < endPosition) {
      int fieldHeader = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(fieldHeader)) {
        case 2:
          year = SafeParcelReader.readInt(in, fieldHeader);
          break;
        case 3:
          month = SafeParcelReader.readInt(in, fieldHeader);
          break;
        case 4:
          day = SafeParcelReader.readInt(in, fieldHeader);
          break;
        case 5:
          hours = SafeParcelReader.readInt(in, fieldHeader);
          break;
        case 6:
          minute = SafeParcelReader.readInt(in, fieldHeader);
          break;
        case 7:
          seconds = SafeParcelReader.readInt(in, fieldHeader);
          break;
        case 8:
          // The UTC flag is stored as-is; no time conversion happens here.
          utc = SafeParcelReader.readBoolean(in, fieldHeader);
          break;
        case 9:
          // The raw string is kept beside the parsed parts and is not checked against them.
          rawValue = SafeParcelReader.createString(in, fieldHeader);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, fieldHeader);
          break;
      }
    }
    // Fails with a parse exception if the data ran past the end offset.
    SafeParcelReader.ensureAtEnd(in, endPosition);
    // Year, month, day, hours, minute and seconds are all ints, so a swap in this argument list
    // would not be caught at compile time.
    return new Barcode.CalendarDateTime(year, month, day, hours, minute, seconds, utc, rawValue);
  }

  public final Object[] newArray(int size) {
    return new Barcode.CalendarDateTime[size];
  }
}
