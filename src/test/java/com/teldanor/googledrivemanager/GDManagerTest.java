/*
 * Tests GDManager against the drive that AppTest exposes. Each test signs a manager in on a fresh
 * Robolectric activity, starts an asynchronous folder, upload or download step, and waits until
 * that step's end listener has fired before reading getResult. The listeners record each step's
 * kind and error in one shared list.
 */
package com.teldanor.googledrivemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.common.AccountPicker;
import com.teldanor.orange.autoescuelas.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class GDManagerTest extends AppTest {

    /**
     * Its size is the wait condition: after the n-th step the test waits for size n, so the steps
     * run one at a time.
     */
    private final List<String> ended = new ArrayList<String>();

    private GDManager signedIn() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GDManager gd = new GDManager(act);
        gd.setAccountName(ACCOUNT, true);
        gd.setCheckFolderEndListener(error -> ended.add("folder " + error));
        gd.setUploadFileEndListener(error -> ended.add("upload " + error));
        gd.setOnDownloadFileEndListener(error -> ended.add("download " + error));
        return gd;
    }

    private String await(GDManager gd, int count) {
        waitFor(() -> ended.size() == count);
        return gd.getResult();
    }

    @Test
    public void foldersAndFilesGoUpAndComeBackWithTheirDriveIds() throws Exception {
        GDManager gd = signedIn();
        gd.checkFolder("Progreso");
        String folder = await(gd, 1);
        gd.checkFolder("Progreso");
        assertEquals("an existing folder is found, not made again", folder, await(gd, 2));

        File local = new File(gd.getCon().getFilesDir(), "notas.txt");
        Files.write(local.toPath(), "uno".getBytes());
        gd.uploadFile(folder, local);
        String file = await(gd, 3);
        Files.write(local.toPath(), "dos".getBytes());
        gd.uploadFile(folder, local);
        assertEquals("a file of the same name is updated", file, await(gd, 4));
        // The bytes 0xE9, 0xFF and zero check that content travels as raw bytes, not as text.
        byte[] binary = { 't', (byte) 0xE9, 'r', (byte) 0xFF, 0, 's' };
        Files.write(local.toPath(), binary);
        gd.uploadFileById(file, local);
        assertEquals(file, await(gd, 5));

        gd.downloadFile(folder, "notas.txt", "copia.txt");
        assertEquals(file, await(gd, 6));
        assertArrayEquals(binary, Files.readAllBytes(new File(gd.getCon().getFilesDir(), "copia.txt").toPath()));
        gd.downloadFile(folder, "otra.txt", "otra.txt");
        // A name missing from the folder gives an empty result, and the download listener gets
        // GDManager.NOTFOUND.
        assertEquals("", await(gd, 7));
        assertEquals(List.of("folder null", "folder null", "upload null", "upload null", "upload null",
                "download null", "download " + GDManager.NOTFOUND), ended);
        // Two items remain: the folder and one file that was updated in place.
        assertEquals(2, drive.items().size());
    }

    @Test
    public void aFolderBeyondTheFirstPageIsFoundNotMadeAgain() {
        GDManager gd = signedIn();
        String folder = null;
        // With 101 folders, finding the last one again needs the lookup to go beyond the first
        // page.
        for (int i = 1; i <= 101; i++) {
            gd.checkFolder("Carpeta " + i);
            folder = await(gd, i);
        }
        gd.checkFolder("Carpeta 101");
        assertEquals(folder, await(gd, 102));
        assertEquals(101, drive.items().size());
    }

    @Test
    public void initAsksForAnAccountOnceAndThenReusesIt() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        GDManager first = new GDManager(act);
        // With no account stored, init returns null and starts the account picker for a result.
        assertNull(first.init());
        assertEquals(AccountPicker.ACTION_CHOOSE_ACCOUNT, shadowOf(act).getNextStartedActivityForResult().intent.getAction());
        first.setAccountName(ACCOUNT, true);
        // After setAccountName with true, a new manager on the same activity gets the account from
        // init without asking.
        assertEquals(ACCOUNT, new GDManager(act).init());
    }
}
