package com.elraria.clanerunner.manager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void settingsAreStoredAndReadBack() {
        PreferenceStore store = PreferenceStore.getInstance();
        store.init(RuntimeEnvironment.getApplication());
        assertEquals(true, store.get("sound", true));
        store.put("sound", false);
        store.put("difficulty", "hard");
        assertEquals(false, store.get("sound", true));
        assertEquals("hard", store.get("difficulty", "normal"));
    }
}
