/*
 * Shows a dialog that back presses and outside touches cannot cancel. For the EULA type, the text
 * goes in the eula_alert layout with accept and cancel buttons. For any other type, the dialog
 * holds only the title.
 */
package com.teldanor.orange.autoescuelas.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import es.draritia.testnetapp.R;

public class ShowAlertDialog {

	/**
	 * Licence agreement: accepting stores "eula", declining closes the activity.
	 */
	public static final int EULA = 1;

	public static void showAlertDialog(final Activity act, String title, String text, int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(title);
		builder.setCancelable(false);
		if (type == EULA) {
			View view = act.getLayoutInflater().inflate(R.layout.eula_alert, null);
			((TextView) view.findViewById(R.id.eulaText)).setText(text);
			builder.setView(view);
			builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Preferences.setPreference(act, "eula", true);
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					// Declining ends the activity that asked for the agreement, right after the
					// dialog closes.
					act.finish();
				}
			});
		}
		builder.show();
	}
}
