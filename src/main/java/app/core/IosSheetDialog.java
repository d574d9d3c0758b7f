/*
 * Builds a bottom action sheet of colored item buttons plus a cancel button, spanning the full
 * screen width. The Builder stores a title, copies of the items, a cancel label and one listener.
 * create() inflates one row per item, styles the first and last rows, reports the tapped row's
 * index to the listener, and caps the height at 70% of the screen. setItems must be called before
 * create(), which reads items.length.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draveren.psppark.R;

import java.util.List;

@SuppressLint("InflateParams")
public class IosSheetDialog extends Dialog implements DialogInterface {

	public IosSheetDialog(Context context) {
		super(context, R.style.ios_sheet_style);
	}
	
	/**
	 * A row's label and text color; Red and Blue are ARGB colors parsed from hex strings.
	 */
	public static final class SheetItem {
		public SheetItem() {
		};
		
		public  String text;
		public int color;
		
		public SheetItem(String text, int color) {
			this.text = text;
			this.color = color;
		}
		public static final int Red = Color.parseColor("#FFFD4A2E");
		public static final int Blue = Color.parseColor("#FF037BFF");
	}
	public static class Builder {

		private Context context;
		private CharSequence title;
		private CharSequence cancelText;
		private SheetItem[] items;
		private DialogInterface.OnClickListener itemListener;
		private IosSheetDialog sheet;
		
		public Builder(Context context) {
			this.context = context;
			// The cancel label defaults to a string resource until setCancelText replaces it.
			cancelText = context.getText(R.string.iossheet_cancel);
		}

		public IosSheetDialog show() {
			sheet = this.create();
			sheet.show();
			return sheet;
		}

		@SuppressLint({ "NewApi", "InflateParams" })
		public IosSheetDialog create() {
			final LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.ios_sheet_dialog, null);
			final IosSheetDialog sheet = new IosSheetDialog(context);
			TextView titleTv = (TextView) layout.findViewById(R.id.title);
			LinearLayout sl = (LinearLayout) layout.findViewById(R.id.message_layout);
			Button cancelBtn = (Button) layout.findViewById(R.id.btn_cancel);

			// title
			if (TextUtils.isEmpty(title)) {
				titleTv.setVisibility(View.GONE);
			} else {
				titleTv.setText(title);
			}

			// item
			int length = items.length;
			for (int i = 0; i < length; i++) {
				// Inflated against the container but not attached, so the row gets proper layout
				// params before the addView call below.
				View item = inflater.inflate(R.layout.ios_sheet_item, sl, false);
				Button itemBtn = (Button) item.findViewById(R.id.btn_item);
				itemBtn.setText(items[i].text);
				itemBtn.setTextColor(items[i].color);
				// Only when there is no title does the first row drop its top divider and take the
				// top background.
				if (i == 0) {
					if (TextUtils.isEmpty(title)) {
						item.findViewById(R.id.line).setVisibility(View.GONE);
						itemBtn.setBackgroundResource(R.drawable.iossheet_top_btn_selector);
					}
				}
				// With a single item, this bottom background overrides the top one just set.
				if (i == items.length - 1) {
					itemBtn.setBackgroundResource(R.drawable.iossheet_bottom_btn_selector);
				}

				// A final copy of the index lets each listener report its own row as the which
				// argument.
				final int pos = i;
				itemBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(itemListener != null) {
							itemListener.onClick(sheet,pos);
						}
						sheet.dismiss();
					}

				});

				sl.addView(item);
			}

			cancelBtn.setText(cancelText);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					sheet.dismiss();
				}
	
			});
	
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			Window w = sheet.getWindow();
  		    // Clears the window background so that only the inflated layout is drawn.
  		    w.setBackgroundDrawableResource(android.R.color.transparent); //set transparent
  		    WindowManager.LayoutParams lp = w.getAttributes();
			// Full display width, BOTTOM gravity and y 0 pin the window to the bottom edge.
			lp.width = dm.widthPixels;
			lp.gravity = Gravity.BOTTOM;	
		    lp.y = 0;
            w.setAttributes(lp);
            
            layout.setMinimumWidth(dm.widthPixels);
            
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			
            // For example, a 2000-pixel display gives a limit of 1400. Content measured at 1500 is
            // clamped to 1400, and content at exactly 1400 keeps WRAP_CONTENT because the test is
            // strict.
            int limit =(int)(dm.heightPixels *0.70);
            layout.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int contentHeight = layout.getMeasuredHeight();
            
            if (contentHeight > limit) { 
           	 	params.height = limit ;
            } 
            
			sheet.setContentView(layout, params);

			
			return sheet;
		}

		public Builder setItems(List<SheetItem> item,
								DialogInterface.OnClickListener listener) {
			// Each item is copied into a new SheetItem. An empty list yields a sheet with only the
			// cancel button.
			items = new SheetItem[item.size()];
			int length = item.size();
			for(int i = 0; i < length; i++) {
				SheetItem temp = item.get(i);
				SheetItem newSh = new SheetItem(temp.text,temp.color);
				items[i] = newSh;
			}
			itemListener = listener;
			return this;
		}
		
		
		public Builder setCancelText(CharSequence text) {
			this.cancelText = text;
			return this;
		}
		
	}
}
