/*
 * Base class for the app's Robolectric tests. Before each test it starts the local activation and
 * Drive servers, points GDManager.ROOT_URL at the Drive one, drops the app's static singletons and
 * registers ACCOUNT with the AccountManager; after each test it waits for the app to go quiet
 * before stopping Drive. Subclasses run the app through launch or startApp, which start
 * SplashActivity and answer the EULA and the account chooser, and then reach later screens with
 * open. Robolectric's main looper is paused, so waitFor and settle poll it, idling it until a
 * condition holds, with a 15 second limit.
 */
package com.teldanor.orange.autoescuelas;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.android.vending.billing.vending.Billing;
import com.google.android.gms.common.AccountPicker;
import com.teldanor.googledrivemanager.GDManager;
import com.teldanor.orange.autoescuelas.activity.HomeActivity;
import com.teldanor.orange.autoescuelas.activity.SplashActivity;
import com.teldanor.orange.autoescuelas.activity.TestActivity;
import com.teldanor.orange.autoescuelas.config.Constants;
import com.teldanor.orange.autoescuelas.db.CopyAssetDb;
import com.teldanor.orange.autoescuelas.db.DataBaseHelper;
import com.teldanor.orange.autoescuelas.entity.Question;
import com.teldanor.orange.autoescuelas.entity.QuestionText;
import com.teldanor.orange.autoescuelas.entity.TestData;
import com.teldanor.orange.autoescuelas.synchronize.DataContainer;
import com.teldanor.orange.autoescuelas.synchronize.Gdrive;
import com.teldanor.orange.autoescuelas.util.Connection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.ActivationServer;
import server.DriveServer;

import es.draritia.testnetapp.R;

/**
 * Runs the app as a person would: from the launcher's SplashActivity, against the stand-ins in
 * stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The Google account added in each setup and handed back by launch to the account chooser, so
     * the app syncs as this user.
     */
    protected static final String ACCOUNT = "alumno@gmail.com";
    protected DriveServer drive;

    /**
     * Order matters here: ROOT_URL must point at the new Drive server before the app starts, and
     * TestActivity.qs is cleared so that a test reading it sees only the questions of a test it
     * opened itself.
     */
    @Before
    public void startStandIns() throws Exception {
        startActivationServer();
        drive = DriveServer.start();
        GDManager.ROOT_URL = drive.rootUrl();
        restartProcess();
        TestActivity.qs = null;
        Billing.reset();
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account(ACCOUNT, "com.google"));
    }

    @After
    public void stopDrive() {
        // Background tasks are waited out first, so none of them is still calling the Drive server
        // when it stops.
        settle();
        drive.stop();
    }

    public static void startActivationServer() throws Exception {
        // The activation server keeps running across tests on its fixed PORT; the BindException
        // that a taken port raises is swallowed, so the server an earlier test started keeps
        // serving.
        try {
            ActivationServer.start(ActivationServer.PORT);
        } catch (BindException alreadyRunning) {
        }
    }

    /** A new process of the app: its singletons are gone, its files and preferences stay. */
    protected static void restartProcess() throws Exception {
        // Both are static fields set to null, so the app builds them again on next use, as a fresh
        // process would.
        clear(TestData.class, "singleton");
        clear(Gdrive.class, "drive");
        // The licence flag starts off; the app turns it on again at start only when it finds a
        // valid purchase or coupon.
        Constants.LICENSE_ENABLED = false;
    }

    /**
     * Stores a taken test in the progress file as the app does: its first right questions
     * answered well, the rest of its questions wrong.
     */
    protected static void storeResult(int testId, int right) {
        Context app = RuntimeEnvironment.getApplication();
        // The database is checked first, as the app does, so DataBaseHelper has something to read
        // the test's question ids and categories from.
        CopyAssetDb.checkDataBase(app);
        DataBaseHelper db = new DataBaseHelper(app);
        ArrayList<QuestionText> qs = db.getQuestions(testId);
        db.close();
        // Example: testId 1 with 30 questions and right 27 marks positions 0 to 26 as OK and 27 to
        // 29 as wrong; every question records response 1.
        for (int i = 0; i < qs.size(); i++) {
            Question q = new Question();
            q.setQuestionId(qs.get(i).getQuestionId());
            q.setCategory(qs.get(i).getCategory());
            q.setResponse(1);
            q.setOK(i < right);
            // Answers go into the in-memory TestData singleton, and saveData then writes it all to
            // the progress file, so a start after restartProcess reads them back.
            TestData.getInstance().getData().insertTest(app, testId, i, q);
        }
        DataContainer.saveData(app);
    }

    /**
     * With no active network the app's online check fails, so startApp skips the sync wait.
     */
    protected static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    protected static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        // The null receiver only works for static fields, which are all this is used on.
        f.set(null, null);
    }

    /**
     * Starts the app from its launcher, lets the splash run to HomeActivity, accepts the EULA when
     * it shows and answers the account chooser with ACCOUNT.
     */
    protected static HomeActivity launch() {
        // Toasts are cleared so that toasted only sees those raised by this launch.
        ShadowToast.reset();
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The paused looper's clock is moved on 2.6 seconds so the splash's delayed start of
        // HomeActivity runs.
        idleFor(2600);
        HomeActivity home = open(HomeActivity.class);
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        // The EULA is answered only when it shows; on later starts it may not appear at all.
        if (eula != null && eula.isShowing()) {
            click(eula, DialogInterface.BUTTON_POSITIVE);
        }
        // Every activity started for a result is drained; only the account chooser gets an answer,
        // RESULT_OK with ACCOUNT as the chosen name, and the others are dropped.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(home).getNextStartedActivityForResult()) != null;) {
            if (AccountPicker.ACTION_CHOOSE_ACCOUNT.equals(started.intent.getAction())) {
                shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK,
                        new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, ACCOUNT));
            }
        }
        return home;
    }

    /** Launches the app and, online, waits for its Drive sync to end. */
    protected static HomeActivity startApp() {
        HomeActivity home = launch();
        // Offline, the app raises no sync success toast, so waiting for one would time out.
        if (Connection.isOnline(home)) {
            waitFor(() -> toasted(R.string.synch_OK));
            settle();
        }
        return home;
    }

    /** Builds the activity of type that the app started last, once it has been started. */
    protected static <T extends Activity> T open(Class<T> type) {
        // A one-element array lets the lambda hand the matching intent out.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll consumes every started intent; unrelated ones are thrown away and, if
            // several match, the last one wins.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // setup takes the activity through create, start and resume with the intent the app itself
        // sent.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    protected static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static boolean toasted(int string) {
        return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(string));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Waits until no background task runs and the main looper has nothing left to do. */
    protected static void settle() {
        // AsyncTask's shared pool is watched; its active count tells whether a background task is
        // still working.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = new int[1];
        waitFor(() -> {
            // The counter rises only on consecutive quiet polls and drops to 0 on any busy one; it
            // must pass 5, so six quiet polls about 10 ms apart are needed, which covers a task
            // that posts more work just after it ends.
            quiet[0] = tasks.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
            return quiet[0] > 5;
        });
    }

    /** Runs the main looper until done holds: background tasks post their results to it. */
    protected static void waitFor(BooleanSupplier done) {
        // The deadline is 15000 ms from now; the condition is tested before each idle, so one that
        // already holds returns at once without running the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs whatever background threads have posted to the main looper; the 10 ms
            // sleep gives them time to get on with their work.
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
