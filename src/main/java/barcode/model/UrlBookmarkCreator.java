/*
 * Rebuilds a Barcode.UrlBookmark from a parcel in the SafeParcelReader layout. It reads the object
 * header to learn where the object ends, then loops over tagged fields: field 2 becomes the title
 * and field 3 becomes the URL. Any other field id is skipped. A field that never appears leaves
 * its value null.
 */
package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * 获得UrlBookmark类的Creator。
 */
public final class UrlBookmarkCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String title = null;
    String url = null;
    while (parcel.dataPosition() < end) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 2:
          title = SafeParcelReader.createString(parcel, header);
          break;
        case 3:
          url = SafeParcelReader.createString(parcel, header);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Checks that reading stopped exactly at the object's end before the result is built.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new Barcode.UrlBookmark(title, url);
  }

  @Override
  public final Object[] newArray(int size) {
    return new Barcode.UrlBookmark[size];
  }
}
