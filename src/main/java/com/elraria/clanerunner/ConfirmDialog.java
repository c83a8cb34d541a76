/*
 * Static helpers build the game's confirmation dialogs through the protected constructor, so each
 * one uses AlertDialogTheme. A further helper shows the indeterminate progress dialog displayed
 * while a revive is pending.
 */
package com.elraria.clanerunner;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fearlessrun.R;

public class ConfirmDialog extends AlertDialog {
	
	protected ConfirmDialog(Context context) {
		super(context, R.style.AlertDialogTheme);
	}
	
    public static void showQuitConfirm(Context context, DialogInterface.OnClickListener onOkListener) {
        AlertDialog dialog = new ConfirmDialog(context);

        dialog.setTitle("Confirm");
        dialog.setMessage("Are you sure you want to quit the game?");
        // Only the positive button reaches the caller's listener; the negative one just dismisses.
        // The dialog keeps the default cancelable setting, so back or an outside tap also closes
        // it without quitting.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(android.R.string.yes),
                onOkListener);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(android.R.string.no),
                new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
        });
        dialog.show();
    }
    
    /**
     * ProgressDialog.show displays the spinner immediately with an empty title. The caller owns
     * the returned dialog and must dismiss it.
     */
    public static ProgressDialog showRevivingProgress(Context context) {
        return ProgressDialog.show(context, "",
                "Reviving. Please wait...", true);
    }

    public static void showReviveConfirm(Context context,
                                         DialogInterface.OnClickListener onOkListener,
                                         DialogInterface.OnClickListener onCancelListener) {
        AlertDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("Confirm");
        dialog.setMessage("He's died, and do you want to revive him?");
        // The dialog is not cancelable, so the player has to press a button and one of the two
        // caller listeners always settles the revive. Its labels come from the app's own string
        // resources rather than android.R.
        dialog.setCancelable(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.yes),
                onOkListener);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.no),
                onCancelListener);
        dialog.show();
    }
}
