package app.web;

public final class UserAgentProvider {

    /**
     * The system HTTP user agent.
     */
    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }
}
