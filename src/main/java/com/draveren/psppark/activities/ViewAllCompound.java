package com.draveren.psppark.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draveren.psppark.R;

public class ViewAllCompound extends Activity {

	/**
	 * Current majlis, "MBPP" or "MPSP" after the first select call; it is forwarded to
	 * ViewCompound2.
	 */
	private String majlisId;
	private String obuPhone;
	private ImageView backButton;
	private ImageView majlis1Button;
	private ImageView majlis2Button;
	private TextView majlisLabel;
	private String labelText;
	private LinearLayout wtfLayout;
	private LinearLayout ntkLayout;
	private LinearLayout othNtkLayout;
	private TextView tlkView;
	private LinearLayout majlis01Layout;
	private LinearLayout majlis02Layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_all_compound2);
		
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, and majlisId must be non-null for the equals
		// calls below.
		this.majlisId = extras.getString("majlisId");
		this.obuPhone = extras.getString("obuPhone");

		
		majlis01Layout = (LinearLayout) findViewById(R.id.layoutMajlis01);
		majlis02Layout = (LinearLayout) findViewById(R.id.layoutMajlis02);
		
		majlisLabel = (TextView) findViewById(R.id.majlisLabel);
		majlis1Button = (ImageView) findViewById(R.id.majlisID1);
		majlis2Button = (ImageView) findViewById(R.id.majlisID2);

		wtfLayout = (LinearLayout) findViewById(R.id.layoutWTF);
		ntkLayout = (LinearLayout) findViewById(R.id.layoutNTK);
		othNtkLayout = (LinearLayout) findViewById(R.id.layoutOthNTK);

		tlkView = (TextView) findViewById(R.id.viewTLK);
		// For MPSP the category label switches to menu29A; otherwise the layout's own text stays
		// until a majlis button is tapped.
		if(majlisId.equals("MPSP")){
			tlkView.setText(getResources().getString(R.string.menu29A));
		}
		TextView wtfView = (TextView) findViewById(R.id.viewWTF);
		TextView othNtkView = (TextView) findViewById(R.id.viewOthNTK);

		// Any id other than "MBPP" is treated as MPSP, and selectMpsp then overwrites majlisId
		// with "MPSP".
		if (this.majlisId.equals("MBPP")){

			this.selectMbpp();
	
			wtfLayout.setVisibility(View.VISIBLE);
			ntkLayout.setVisibility(View.VISIBLE);
			othNtkLayout.setVisibility(View.VISIBLE);

		} else {

			this.selectMpsp();
		
			wtfLayout.setVisibility(View.VISIBLE);
			ntkLayout.setVisibility(View.VISIBLE);
			// The third category row is hidden for MPSP, both here and in the second button's
			// handler.
			othNtkLayout.setVisibility(View.GONE);
		}

		backButton = (ImageView) findViewById(R.id.uTurn);

		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// End this activity and return to the main screen
				Intent intent = new Intent(ViewAllCompound.this, MainActivity.class);		
				startActivity(intent);

				ViewAllCompound.this.overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);

				finish();
			}
		});
		
		majlis1Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				selectMbpp();

				wtfLayout.setVisibility(View.VISIBLE);
				ntkLayout.setVisibility(View.VISIBLE);
				othNtkLayout.setVisibility(View.VISIBLE);

				tlkView.setText(getResources().getString(R.string.menu29));
				
			}
		});
		
		majlis2Button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				selectMpsp();
			
				wtfLayout.setVisibility(View.VISIBLE);
				ntkLayout.setVisibility(View.VISIBLE); 
				othNtkLayout.setVisibility(View.GONE);

				tlkView.setText(getResources().getString(R.string.menu29A));
			}
		});
		
		ntkLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Each category row sends its own kompaun code: this row sends "TLK", the WTF row
				// "WTF" and the third row "ONTK".
				Intent intent = new Intent(ViewAllCompound.this, ViewCompound2.class);
				intent.putExtra("majlisId", majlisId);
				intent.putExtra("obuPhone", obuPhone);
				intent.putExtra("kompaun", "TLK");
				
				startActivity(intent);
				finish();
				
			}
		});

		wtfLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ViewAllCompound.this, ViewCompound2.class);
				intent.putExtra("majlisId", majlisId);
				intent.putExtra("obuPhone", obuPhone);
				intent.putExtra("kompaun", "WTF");
				
				startActivity(intent);
				finish();
				
			}
		});
		
		othNtkLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ViewAllCompound.this, ViewCompound2.class);
				intent.putExtra("majlisId", majlisId);
				intent.putExtra("obuPhone", obuPhone);
				intent.putExtra("kompaun", "ONTK");
				
				// Unlike the other two rows, this one does not finish, so going back from
				// ViewCompound2 returns here.
				startActivity(intent);
				
			}
		});

	}
	
	@Override
	  public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	
	    	 // The back key mirrors the back button: it starts MainActivity instead of returning
	    	 // to the previous screen on the stack.
	    	 startActivity(new Intent(ViewAllCompound.this, MainActivity.class));

	    	 // End this activity and return to the main screen
	    	 ViewAllCompound.this.finish();
	    	 ViewAllCompound.this.overridePendingTransition(R.anim.left_slide_in, R.anim.left_slide_out);
		     return true;
	    }

	    return false;
	  }
	
	/**
	 * Highlights the first majlis layout with the colour drawable and greys the second, then sets
	 * majlisId and the label; selectMpsp does the same for the second layout.
	 */
	public void selectMbpp() {
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			majlis01Layout.getResources().getDrawable(R.drawable.rounded_button_color_dua);
		} else {
			majlis01Layout.setBackground(ContextCompat.getDrawable(ViewAllCompound.this, R.drawable.rounded_button_color_dua));
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			majlis02Layout.getResources().getDrawable(R.drawable.rounded_button_gray_bg);
		} else {
			majlis02Layout.setBackground(ContextCompat.getDrawable(ViewAllCompound.this, R.drawable.rounded_button_gray_bg));
		}
		
		// Rewriting majlisId here is what makes later row taps forward the majlis just chosen.
		this.majlisId = "MBPP";
		
		if (this.majlisId.equals("MBPP")) {
			labelText = getString(R.string.MBPP);
		}
		else {
			labelText = getString(R.string.MPSP);
		}
		
		majlisLabel.setText(labelText);
	}
	
	public void selectMpsp() {
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			majlis02Layout.getResources().getDrawable(R.drawable.rounded_button_color_dua);
		} else {
			majlis02Layout.setBackground(ContextCompat.getDrawable(ViewAllCompound.this, R.drawable.rounded_button_color_dua));
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			majlis01Layout.getResources().getDrawable(R.drawable.rounded_button_gray_bg);
		} else {
			majlis01Layout.setBackground(ContextCompat.getDrawable(ViewAllCompound.this, R.drawable.rounded_button_gray_bg));
		}
		
		this.majlisId = "MPSP";
		
		if (this.majlisId.equals("MBPP")) {
			labelText = getString(R.string.MBPP);
		}
		else {
			labelText = getString(R.string.MPSP);
		}
		
		majlisLabel.setText(labelText);
	}

}
