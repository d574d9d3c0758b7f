/*
 * Holds one fixed integer layout resource id as a compile-time constant.
 */
package app.resources2;

public final class LayoutResIds {
    public static final int layoutId = 2131558429;
}
