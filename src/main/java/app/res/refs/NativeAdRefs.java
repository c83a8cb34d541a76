/*
 * Mirrors NativeAdIds constants under identical names; each one is a compile-time constant, so its
 * value is inlined into callers, and changing an id means recompiling them. native_ad_content has
 * no mirror here.
 */
package app.res.refs;

import app.res.ids.NativeAdIds;

public final class NativeAdRefs {
  public static final int native_ad_call_to_action = NativeAdIds.native_ad_call_to_action;
  public static final int native_ad_close = NativeAdIds.native_ad_close;
  public static final int native_ad_description = NativeAdIds.native_ad_description;
  public static final int native_ad_icon = NativeAdIds.native_ad_icon;
  public static final int native_ad_media_view = NativeAdIds.native_ad_media_view;
  public static final int native_ad_rating = NativeAdIds.native_ad_rating;
  public static final int native_ad_title = NativeAdIds.native_ad_title;
  public static final int open_logfile_webview = NativeAdIds.open_logfile_webview;
}
