package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DriverLicenseCreator implements Parcelable.Creator {

  public DriverLicenseCreator() {}


  public final Object createFromParcel(Parcel in) {
    int headerPosition = SafeParcelReader.validateObjectHeader(in);
    String country = null;
    String expiry = null;
    String firstName = null;
    String issuing = null;
    String middleName = null;
    String lastName = null;
    String license = null;
    String dob = null;
    String gender = null;
    String address = null;
    String city = null;
    String state = null;
    String pc = null;
    String ic = null;
    while (in.dataPosition() < headerPosition) {
      int fieldHeader = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(fieldHeader)) {
        case 2:
          country = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 3:
          expiry = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 4:
          firstName = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 5:
          issuing = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 6:
          middleName = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 7:
          lastName = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 8:
          license = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 9:
          dob = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 10:
          gender = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 11:
          address = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 12:
          city = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 13:
          state = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 14:
          pc = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 15:
          ic = SafeParcelReader.createString(in, fieldHeader);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, fieldHeader);
          break;
      }
    }
    SafeParcelReader.ensureAtEnd(in, headerPosition);
    return new Barcode.DriverLicense(country, expiry, firstName, issuing, middleName,
            lastName, license, dob, gender, address, city, state, pc, ic);
  }

  public final Object[] newArray(int size) {
    return new Barcode.DriverLicense[size];
  }
}
