/*
 * Checks that the progress file, DataContainer.FILE, travels between the app and the Drive
 * replacement held in the inherited drive field. Each test stores results and starts the app so it
 * syncs, then imitates another phone or an edited file by deleting or rewriting the local file and
 * restarting the process. It then compares local bytes, remote bytes and what the screens show.
 */
package com.teldanor.orange.autoescuelas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.activity.HomeActivity;
import com.teldanor.orange.autoescuelas.activity.InformationActivity;
import com.teldanor.orange.autoescuelas.activity.RegisterActivity;
import com.teldanor.orange.autoescuelas.config.Constants;
import com.teldanor.orange.autoescuelas.entity.AutoInfo;
import com.teldanor.orange.autoescuelas.entity.TestData;
import com.teldanor.orange.autoescuelas.synchronize.DataContainer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import es.draritia.testnetapp.R;
import server.DriveServer;

public class SyncTest extends AppTest {

    @Test
    public void resultsUploadedFromOneDeviceComeBackOnAnother() throws Exception {
        storeResult(1, 27);
        startApp();
        List<DriveServer.Item> items = drive.items();
        // One folder named after the app plus the progress file, whose uploaded bytes match the
        // local file exactly.
        assertEquals(2, items.size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), items.get(0).title());
        assertEquals(DataContainer.FILE, items.get(1).title());
        assertArrayEquals(local(), items.get(1).content);

        newDevice();
        HomeActivity home = startApp();
        // With the local file and preferences deleted, the passed test shown here has to come from
        // the downloaded file.
        assertEquals("1", text(home, R.id.correct));
        assertEquals(27, TestData.getInstance().getData().getNumberTestOK(1));
        // The count staying at 2 shows the second start reused the folder and file rather than
        // creating new ones.
        assertEquals("still one folder and one file", 2, drive.items().size());
    }

    @Test
    public void theNewerSideWinsBothWaysAndEqualTimestampsChangeNothing() throws Exception {
        storeResult(1, 27);
        startApp();
        byte[] older = local();

        // Test 2 with 10 right makes the local file newer than the uploaded one.
        storeResult(2, 10);
        restartProcess();
        startApp();
        assertArrayEquals("the newer local file is uploaded", local(), remote());
        byte[] newer = local();

        // Putting the older bytes back locally makes the remote copy the newer side.
        write(older);
        restartProcess();
        HomeActivity home = startApp();
        assertArrayEquals("the newer remote file replaces the local one", newer, local());
        // The downloaded file carries test 2's failed result.
        assertEquals("1", text(home, R.id.failed));

        String[] lines = new String(newer, "UTF-8").split("\n");
        // Keeps only the first three lines of the newer file, the same timestamp but without test
        // 2's result; with equal timestamps neither side is copied, so the local file stays cut
        // and the failed count reads 0.
        String sameTimestamp = lines[0] + "\n" + lines[1] + "\n" + lines[2];
        write(sameTimestamp.getBytes("UTF-8"));
        restartProcess();
        home = startApp();
        assertEquals(sameTimestamp, new String(local(), "UTF-8"));
        assertArrayEquals(newer, remote());
        assertEquals("0", text(home, R.id.failed));
    }

    @Test
    public void aDownloadErrorReportsSynchError() throws Exception {
        storeResult(1, 27);
        launch();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls every 5 ms, with no time limit, until the drive holds an item and the shared
        // AsyncTask pool has no active task.
        while (drive.items().isEmpty() || tasks.getActiveCount() > 0) {
            Thread.sleep(5);
        }
        // The folder is found; the connection drops before the download.
        drive.stop();
        drive = DriveServer.start();
        // The sync must end on the error toast and never report success.
        waitFor(() -> toasted(R.string.synch_ERROR));
        assertFalse(toasted(R.string.synch_OK));
    }

    @Test
    public void aSchoolLicenceInSyncedDataPersonalisesTheApp() throws Exception {
        AutoInfo info = TestData.getInstance().getData().getAutoInfo();
        // The third group of this licence, CCCCC, is what the register screen shows later.
        info.setLicense("AAAAA-BBBBB-CCCCC-DDDDD");
        info.setCouponType("COUPON_SCHOOL");
        info.setPurchaseTime(System.currentTimeMillis());
        info.setNameUser("Lucía Pérez");
        info.setNameAuto("Autoescuela Sol");
        info.setTeleAuto("911 234 567");
        info.setWebAuto("www.autoescuelasol.example");
        info.setEmailAuto("sol@autoescuelasol.example");
        info.setAddressAuto("Plaza del Sol 3, Sevilla");
        // Hex colours without a leading #: title and subtitle later show them as rgb(0xFF, 0xEB,
        // 0x3B) and rgb(0x80, 0xCB, 0xC4).
        info.setHeaderColor("FFEB3B");
        info.setHeaderColorSmall("80CBC4");
        info.setIconOption1("assets://images/stop.png");
        info.setIconOption2("assets://images/ceda.png");
        info.setIconOption3("assets://images/obras.png");
        info.setIconHeader("assets://images/glorieta.png");
        info.setIconLogo("assets://images/ciclista.png");
        info.setIconSettings("assets://images/neumatico.png");
        storeResult(1, 27);
        startApp();
        // The first start uploads these fields with the result; after the wipe the checks below
        // expect them back from the remote file.
        newDevice();

        HomeActivity home = startApp();
        assertTrue(Constants.LICENSE_ENABLED);
        assertEquals("Autoescuela Sol", text(home, R.id.title));
        assertEquals("Lucía Pérez", text(home, R.id.subtitle));
        assertEquals(Color.rgb(0xFF, 0xEB, 0x3B), ((TextView) home.findViewById(R.id.title)).getCurrentTextColor());
        assertEquals(Color.rgb(0x80, 0xCB, 0xC4), ((TextView) home.findViewById(R.id.subtitle)).getCurrentTextColor());
        ImageView chapters = (ImageView) home.findViewById(R.id.imageChapter);
        // The chapter icon changes to an asset image only after the screen shows, so the test
        // waits for a bitmap 120 pixels wide.
        waitFor(() -> chapters.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) chapters.getDrawable()).getBitmap().getWidth() == 120);
        home.findViewById(R.id.icInfo).performClick();
        InformationActivity school = open(InformationActivity.class);
        assertEquals("911 234 567", text(school, R.id.txt_tel));
        assertEquals("Plaza del Sol 3, Sevilla", text(school, R.id.txt_address));
        home.findViewById(R.id.setting).performClick();
        RegisterActivity register = open(RegisterActivity.class);
        assertEquals("CCCCC", text(register, R.id.editCouponRight3));
        // The school purchase option is found through its button's parent view, whose own
        // txt_purchase1 label must carry the school text.
        android.view.View schoolTab = (android.view.View) register.findViewById(R.id.registerButtonRight).getParent();
        assertEquals(register.getString(R.string.txt_purchase3), text(schoolTab, R.id.txt_purchase1));
    }

    /** Another phone signed in to the same account: no progress file, no preferences. */
    private static void newDevice() throws Exception {
        // Mode 0 is MODE_PRIVATE; both the package-named preferences and HomeActivity's are
        // cleared, and toasts are reset so later toast checks see only this device's.
        Context app = RuntimeEnvironment.getApplication();
        app.deleteFile(DataContainer.FILE);
        app.deleteFile(DataContainer.FILEGB);
        app.getSharedPreferences(app.getPackageName(), 0).edit().clear().commit();
        app.getSharedPreferences(HomeActivity.class.getName(), 0).edit().clear().commit();
        ShadowToast.reset();
        restartProcess();
    }

    private static byte[] local() throws Exception {
        return Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), DataContainer.FILE).toPath());
    }

    private static void write(byte[] content) throws Exception {
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), DataContainer.FILE).toPath(), content);
    }

    /**
     * Finds the remote progress file by title among all Drive items and fails the test when there
     * is none.
     */
    private byte[] remote() {
        for (DriveServer.Item item : drive.items()) {
            if (item.title().equals(DataContainer.FILE)) {
                return item.content;
            }
        }
        throw new AssertionError("no remote file");
    }
}
