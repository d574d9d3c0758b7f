package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import d.e.a.b.f.n.q.a;

/**
 * 获得UrlBookmark类的Creator。
 */
public final class UrlBookmarkCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = a.A(parcel);
    String title = null;
    String url = null;
    while (parcel.dataPosition() < end) {
      int header = a.t(parcel);
      switch (a.l(header)) {
        case 2:
          title = a.f(parcel, header);
          break;
        case 3:
          url = a.f(parcel, header);
          break;
        default:
          a.z(parcel, header);
          break;
      }
    }
    a.k(parcel, end);
    return new Barcode.UrlBookmark(title, url);
  }

  @Override
  public final Object[] newArray(int size) {
    return new Barcode.UrlBookmark[size];
  }
}
