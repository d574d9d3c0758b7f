/*
 * Two view identifier constants; as static final ints, their values are copied into callers at
 * compile time.
 */
package resource.ids;

public final class ViewIds {
  /**
   * 2131427330=0x7f0b0002
   */
  public static final int firstId = 2131427330;
  /**
   * 2131427344=0x7f0b0010
   */
  public static final int secondId = 2131427344;
}
