/*
 * Checks how the app judges the licence at start. A purchase set up with Billing.owned, or a
 * school coupon written by schoolLicence, decides Constants.LICENSE_ENABLED, the expiry text and
 * whether the advert shows on the home screen, and an expired licence or a clock set back is
 * handled. Each case sets the licence data before startApp; offline is used where only the stored
 * coupon data should decide.
 */
package com.teldanor.orange.autoescuelas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.android.vending.billing.vending.Billing;
import com.teldanor.orange.autoescuelas.activity.HomeActivity;
import com.teldanor.orange.autoescuelas.config.Constants;
import com.teldanor.orange.autoescuelas.entity.AutoInfo;
import com.teldanor.orange.autoescuelas.entity.TestData;
import com.teldanor.orange.autoescuelas.util.PersonalizeApp;
import com.teldanor.orange.autoescuelas.util.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import es.draritia.testnetapp.R;

public class LicenceTest extends AppTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void homeShowsTheDaysLeftAndWarnsUnderTen() throws Exception {
        // Bought 85 days ago on a 90-day term leaves 5 days minus the seconds since, so the text
        // reads 4 days 23h, and with under ten days left the advert shows.
        Billing.owned(System.currentTimeMillis() - 85 * DAY);
        HomeActivity home = startApp();
        assertTrue(Constants.LICENSE_ENABLED);
        assertEquals(View.VISIBLE, home.findViewById(R.id.foot).getVisibility());
        assertTrue(text(home, R.id.expireDate).startsWith(home.getString(R.string.expire_date) + " 4 " + home.getString(R.string.days) + " 23h"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.advert).getVisibility());

        // A new purchase 60 days old, after a process restart, leaves just under 30 days, shown as
        // 29, and the advert stays hidden.
        Billing.reset();
        Billing.owned(System.currentTimeMillis() - 60 * DAY);
        restartProcess();
        home = startApp();
        assertTrue(text(home, R.id.expireDate).startsWith(home.getString(R.string.expire_date) + " 29 "));
        assertEquals(View.GONE, home.findViewById(R.id.advert).getVisibility());
    }

    @Test
    public void anExpiredGooglePlayCouponIsConsumed() {
        // 91 days is past the 90-day term, so the licence stays off and the stored purchase time
        // goes back to 0.
        Billing.owned(System.currentTimeMillis() - 91 * DAY);
        HomeActivity home = startApp();
        assertFalse(Constants.LICENSE_ENABLED);
        assertEquals(home.getString(R.string.coupon_expired), text(home, R.id.expireDate));
        assertEquals(0L, Preferences.getPreferenceL(home, "PURCHASE_TIME"));
    }

    @Test
    public void anExpiredSchoolCouponWipesTheSchoolsData() {
        schoolLicence(System.currentTimeMillis() - 91 * DAY, 0);
        offline();
        HomeActivity home = startApp();
        assertFalse(Constants.LICENSE_ENABLED);
        assertEquals(home.getString(R.string.coupon_expired), text(home, R.id.expireDate));
        // An expired school coupon clears the school name preference and the licence and school
        // name in the progress data, and the header falls back to the default info12 title.
        assertNull(Preferences.getPreference(home, PersonalizeApp.NAMEAUTO));
        assertEquals("", TestData.getInstance().getData().getAutoInfo().getLicense());
        assertEquals("", TestData.getInstance().getData().getAutoInfo().getNameAuto());
        assertEquals(home.getString(R.string.info12), text(home, R.id.title));
    }

    @Test
    public void aClockSetBackBeforeTheLastCheckShowsErrorLicenseAndCloses() {
        // A last check one day in the future means the device clock is now behind a time the app
        // has already seen.
        schoolLicence(System.currentTimeMillis() - 10 * DAY, System.currentTimeMillis() + DAY);
        offline();
        HomeActivity home = startApp();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.errorLicense), shadowOf(alert).getMessage().toString());
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    /** A school coupon as an accepted activation leaves it in the progress file. */
    static void schoolLicence(long purchaseTime, long lastChecked) {
        // The fields go on the singleton's AutoInfo, and storeResult then saves them to the
        // progress file together with a result for test 1.
        AutoInfo info = TestData.getInstance().getData().getAutoInfo();
        info.setLicense("AAAAA-BBBBB-CCCCC-DDDDD");
        info.setCouponType("COUPON_SCHOOL");
        info.setPurchaseTime(purchaseTime);
        info.setLastCheckedPurchaseTime(lastChecked);
        info.setNameAuto("Autoescuela Sol");
        info.setNameUser("Lucía Pérez");
        info.setHeaderColor("FFEB3B");
        info.setHeaderColorSmall("FFFFFF");
        storeResult(1, 27);
    }
}
