/*
 * Builds a Barcode.Sms from a SafeParcel stream, where field 2 holds the message and field 3 the
 * phone number.
 */
package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SmsCreator implements Parcelable.Creator {

  public SmsCreator() {}

  public final Object createFromParcel(Parcel in) {
    int endPosition = SafeParcelReader.validateObjectHeader(in);
    // Both values default to null when their fields are absent.
    String message = null;
    String number = null;
    while (in.dataPosition() < endPosition) {
      int fieldHeader = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(fieldHeader)) {
        case 2:
          message = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 3:
          number = SafeParcelReader.createString(in, fieldHeader);
          break;
        default:
          // Unknown ids are skipped by their encoded size.
          SafeParcelReader.skipUnknownField(in, fieldHeader);
          break;
      }
    }
    // Throws a parse exception if the cursor is not exactly at the end offset.
    SafeParcelReader.ensureAtEnd(in, endPosition);
    // The message comes before the number, matching the field ids; both are Strings, so a swap
    // would still compile.
    return new Barcode.Sms(message, number);
  }

  public final Object[] newArray(int size) {
    return new Barcode.Sms[size];
  }
}
