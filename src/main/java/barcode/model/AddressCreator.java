package barcode.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.vision.barcode.Barcode;

import d.e.a.b.f.n.q.a;

/**
 * Address类的传递器
 */
public final class AddressCreator implements Parcelable.Creator {
  public AddressCreator() {}

  public final Object createFromParcel(Parcel in) {
    // 读取头部并获取结束位置
    int headerPosition = a.A(in);
    int type = 0;
    String[] lines = null;
    while (in.dataPosition() < headerPosition) {
      // 读取头部信息
      int fieldHeader = a.t(in);
      switch (a.l(fieldHeader)) {
        case 2:
          // 读取type，通过判断标签进行数据读取
          type = a.v(in, fieldHeader);
          break;
        case 3:
          // 读取结构化地址数组
          lines = a.g(in, fieldHeader);
          break;
        default:
          a.z(in, fieldHeader);
          break;
      }
    }
    a.k(in, headerPosition);
    // 返回包装后的Address类
    return new Barcode.Address(type, lines);
  }

  public final Object[] newArray(int size) {
    return new Barcode.Address[size];
  }
}
