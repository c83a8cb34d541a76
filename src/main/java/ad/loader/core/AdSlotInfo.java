/*
 * Holds plain fields that a caller fills in directly, read back through getters.
 */
package ad.loader.core;

import java.util.HashMap;
import java.util.Map;

/** What a caller tells about the page an ad request is made for, plus free extras. */
public class AdSlotInfo {
    /**
     * The string fields start as "", so their getters return null only if a caller has assigned
     * null.
     */
    public String url = "";
    public String cp = "";
    public String channel = "";
    public String articleId = "";
    public String keyword = "";
    /**
     * Both int fields are 0 unless set.
     */
    public int mode;
    public int count;
    private final Map<String, Object> extras = new HashMap<>();

    public String getUrl() {
        return url;
    }

    public String getCp() {
        return cp;
    }

    public String getChannel() {
        return channel;
    }

    public String getArticleId() {
        return articleId;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getMode() {
        return mode;
    }

    public int getCount() {
        return count;
    }

    public Map<String, Object> getExtras() {
        // Returns the live map, so an entry put by any holder is seen by every other holder.
        return extras;
    }
}
