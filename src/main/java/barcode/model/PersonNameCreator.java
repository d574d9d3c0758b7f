package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import d.e.a.b.f.n.q.a;

public final class PersonNameCreator implements Parcelable.Creator {

  public PersonNameCreator() {}
  
  public final Object createFromParcel(Parcel in) {
    int headerPosition = a.A(in);
    String first = null;
    String formatted = null;
    String last = null;
    String middle = null;
    String prefix = null;
    String pronunciation = null;
    String suffix = null;
    while (in.dataPosition() < headerPosition) {
      int fieldHeader = a.t(in);
      switch (a.l(fieldHeader)) {
        case 2:
          first = a.f(in, fieldHeader);
          break;
        case 3:
          formatted = a.f(in, fieldHeader);
          break;
        case 4:
          last = a.f(in, fieldHeader);
          break;
        case 5:
          middle = a.f(in, fieldHeader);
          break;
        case 6:
          prefix = a.f(in, fieldHeader);
          break;
        case 7:
          pronunciation = a.f(in, fieldHeader);
          break;
        case 8:
          suffix = a.f(in, fieldHeader);
          break;
        default:
          a.z(in, fieldHeader);
          break;
      }
    }
    a.k(in, headerPosition);
    return new Barcode.PersonName(first, formatted, last, middle, prefix, pronunciation, suffix);
  }

  public final Object[] newArray(int size) {
    return new Barcode.PersonName[size];
  }
}
