/*
 * Builds a Barcode.Phone from a SafeParcel stream, with an int type at field 2 and a number string
 * at field 3.
 */
package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PhoneCreator implements Parcelable.Creator {
  public PhoneCreator() {}

  public final Object createFromParcel(Parcel in) {
    int endPosition = SafeParcelReader.validateObjectHeader(in);
    // Type 0 and a null number are used when those fields are absent.
    int type = 0;
    String number = null;
    while (in.dataPosition() < endPosition) {
      int fieldHeader = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(fieldHeader)) {
        case 2:
          type = SafeParcelReader.readInt(in, fieldHeader);
          break;
        case 3:
          // The number stays a string, keeping any formatting characters as encoded.
          number = SafeParcelReader.createString(in, fieldHeader);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, fieldHeader);
          break;
      }
    }
    // Throws a parse exception if the cursor is not exactly at the end offset.
    SafeParcelReader.ensureAtEnd(in, endPosition);
    // Type comes before number, matching field ids 2 and 3.
    return new Barcode.Phone(type, number);
  }

  public final Object[] newArray(int size) {
    return new Barcode.Phone[size];
  }
}
