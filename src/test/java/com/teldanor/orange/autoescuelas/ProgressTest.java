/*
 * Checks the progress file and an offline start from it. storeResult writes the file: its first
 * line holds the data's timestamp, its second the school data encrypted with SecureData, and a
 * later line per test begins with the test id and '#'. After restartProcess and offline, startApp
 * must rebuild the counts and the school name from that file alone, with nothing sent to the Drive
 * server.
 */
package com.teldanor.orange.autoescuelas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teldanor.orange.autoescuelas.activity.HomeActivity;
import com.teldanor.orange.autoescuelas.entity.TestData;
import com.teldanor.orange.autoescuelas.synchronize.DataContainer;
import com.teldanor.orange.autoescuelas.util.SecureData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import es.draritia.testnetapp.R;

public class ProgressTest extends AppTest {

    @Test
    public void offlineStartReadsTheProgressFileWithTheSchoolDataEncrypted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestData.getInstance().getData().getAutoInfo().setNameAuto("Autoescuela Sol");
        storeResult(3, 20);
        List<String> lines = Files.readAllLines(new File(app.getFilesDir(), DataContainer.FILE).toPath());
        assertEquals(String.valueOf(TestData.getInstance().getData().getTimestamp()), lines.get(0));
        assertFalse(lines.get(1).contains("Autoescuela Sol"));
        assertTrue(SecureData.decryptData(lines.get(1), app).contains("\"nameAuto\":\"Autoescuela Sol\""));
        assertTrue(lines.get(2).startsWith("3#"));

        restartProcess();
        offline();
        HomeActivity home = startApp();
        assertTrue(toasted(R.string.notOnline));
        // 20 right of 30 counts test 3 as failed, so after the file is read back, home's failed
        // count is 1.
        assertEquals("1", text(home, R.id.failed));
        assertEquals(20, TestData.getInstance().getData().getNumberTestOK(3));
        assertEquals("Autoescuela Sol", TestData.getInstance().getData().getAutoInfo().getNameAuto());
        assertTrue("offline, nothing is synced", drive.items().isEmpty());
    }
}
