package com.IxsaNia.Data.common.Preferences;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.IxsaNia.Data.common.IxsaNiaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void typedValuesRoundTripAndDefaultsApplyWhenUnset() {
        Preferences preferences = ((IxsaNiaPlayer) RuntimeEnvironment.getApplication()).getPreferences();
        assertEquals(Integer.valueOf(600), preferences.get(Keys.EQBand1));
        assertEquals(Long.valueOf(-1L), preferences.get(Keys.currentSongID));

        preferences.set(Keys.EQBand1, 42);
        preferences.set(Keys.EQEnabled, false);
        preferences.set(Keys.SBand, 0.5f);
        preferences.set(Keys.currentSongID, 7L);
        Key<String> name = new Key<>("Name", "none");
        preferences.set(name, "x");

        Preferences reread = new Preferences(RuntimeEnvironment.getApplication());
        assertEquals(Integer.valueOf(42), reread.get(Keys.EQBand1));
        assertEquals(Boolean.FALSE, reread.get(Keys.EQEnabled));
        assertEquals(0.5f, reread.get(Keys.SBand), 0f);
        assertEquals(Long.valueOf(7L), reread.get(Keys.currentSongID));
        assertEquals("x", reread.get(name));
    }
}
