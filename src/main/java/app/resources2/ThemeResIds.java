/*
 * Holds one fixed integer theme resource id as a compile-time constant.
 */
package app.resources2;

public final class ThemeResIds {
    public static final int themeId = 2131623937;
}
