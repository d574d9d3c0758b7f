/*
 * Opens, or shows, what a notification handed over in its intent extras. A wrapped intent from the
 * "intent" extra is first passed through ownActivityIntent. If it survives, the "extra" bundle is
 * merged into it and it is started, either at once or, when that bundle's "isActivity" is "true",
 * after a fixed notice dialog whose OK starts it. Without a surviving intent, the
 * "notificationBody" text is shown in a dialog whose button finishes the activity. The transparent
 * window means only these dialogs are ever seen.
 */
package com.draveren.psppark.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.draveren.psppark.R;

public class FcmNotificationDialog extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window, so only the dialog shows over whatever lies beneath.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final Intent intent;
		final Bundle bundle;

		String notificationTitle = getIntent().getStringExtra("notificationTitle");
		String notificationBody = getIntent().getStringExtra("notificationBody");

		// ownActivityIntent turns an intent aimed outside this app, or one that resolves to
		// nothing, into null, so such an intent drops to the plain body dialog below instead of
		// being started.
		intent = ownActivityIntent((Intent) getIntent().getParcelableExtra("intent"));
		bundle = getIntent().getBundleExtra("extra");

		// ALERT MESSAGE
	    Bundle mesbundle = getIntent().getExtras();
		notificationTitle = mesbundle.getString("notificationTitle");
		notificationBody = mesbundle.getString("notificationBody");
         
		// ***************************************************************
		// A wrapped intent was passed: open it, after a notice dialog
		// when "isActivity" is set
		// ***************************************************************
		if (intent != null) {
			if (bundle != null) {
				intent.putExtras(bundle);

			        // Only the exact string "true" shows the notice; a missing key gives null,
			        // which fails the test and starts the intent right away.
			        if ("true".equals(bundle.getString("isActivity"))) {
					final Dialog dialog = new Dialog(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.custom_dialog_notes);
					// Not cancellable, so OK is the only way out, and this activity finishes only
					// from that button.
					dialog.setCancelable(false);

					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					TextView headTitle1 = (TextView) dialog.findViewById(R.id.headerLabel);
					TextView headTitle2 = (TextView) dialog.findViewById(R.id.headerLabel2);
					headTitle1.setVisibility(View.GONE);

					// The notice shows a fixed string resource, not the notification's own text.
					headTitle2.setText(R.string.parkingLotOccupiedSubs);

					TextView okBtn = (TextView) dialog.findViewById(R.id.save);
					TextView noBtn = (TextView) dialog.findViewById(R.id.cancel);
					noBtn.setVisibility(View.GONE);
					okBtn.setText("OK");

					dialog.show();
                    final Activity activity = this;

					// OK starts the wrapped intent from this activity, then dismisses the dialog
					// and finishes, so this activity is not left on the back stack.
					okBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							if (intent != null) {
								if (bundle != null) {
									intent.putExtras(bundle);
								}
								activity.startActivity(intent);
							}

							dialog.dismiss();
							finish();
						}
					});

					dialog.show();

				} else {
					startActivity(intent);
					overridePendingTransition(R.anim.right_slide_in,R.anim.right_slide_out);
					finish();

				}
			} else {
				// No extra bundle: the wrapped intent is started as it is.
				startActivity(intent);
				finish();
			}
		}
		else
		{

			// ***************************************************************
			// No wrapped intent: just show the notification body
			// ***************************************************************

			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_dialog_notes);
			dialog.setCancelable(true);

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			TextView headTitle1 = (TextView) dialog.findViewById(R.id.headerLabel);
			TextView headTitle2 = (TextView) dialog.findViewById(R.id.headerLabel2);
			headTitle1.setVisibility(View.GONE);

			headTitle2.setText(notificationBody);

			TextView okBtn = (TextView) dialog.findViewById(R.id.save);
			TextView noBtn = (TextView) dialog.findViewById(R.id.cancel);
			noBtn.setVisibility(View.GONE);
			okBtn.setText(getResources().getString(R.string.dialogDismiss));

			dialog.show();
			okBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Returns null for a null intent, when no activity resolves for it, or when the match lies in
	 * another package. Otherwise it pins the intent to the resolved component, so starting it
	 * reaches exactly that activity, and clears only the four URI-grant flags. For example,
	 * NEW_TASK | GRANT_READ_URI_PERMISSION comes back as NEW_TASK alone, so the started activity
	 * gets no URI access through this intent.
	 */
	private Intent ownActivityIntent(Intent wrapped) {
		if (wrapped == null) {
			return null;
		}
		ComponentName target = wrapped.resolveActivity(getPackageManager());
		if (target == null || !getPackageName().equals(target.getPackageName())) {
			return null;
		}
		wrapped.setComponent(target);
		wrapped.setFlags(wrapped.getFlags()
				& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
				| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
				| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
		return wrapped;
	}
}
