/*
 * Fixed integer resource id constants, kept as hexadecimal literals.
 */
package app.res.ids;

public final class ActivityIds {
  public static final int activity_open_log_file = 0x7f0a001d;
  public static final int yolink_native_continer = 0x7f0a0034;
}
