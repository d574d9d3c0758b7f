/*
 * Builds a Barcode.ContactInfo from a SafeParcel stream. It reads a nested PersonName,
 * organization and title strings, typed arrays of Phone, Email and Address values, and a string
 * array of URLs. Fields are collected in any order until the end offset.
 */
package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ContactInfoCreator implements Parcelable.Creator {

  public ContactInfoCreator() {}

  public final Object createFromParcel(Parcel in) {
    int endPosition = SafeParcelReader.validateObjectHeader(in);
    // Missing fields are left null, arrays included; nothing here substitutes empty arrays.
    Barcode.PersonName personName = null;
    String organization = null;
    String title = null;
    Barcode.Phone[] phones = null;
    Barcode.Email[] emails = null;
    String[] urls = null;
    Barcode.Address[] addresses = null;
    while (in.dataPosition() < endPosition) {
      int fieldHeader = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(fieldHeader)) {
        case 2:
          personName = SafeParcelReader.createParcelable(in, fieldHeader, Barcode.PersonName.CREATOR);
          break;
        case 3:
          organization = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 4:
          title = SafeParcelReader.createString(in, fieldHeader);
          break;
        case 5:
          // Reads the array through Parcel.createTypedArray with the element CREATOR, then skips
          // to the end of the field.
          phones = SafeParcelReader.createTypedArray(in, fieldHeader, Barcode.Phone.CREATOR);
          break;
        case 6:
          emails = SafeParcelReader.createTypedArray(in, fieldHeader, Barcode.Email.CREATOR);
          break;
        case 7:
          // URLs are plain strings, unlike the other list fields, which hold typed objects.
          urls = SafeParcelReader.createStringArray(in, fieldHeader);
          break;
        case 8:
          // Each Address element is decoded by Barcode.Address.CREATOR.
          addresses = SafeParcelReader.createTypedArray(in, fieldHeader, Barcode.Address.CREATOR);
          break;
        default:
          SafeParcelReader.skipUnknownField(in, fieldHeader);
          break;
      }
    }
    // Throws a parse exception if the cursor is not exactly at the end offset.
    SafeParcelReader.ensureAtEnd(in, endPosition);
    // The argument order must match the ContactInfo constructor.
    return new Barcode.ContactInfo(personName, organization, title, phones, emails, urls, addresses);
  }

  public final Object[] newArray(int size) {
    return new Barcode.ContactInfo[size];
  }
}
