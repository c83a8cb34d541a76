package app.codes;

public final class ResultCode {

    public static final ResultCode DEFAULT = new ResultCode(0, 0);

    public static final ResultCode CANCELLED = new ResultCode(0, -1);

    public static final ResultCode ABORTED = new ResultCode(0, -2);

    public static final ResultCode LOCAL_FAILED = new ResultCode(1, -1);

    public static final ResultCode LOCAL_ABORTED = new ResultCode(1, -2);

    public static final ResultCode LOCAL_SUCCESS = new ResultCode(1, 0);

    public static final ResultCode LOCAL_TIMEOUT = new ResultCode(1, 1000);

    static {
        new ResultCode(4, 0);
    }

    public static final ResultCode UNKNOWN_AD = new ResultCode(5, 0);

    public int value;

    public String message;

    /**
     * Only value is stored; group is not kept and message stays null.
     */
    public ResultCode(int group, int value) {
        this.value = value;
    }

    /**
     * Only message is stored; value stays 0 and group is not kept.
     */
    public ResultCode(int group, String message) {
        this.message = message;
    }
}
