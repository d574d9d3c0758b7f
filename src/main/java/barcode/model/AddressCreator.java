/*
 * Rebuilds a Barcode.Address from a SafeParcel-encoded Parcel. The object header gives the end
 * offset. Each field header is then read and dispatched by id until that offset is reached.
 */
package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Address类的传递器
 */
public final class AddressCreator implements Parcelable.Creator {
  public AddressCreator() {}

  public final Object createFromParcel(Parcel in) {
    // 读取头部并获取结束位置
    int endPosition = SafeParcelReader.validateObjectHeader(in);
    // Defaults used when a field is absent: type 0 and null lines.
    int type = 0;
    String[] lines = null;
    while (in.dataPosition() < endPosition) {
      // 读取头部信息
      int fieldHeader = SafeParcelReader.readHeader(in);
      switch (SafeParcelReader.getFieldId(fieldHeader)) {
        case 2:
          // 读取type，通过判断标签进行数据读取
          type = SafeParcelReader.readInt(in, fieldHeader);
          break;
        case 3:
          // 读取结构化地址数组
          lines = SafeParcelReader.createStringArray(in, fieldHeader);
          break;
        // Unknown ids are skipped by their encoded size, so extra fields do not stop parsing.
        default:
          SafeParcelReader.skipUnknownField(in, fieldHeader);
          break;
      }
    }
    // Throws a parse exception if the cursor is not exactly at the end offset.
    SafeParcelReader.ensureAtEnd(in, endPosition);
    // 返回包装后的Address类
    return new Barcode.Address(type, lines);
  }

  /**
   * Typed array factory that Parcelable.Creator requires.
   */
  public final Object[] newArray(int size) {
    return new Barcode.Address[size];
  }
}
