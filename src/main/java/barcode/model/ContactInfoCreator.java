package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import d.e.a.b.f.n.q.a;

public final class ContactInfoCreator implements Parcelable.Creator {

  public ContactInfoCreator() {}

  public final Object createFromParcel(Parcel in) {
    int headerPosition = a.A(in);
    Barcode.PersonName personName = null;
    String primary = null;
    String title = null;
    Barcode.Phone[] phones = null;
    Barcode.Email[] emails = null;
    String[] lines = null;
    Barcode.Address[] addresses = null;
    while (in.dataPosition() < headerPosition) {
      int fieldHeader = a.t(in);
      switch (a.l(fieldHeader)) {
        case 2:
          personName = a.e(in, fieldHeader, Barcode.PersonName.CREATOR);
          break;
        case 3:
          primary = a.f(in, fieldHeader);
          break;
        case 4:
          title = a.f(in, fieldHeader);
          break;
        case 5:
          phones = a.i(in, fieldHeader, Barcode.Phone.CREATOR);
          break;
        case 6:
          emails = a.i(in, fieldHeader, Barcode.Email.CREATOR);
          break;
        case 7:
          lines = a.g(in, fieldHeader);
          break;
        case 8:
          addresses = a.i(in, fieldHeader, Barcode.Address.CREATOR);
          break;
        default:
          a.z(in, fieldHeader);
          break;
      }
    }
    a.k(in, headerPosition);
    return new Barcode.ContactInfo(personName, primary, title, phones, emails, lines, addresses);
  }

  public final Object[] newArray(int size) {
    return new Barcode.ContactInfo[size];
  }
}
