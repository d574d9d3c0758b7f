/*
 * Builds a Barcode.GeoPoint from a SafeParcel stream, where field 2 is the latitude and field 3
 * the longitude, both doubles.
 */
package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GeoPointCreator implements Parcelable.Creator {

  public GeoPointCreator() {}

  public final Object createFromParcel(Parcel in) {
    // Coordinates default to 0.0, so a missing field gives 0, 0 rather than an error. No range
    // check is applied.
    double lat = 0.0D;
    double lng = 0.0D;
    // Validates the object header and returns the offset where the loop must stop.
    int endPosition = SafeParcelReader.validateObjectHeader(in);
    while (in.dataPosition() < endPosition) {
      int fieldHeader = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(fieldHeader)) {
        case 2:
          lat = SafeParcelReader.readDouble(in, fieldHeader);
          break;
        case 3:
          lng = SafeParcelReader.readDouble(in, fieldHeader);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, fieldHeader);
          break;
      }
    }
    // Throws a parse exception if the cursor is not exactly at the end offset.
    SafeParcelReader.ensureAtEnd(in, endPosition);
    // Latitude comes before longitude, as in field ids 2 and 3.
    return new Barcode.GeoPoint(lat, lng);
  }

  public final Object[] newArray(int size) {
    return new Barcode.GeoPoint[size];
  }
}
