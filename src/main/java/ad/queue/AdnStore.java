package ad.queue;

import app.ad.show.AdShowBase;

import java.util.List;

import org.json.JSONArray;

/**
 * Registry of AdShowBase entries, queried by a name string or a slot string.
 */
public interface AdnStore {
    boolean addAdn(AdShowBase adShowBase);

    AdShowBase getAdnByName(String str);

    JSONArray getAdnList();

    List<AdShowBase> getAdnsBySlot(String str);

    boolean hasAdn(String str);

    boolean isAdnLoaded(String str);

    boolean isAdnValid(AdShowBase adShowBase);

    void removeAdn(AdShowBase adShowBase);
}
