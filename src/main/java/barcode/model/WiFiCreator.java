package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import d.e.a.b.f.n.q.a;

/**
 * 获得WiFi类的Creator。
 */
public final class WiFiCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = a.A(parcel);
    String ssid = null;
    String password = null;
    int encryptionType = 0;
    while (parcel.dataPosition() < end) {
      int header = a.t(parcel);
      switch (a.l(header)) {
        case 2:
          ssid = a.f(parcel, header);
          break;
        case 3:
          password = a.f(parcel, header);
          break;
        case 4:
          encryptionType = a.v(parcel, header);
          break;
        default:
          a.z(parcel, header);
          break;
      }
    }
    a.k(parcel, end);
    return new Barcode.WiFi(ssid, password, encryptionType);
  }

  @Override
  public final Object[] newArray(int size) {
    return new Barcode.WiFi[size];
  }
}
