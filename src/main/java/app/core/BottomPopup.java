/*
 * Shows a long-duration custom toast: it inflates a toast layout, puts the message in its text
 * view, and sets the gravity from a position keyword. Only "center" and "bottom" change the
 * gravity, and the position must not be null.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draveren.psppark.R;

public class BottomPopup extends Activity {

	public void display(Context context, String message, String position) {
		LayoutInflater inflater = (LayoutInflater) context
  	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The context is cast to Activity to find the root view, so a non-Activity context throws
		// ClassCastException.
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) ((Activity) context).findViewById(R.id.custom_toast_layout_id));
		// set a message
		TextView text = (TextView) layout.findViewById(R.id.text_toast_message);
		text.setText(message);
		Toast toast = new Toast(context.getApplicationContext());
		
		// set toast position
		if (position.equals("center")) {
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		}
		
		if (position.equals("bottom")) {
			// The y offset of 150 lifts the toast above the bottom edge.
			toast.setGravity(Gravity.BOTTOM, 0, 150);
		}
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
}
