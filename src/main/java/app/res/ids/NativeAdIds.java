/*
 * Integer resource id constants: the native ad ids run consecutively from 0x7f070079 to
 * 0x7f070080, and open_logfile_webview stands apart at 0x7f070089.
 */
package app.res.ids;

public final class NativeAdIds {
  public static final int native_ad_call_to_action = 0x7f070079;
  public static final int native_ad_close = 0x7f07007a;
  public static final int native_ad_content = 0x7f07007b;
  public static final int native_ad_description = 0x7f07007c;
  public static final int native_ad_icon = 0x7f07007d;
  public static final int native_ad_media_view = 0x7f07007e;
  public static final int native_ad_rating = 0x7f07007f;
  public static final int native_ad_title = 0x7f070080;
  public static final int open_logfile_webview = 0x7f070089;
}
