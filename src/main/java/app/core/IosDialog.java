/*
 * Builds an alert dialog with an optional title, a message and up to two buttons through a chained
 * Builder. The setters only store values. create() inflates the layout, hides whichever title and
 * buttons were not set, and wires each button to call its listener and then dismiss. It also caps
 * the height at 80% of the screen. show() calls create() and shows the result, so every setter
 * must run before it.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draveren.psppark.R;

/**
 * Silences the lint warning raised by inflating the dialog layout with a null parent in create().
 */
@SuppressLint("InflateParams")
public class IosDialog extends Dialog {
	
	/**
	 * Every dialog uses the ios_dialog_style theme resource.
	 */
	public IosDialog(Context context) {
		super(context, R.style.ios_dialog_style);
	}

    /**
     * Holds settings until create() turns them into an IosDialog; each setter returns the builder
     * so calls can be chained.
     */
    public static class Builder {
		
        private Context 		context;
        private CharSequence 	title;
        private CharSequence 	message;
        private View 			contentView;
        private CharSequence 	positiveText;
        private CharSequence 	negativeText;
        private boolean 		cancelable = true; 
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Holds the dialog from the most recent show() call, replaced on each call.
         */
        private IosDialog dialog;
        
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Resolves the label from a string resource id through the context at the moment of the
         * call.
         */
        public Builder setPositiveButtonRes(int textRes,DialogInterface.OnClickListener listener) {
        	this.positiveText = context.getText(textRes);
        	this.positiveListener = listener;
        	return this;
        }
        
        public Builder setPositiveButton(CharSequence text,DialogInterface.OnClickListener listener) {
        	this.positiveText = text;
        	this.positiveListener = listener;
        	return this;
        }
        
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
        
        public IosDialog show() {
        	dialog = this.create();
        	dialog.show();
        	return dialog;
        }

        @SuppressWarnings("deprecation")
		public IosDialog create() {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with no parent, so the root's sizing comes from the LayoutParams passed to
            // setContentView at the end.
            View view = inflater.inflate(R.layout.ios_dialog, null);
			// This local shadows the builder's field, and the click listeners below capture this
			// instance.
			final IosDialog dialog = new IosDialog(context);
            dialog.setCancelable(cancelable); 
            TextView titleTv = (TextView) view.findViewById(R.id.title);
            TextView messageTv = (TextView) view.findViewById(R.id.message);
            Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
            Button okBtn = (Button) view.findViewById(R.id.confirm_btn);
            View line2 = view.findViewById(R.id.vertical_line);

            if (TextUtils.isEmpty(title)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setText(title);
            }

            if (contentView != null) {
                LinearLayout sl = (LinearLayout) view.findViewById(R.id.message_layout);
                sl.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sl.addView(contentView, params);
            } else {
                messageTv.setText(message);
            }
            
            // With neither text set, a default OK label is filled in from resources and the lone
            // button gets the single-button background. Because positiveText is now non-null, the
            // block below still wires its click handler.
            if (positiveText == null && negativeText == null) {
            	setPositiveButtonRes(R.string.ios_dialog_default_ok,null);
            	okBtn.setBackgroundResource(R.drawable.iosdialog_sigle_btn_selector);
            	cancelBtn.setVisibility(View.GONE);
            	line2.setVisibility(View.GONE);	
            	
            } else if (positiveText != null && negativeText == null){         
            	// Positive only: the cancel button and the divider between the buttons are hidden.
            	// When both texts are set, none of these branches runs and the layout's two-button
            	// look stays.
            	okBtn.setBackgroundResource(R.drawable.iosdialog_sigle_btn_selector);
            	cancelBtn.setVisibility(View.GONE);
            	line2.setVisibility(View.GONE);           	
            	
            } else if (positiveText == null && negativeText != null){         
            	// Negative only: the OK button is hidden and the cancel button takes the
            	// single-button background.
            	okBtn.setVisibility(View.GONE);
            	cancelBtn.setBackgroundResource(R.drawable.iosdialog_sigle_btn_selector);
            	line2.setVisibility(View.GONE);           	
            }
            
            if (positiveText != null) {
                okBtn.setText(positiveText);
                okBtn.setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	// The listener runs before dismiss, and a null listener still dismisses.
                    	if (positiveListener != null) {
                    		positiveListener.onClick(dialog,DialogInterface.BUTTON_POSITIVE);
                    	}
                    	dialog.dismiss();
                    }

                });
            }

            if (negativeText != null) {
                cancelBtn.setText(negativeText);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	if (negativeListener != null) {
                    		negativeListener.onClick(dialog,DialogInterface.BUTTON_NEGATIVE);
                    	}
                    	dialog.dismiss();
                    }
                });
            }

      
            // Measures against the screen width (AT_MOST) with unbounded height to get the
            // content's natural height.
            view.measure(View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int contentHeight = view.getMeasuredHeight();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
    		wm.getDefaultDisplay().getMetrics(dm);
    		// For example, a 2000-pixel-tall display gives a limit of 1600. Content measured at
    		// 1700 is clamped to 1600, while shorter content keeps WRAP_CONTENT.
    		int limit =(int)(dm.heightPixels *0.80);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (contentHeight >= limit) {
           	 	params.height =limit;
            } 
            dialog.setContentView(view,params);
            return dialog;
        }

    }
}
