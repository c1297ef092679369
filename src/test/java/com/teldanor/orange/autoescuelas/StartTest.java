/*
 * Checks the app's start: the counts and default header on the home screen, when the EULA shows,
 * leaving the splash early, declining the EULA and the school information screen. Most tests use
 * startApp; the splash and decline cases build SplashActivity themselves so they can act before
 * launch would answer the dialogs.
 */
package com.teldanor.orange.autoescuelas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.teldanor.orange.autoescuelas.activity.HomeActivity;
import com.teldanor.orange.autoescuelas.activity.InformationActivity;
import com.teldanor.orange.autoescuelas.activity.RegisterActivity;
import com.teldanor.orange.autoescuelas.activity.SplashActivity;
import com.teldanor.orange.autoescuelas.util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import es.draritia.testnetapp.R;

public class StartTest extends AppTest {

    @Test
    public void startReachesHomeWithCountsAndHeader() {
        HomeActivity home = startApp();
        // With no results stored, home shows 4 chapters and 2 final exams, none passed, with the
        // default school title and a not-registered subtitle.
        assertEquals("0", text(home, R.id.correct));
        assertEquals("0", text(home, R.id.failed));
        assertEquals("4", text(home, R.id.total));
        assertEquals("0", text(home, R.id.correctFinal));
        assertEquals("2", text(home, R.id.totalFinal));
        assertEquals(home.getString(R.string.info12), text(home, R.id.title));
        assertEquals(home.getString(R.string.noRegister), text(home, R.id.subtitle));
        home.findViewById(R.id.setting).performClick();
        open(RegisterActivity.class);
    }

    @Test
    public void eulaShowsOnFirstRunAndAfterANewVersionOnly() throws Exception {
        HomeActivity home = startApp();
        // launch accepted the EULA, which stores eula as true.
        assertTrue(Preferences.getPreferenceB(home, "eula"));
        String eula = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.eulaText)).getText().toString();
        assertTrue(eula.startsWith("CONTRATO DE LICENCIA"));

        // The dialog record is cleared so the second start can prove that no dialog opened.
        ShadowAlertDialog.reset();
        restartProcess();
        startApp();
        assertNull("accepted once, not shown again", ShadowAlertDialog.getLatestAlertDialog());

        // Setting the stored versionCode to 0 makes the installed version look new; the latest
        // dialog was null before, so a non-null one now is a fresh EULA.
        Preferences.setPreference(home, "versionCode", 0);
        restartProcess();
        startApp();
        assertNotNull("a new versionCode shows it again", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void leavingTheSplashEarlyOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Back is pressed 1 second in and the splash is destroyed; moving the clock past 2.6
        // seconds must then start nothing.
        idleFor(1000);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        idleFor(2600);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void decliningTheEulaClosesTheApp() {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idleFor(2600);
        HomeActivity home = open(HomeActivity.class);
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        // Declining finishes HomeActivity and leaves the eula preference false.
        click(eula, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(home.isFinishing());
        assertFalse(Preferences.getPreferenceB(home, "eula"));
    }

    @Test
    public void infoIconShowsTheSchoolDetails() {
        HomeActivity home = startApp();
        home.findViewById(R.id.icInfo).performClick();
        InformationActivity info = open(InformationActivity.class);
        // With no school registered, each detail shows its default info string.
        assertEquals(info.getString(R.string.info12), text(info, R.id.txt_name));
        assertEquals(info.getString(R.string.info22), text(info, R.id.txt_tel));
        assertEquals(info.getString(R.string.info32), text(info, R.id.txt_web));
        assertEquals(info.getString(R.string.info42), text(info, R.id.txt_email));
        assertEquals(info.getString(R.string.info52), text(info, R.id.txt_address));
    }
}
