package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import d.e.a.b.f.n.q.a;

public final class PhoneCreator implements Parcelable.Creator {
  public PhoneCreator() {}

  public final Object createFromParcel(Parcel in) {
    int headerPosition = a.A(in);
    int type = 0;
    String number = null;
    while (in.dataPosition() < headerPosition) {
      int fieldHeader = a.t(in);
      switch (a.l(fieldHeader)) {
        case 2:
          type = a.v(in, fieldHeader);
          break;
        case 3:
          number = a.f(in, fieldHeader);
          break;
        default:
          a.z(in, fieldHeader);
          break;
      }
    }
    a.k(in, headerPosition);
    return new Barcode.Phone(type, number);
  }

  public final Object[] newArray(int size) {
    return new Barcode.Phone[size];
  }
}
