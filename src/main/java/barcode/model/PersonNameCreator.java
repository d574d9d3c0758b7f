/*
 * Builds a Barcode.PersonName from seven string fields, ids 2 to 8, in a SafeParcel stream. Fields
 * may arrive in any order, and missing ones stay null.
 */
package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class PersonNameCreator implements Parcelable.Creator {

  public PersonNameCreator() {}
  
  public final Object createFromParcel(Parcel in) {
    int endPosition = SafeParcelReader.validateObjectHeader(in);
    String first = null;
    String formatted = null;
    String last = null;
    String middle = null;
    String prefix = null;
    String pronunciation = null;
    String suffix = null;
    // Reads field headers until the end offset taken from the object header, overwriting a local
    // if an id repeats.
    while (in.dataPosition() < endPosition) {
      int fieldHeader = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(fieldHeader)) {
        case 2:
          first = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 3:
          // formatted is read on its own; nothing here derives it from the other name parts.
          formatted = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 4:
          last = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 5:
          middle = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 6:
          prefix = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 7:
          pronunciation = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 8:
          suffix = SafeParcelReader.createString(in, fieldHeader);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, fieldHeader);
          break;
      }
    }
    // Throws a parse exception if the cursor is not exactly at the end offset.
    SafeParcelReader.ensureAtEnd(in, endPosition);
    // Seven String parameters in id order 2 through 8; keep them aligned, since a swap still
    // compiles.
    return new Barcode.PersonName(first, formatted, last, middle, prefix, pronunciation, suffix);
  }

  public final Object[] newArray(int size) {
    return new Barcode.PersonName[size];
  }
}
