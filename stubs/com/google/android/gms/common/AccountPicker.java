package com.google.android.gms.common;

/*
 * STAND-IN for Google Play services' account chooser. It builds the chooser Intent; whoever hosts
 * the app answers it with AccountManager.KEY_ACCOUNT_NAME.
 */

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public final class AccountPicker {

    public static final String ACTION_CHOOSE_ACCOUNT = "com.google.android.gms.common.account.CHOOSE_ACCOUNT";

    public static Intent newChooseAccountIntent(Account selectedAccount, ArrayList<Account> allowableAccounts,
            String[] allowableAccountTypes, boolean alwaysPromptForAccount, String descriptionOverrideText,
            String addAccountAuthTokenType, String[] addAccountRequiredFeatures, Bundle addAccountOptions) {
        return new Intent(ACTION_CHOOSE_ACCOUNT);
    }
}
