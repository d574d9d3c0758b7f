/*
 * Rebuilds a Barcode.WiFi from a parcel in the SafeParcelReader layout by walking tagged fields
 * until the object's end. Field 2 is the SSID, field 3 the password and field 4 the integer
 * encryption type. Unrecognised ids are skipped, so fields this reader does not know about do not
 * break decoding.
 */
package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * 获得WiFi类的Creator。
 */
public final class WiFiCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String ssid = null;
    String password = null;
    // Stays 0 when the parcel has no field 4, just as the strings stay null when their fields are
    // absent.
    int encryptionType = 0;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 2:
          ssid = SafeParcelReader.createString(parcel, header);
          break;
        case 3:
          password = SafeParcelReader.createString(parcel, header);
          break;
        case 4:
          encryptionType = SafeParcelReader.readInt(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Checks that the loop consumed the object exactly before the WiFi value is built.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new Barcode.WiFi(ssid, password, encryptionType);
  }

  @Override
  public final Object[] newArray(int size) {
    return new Barcode.WiFi[size];
  }
}
