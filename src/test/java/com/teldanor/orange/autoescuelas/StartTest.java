package com.teldanor.orange.autoescuelas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teldanor.orange.autoescuelas.activity.HomeActivity;
import com.teldanor.orange.autoescuelas.util.Preferences;

import org.junit.Test;

import es.draritia.testnetapp.R;

public class StartTest extends AppTest {

    @Test
    public void startReachesHomeWithCountsAndHeader() {
        HomeActivity home = startApp();
        assertTrue(Preferences.getPreferenceB(home, "eula"));
        assertEquals("0", text(home, R.id.correct));
        assertEquals("0", text(home, R.id.failed));
        assertEquals("4", text(home, R.id.total));
        assertEquals("2", text(home, R.id.totalFinal));
        assertEquals(home.getString(R.string.info12), text(home, R.id.title));
        assertEquals(home.getString(R.string.noRegister), text(home, R.id.subtitle));
        assertTrue(toasted(R.string.synch_OK));
    }
}
