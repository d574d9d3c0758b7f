/*
 * Builds a Barcode.Email from a SafeParcel stream. Field 2 is an int type, and fields 3 to 5 are
 * the address, body and subject strings.
 */
package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EmailCreator implements Parcelable.Creator {
  public EmailCreator() {}

  public final Object createFromParcel(Parcel in) {
    int endPosition = SafeParcelReader.validateObjectHeader(in);
    String address = null;
    String body = null;
    String subject = null;
    // An absent type stays 0, and absent strings stay null.
    int type = 0;
    while (in.dataPosition() < endPosition) {
      // 首先读取设置好的head
      int fieldHeader = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(fieldHeader)) {
        case 2:
          // type is read as a plain int; no set of allowed values is checked here.
          type = SafeParcelReader.readInt(in, fieldHeader);
          break;
        case 3:
          address = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 4:
          body = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 5:
          subject = SafeParcelReader.createString(in, fieldHeader);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, fieldHeader);
          break;
      }
    }
    // Throws a parse exception if the cursor is not exactly at the end offset.
    SafeParcelReader.ensureAtEnd(in, endPosition);
    // 返回包装后的Email类
    return new Barcode.Email(type, address, body, subject);
  }

  /**
   * Typed array factory for Email arrays.
   */
  public final Object[] newArray(int size) {
    return new Barcode.Email[size];
  }
}
