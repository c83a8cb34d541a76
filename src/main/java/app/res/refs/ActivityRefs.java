/*
 * Re-exports one ActivityIds constant under the same name; yolink_native_continer has no mirror
 * here.
 */
package app.res.refs;

import app.res.ids.ActivityIds;

public final class ActivityRefs {
  public static final int activity_open_log_file = ActivityIds.activity_open_log_file;
}
