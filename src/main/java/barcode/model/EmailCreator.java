package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import d.e.a.b.f.n.q.a;

public final class EmailCreator implements Parcelable.Creator {
  public EmailCreator() {}

  public final Object createFromParcel(Parcel in) {
    int headerPosition = a.A(in);
    String address = null;
    String body = null;
    String subject = null;
    int type = 0;
    while (in.dataPosition() < headerPosition) {
      // 首先读取设置好的head
      int fieldHeader = a.t(in);
      switch (a.l(fieldHeader)) {
        case 2:
          type = a.v(in, fieldHeader);
          break;
        case 3:
          address = a.f(in, fieldHeader);
          break;
        case 4:
          body = a.f(in, fieldHeader);
          break;
        case 5:
          subject = a.f(in, fieldHeader);
          break;
        default:
          a.z(in, fieldHeader);
          break;
      }
    }
    a.k(in, headerPosition);
    // 返回包装后的Email类
    return new Barcode.Email(type, address, body, subject);
  }

  public final Object[] newArray(int size) {
    return new Barcode.Email[size];
  }
}
