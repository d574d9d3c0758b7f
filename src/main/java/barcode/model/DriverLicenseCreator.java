/*
 * Builds a Barcode.DriverLicense from a SafeParcel stream in which fields 2 to 15 are all strings.
 * They cover the country, name parts, licence number, dates, gender, postal address and document
 * type. Fields are read in any order until the header's end offset, and unknown ids are skipped.
 */
package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DriverLicenseCreator implements Parcelable.Creator {

  public DriverLicenseCreator() {}


  public final Object createFromParcel(Parcel in) {
    int endPosition = SafeParcelReader.validateObjectHeader(in);
    // Every field is a nullable string, dates included. No parsing or format check happens here,
    // so a date arrives exactly as encoded, and a missing field stays null.
    String country = null;
    String expiry = null;
    String firstName = null;
    String issueDate = null;
    String middleName = null;
    String lastName = null;
    String license = null;
    String dob = null;
    String gender = null;
    String address = null;
    String city = null;
    String state = null;
    String addressZip = null;
    String documentType = null;
    while (in.dataPosition() < endPosition) {
      int fieldHeader = SafeParcelReader.readHeader(in);
      // All fourteen cases call createString, so the field id alone decides which local is set; a
      // mismatched id would misplace data silently rather than throw.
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
          issueDate = SafeParcelReader.createString(in, fieldHeader);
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
          addressZip = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 15:
          documentType = SafeParcelReader.createString(in, fieldHeader);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, fieldHeader);
          break;
      }
    }
    // Throws a parse exception if the cursor is not exactly at the end offset.
    SafeParcelReader.ensureAtEnd(in, endPosition);
    // Fourteen String arguments in a fixed order. The compiler cannot catch a swap, so keep this
    // list matched to the case ids above, from 2 = country through 15 = documentType.
    return new Barcode.DriverLicense(country, expiry, firstName, issueDate, middleName,
            lastName, license, dob, gender, address, city, state, addressZip, documentType);
  }

  public final Object[] newArray(int size) {
    return new Barcode.DriverLicense[size];
  }
}
