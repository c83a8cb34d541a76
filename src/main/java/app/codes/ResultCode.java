/*
 * Describes an outcome as a group code plus either a numeric value or a message, with predefined
 * shared instances. For example, LOCAL_TIMEOUT is group 1 with value 1000 and CANCELLED is group 0
 * with value -1.
 */
package app.codes;

public final class ResultCode {

    public static final ResultCode DEFAULT = new ResultCode(0, 0);

    public static final ResultCode CANCELLED = new ResultCode(0, -1);

    public static final ResultCode ABORTED = new ResultCode(0, -2);

    public static final ResultCode LOCAL_FAILED = new ResultCode(1, -1);

    public static final ResultCode LOCAL_ABORTED = new ResultCode(1, -2);

    public static final ResultCode LOCAL_SUCCESS = new ResultCode(1, 0);

    public static final ResultCode LOCAL_TIMEOUT = new ResultCode(1, 1000);

    public static final ResultCode UNKNOWN_AD = new ResultCode(5, 0);

    public static final ResultCode UNKNOWN = new ResultCode(2, -1);

    public static final ResultCode VAST_PARSE_FAILED = new ResultCode(3, -1);

    /**
     * The group: 6, 7 and 8 are the media download failures that ucads tells apart.
     */
    public int code;

    /**
     * Detail within the group. Among the predefined constants, failed entries use -1, aborted
     * entries use -2, success-like entries use 0 and the local timeout uses 1000.
     */
    public int value;

    public String message;

    /**
     * Message stays null.
     */
    public ResultCode(int group, int value) {
        this.code = group;
        this.value = value;
    }

    /**
     * Value stays 0.
     */
    public ResultCode(int group, String message) {
        this.code = group;
        this.message = message;
    }
}
