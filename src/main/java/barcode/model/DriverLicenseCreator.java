package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import d.e.a.b.f.n.q.a;

public final class DriverLicenseCreator implements Parcelable.Creator {

  public DriverLicenseCreator() {}


  public final Object createFromParcel(Parcel in) {
    int headerPosition = a.A(in);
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
      int fieldHeader = a.t(in);
      switch (a.l(fieldHeader)) {
        case 2:
          country = a.f(in, fieldHeader);
          break;
        case 3:
          expiry = a.f(in, fieldHeader);
          break;
        case 4:
          firstName = a.f(in, fieldHeader);
          break;
        case 5:
          issuing = a.f(in, fieldHeader);
          break;
        case 6:
          middleName = a.f(in, fieldHeader);
          break;
        case 7:
          lastName = a.f(in, fieldHeader);
          break;
        case 8:
          license = a.f(in, fieldHeader);
          break;
        case 9:
          dob = a.f(in, fieldHeader);
          break;
        case 10:
          gender = a.f(in, fieldHeader);
          break;
        case 11:
          address = a.f(in, fieldHeader);
          break;
        case 12:
          city = a.f(in, fieldHeader);
          break;
        case 13:
          state = a.f(in, fieldHeader);
          break;
        case 14:
          pc = a.f(in, fieldHeader);
          break;
        case 15:
          ic = a.f(in, fieldHeader);
          break;
        default:
          a.z(in, fieldHeader);
          break;
      }
    }
    a.k(in, headerPosition);
    return new Barcode.DriverLicense(country, expiry, firstName, issuing, middleName,
            lastName, license, dob, gender, address, city, state, pc, ic);
  }

  public final Object[] newArray(int size) {
    return new Barcode.DriverLicense[size];
  }
}
