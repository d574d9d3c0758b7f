/*
 * Static shortcut that builds a BottomPopup and forwards the message and position keyword to it.
 */
package app.core;

import android.content.Context;

public class BottomToast {
	public static void showCustomToast(final Context context, final String message, final String position) {
		BottomPopup popup = new BottomPopup();
		popup.display(context, message, position);
	}
}
