/*
 * Checks RegisterActivity: the user name kept in preferences, buying a licence through Billing,
 * splitting a pasted coupon code, the checks made before a code is sent, image personalisation
 * from a coupon response and the activation server's refusal. openRegister reaches the screen
 * through the home settings button, so each test begins with a full app start.
 */
package com.teldanor.orange.autoescuelas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.vending.Billing;
import com.teldanor.orange.autoescuelas.activity.RegisterActivity;
import com.teldanor.orange.autoescuelas.config.Constants;
import com.teldanor.orange.autoescuelas.entity.ResponseCoupon;
import com.teldanor.orange.autoescuelas.util.PersonalizeApp;
import com.teldanor.orange.autoescuelas.util.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import es.draritia.testnetapp.R;

public class RegisterTest extends AppTest {

    private RegisterActivity openRegister() {
        startApp().findViewById(R.id.setting).performClick();
        // Dialogs from the home start are cleared so that getLatestDialog only sees what the
        // register screen opens.
        ShadowDialog.reset();
        return open(RegisterActivity.class);
    }

    @Test
    public void nameIsKeptAndUnpaidPurchaseFails() {
        RegisterActivity register = openRegister();
        ((EditText) register.findViewById(R.id.completeNameLeft)).setText("Lucía Pérez");
        // Typing the name saves it at once under NAME_USER, with no button pressed.
        assertEquals("Lucía Pérez", Preferences.getPreference(register, "NAME_USER"));
        // Without Billing.pay the purchase fails with errorPurchase and the licence stays off.
        register.findViewById(R.id.btn_buy).performClick();
        assertTrue(toasted(R.string.errorPurchase));
        assertFalse(Constants.LICENSE_ENABLED);
        register.finish();
        // A new register screen fills both name fields from the stored preference.
        RegisterActivity again = openRegister();
        assertEquals("Lucía Pérez", text(again, R.id.completeNameLeft));
        assertEquals("Lucía Pérez", text(again, R.id.completeNameRight));
    }

    @Test
    public void paidPurchaseTurnsTheLicenceOnAndShowsTheExpiryDate() {
        // Billing.pay lets the purchase succeed, which stores COUPON_FREE and the purchase time
        // and hides the buy button.
        Billing.pay();
        RegisterActivity register = openRegister();
        register.findViewById(R.id.btn_buy).performClick();
        assertTrue(Constants.LICENSE_ENABLED);
        assertEquals("COUPON_FREE", Preferences.getPreference(register, "COUPON_TYPE"));
        long time = Preferences.getPreferenceL(register, "PURCHASE_TIME");
        assertTrue(time > 0);
        assertEquals(View.INVISIBLE, register.findViewById(R.id.btn_buy).getVisibility());
        // Expiry is the purchase time plus 90 days, 90 × 86,400,000 ms, formatted with the device
        // locale the way the screen shows it.
        String expiry = new SimpleDateFormat("EEEE, d MMM yyyy HH:mm", Locale.getDefault()).format(new Date(time + 90L * 24 * 3600 * 1000));
        assertTrue(text(register, R.id.txt_purchase2).contains(expiry));
        assertEquals(register.getString(R.string.txt_purchase3), text(register, R.id.txt_purchase1));
    }

    @Test
    public void aPastedCodeFillsTheFourFields() {
        RegisterActivity register = openRegister();
        ((EditText) register.findViewById(R.id.editCouponRight1)).setText("AAAAA-BBBBB-CCCCC-DDDDD");
        // A pasted 23-character code with dashes is split into its four 5-letter groups.
        assertEquals("AAAAA", text(register, R.id.editCouponRight1));
        assertEquals("BBBBB", text(register, R.id.editCouponRight2));
        assertEquals("CCCCC", text(register, R.id.editCouponRight3));
        assertEquals("DDDDD", text(register, R.id.editCouponRight4));
    }

    @Test
    public void shortOrOfflineCodesAreNotSent() {
        RegisterActivity register = openRegister();
        ((EditText) register.findViewById(R.id.editCouponRight1)).setText("AAAAA");
        // A 5-letter code is rejected on the device with error_coupon, and no progress dialog
        // opens.
        register.findViewById(R.id.registerButtonRight).performClick();
        assertTrue(toasted(R.string.error_coupon));
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) register.findViewById(R.id.editCouponRight1)).setText("AAAAABBBBBCCCCCDDDDD");
        // The 20-letter code is long enough, but with no network it is refused with no_connection
        // before anything is sent.
        shadowOf((ConnectivityManager) register.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        register.findViewById(R.id.registerButtonRight).performClick();
        assertTrue(toasted(R.string.no_connection));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void personalisingSkipsEmptyAndBrokenImagesAndStillEnds() {
        Context app = RuntimeEnvironment.getApplication();
        int[] ended = new int[1];
        ResponseCoupon school = new ResponseCoupon();
        // One image exists in assets and the header path does not; the missing one leaves its
        // preference unset, and the callback still runs exactly once.
        school.setIcon_opcion2("assets://images/ceda.png");
        school.setHeader("assets://images/no-existe.png");
        PersonalizeApp.personalize(app, school, () -> ended[0]++);
        waitFor(() -> ended[0] == 1);
        assertEquals("assets://images/ceda.png", Preferences.getPreference(app, PersonalizeApp.ICONOPTION2));
        assertNull(Preferences.getPreference(app, PersonalizeApp.ICONHEADER));
    }

    @Test
    public void aFullCodeGoesToTheActivationServerWhichRefusesIt() {
        RegisterActivity register = openRegister();
        ((EditText) register.findViewById(R.id.editCouponRight1)).setText("AAAAA-BBBBB-CCCCC-DDDDD");
        register.findViewById(R.id.registerButtonRight).performClick();
        // The progress dialog shows while the request runs and closes when the server answers.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        // The server's refusal, which names the code, is shown as a toast, and no licence or
        // coupon data is stored.
        assertEquals("El código AAAAA-BBBBB-CCCCC-DDDDD no es válido o ya ha sido utilizado", ShadowToast.getTextOfLatestToast());
        assertFalse(Constants.LICENSE_ENABLED);
        assertNull(Preferences.getPreference(register, "COUPON_DATA"));
    }
}
