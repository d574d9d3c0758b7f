package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import d.e.a.b.f.n.q.a;

public final class GeoPointCreator implements Parcelable.Creator {

  public GeoPointCreator() {}

  public final Object createFromParcel(Parcel in) {
    double lat = 0.0D;
    double lng = 0.0D;
    int headerPosition = a.A(in);
    while (in.dataPosition() < headerPosition) {
      int fieldHeader = a.t(in);
      switch (a.l(fieldHeader)) {
        case 2:
          lat = a.p(in, fieldHeader);
          break;
        case 3:
          lng = a.p(in, fieldHeader);
          break;
        default:
          a.z(in, fieldHeader);
          break;
      }
    }
    a.k(in, headerPosition);
    return new Barcode.GeoPoint(lat, lng);
  }

  public final Object[] newArray(int size) {
    return new Barcode.GeoPoint[size];
  }
}
