/*
 * Shows a settings screen built from the preferences2 XML resource.
 */
package com.draveren.psppark.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.draveren.psppark.R;

public class Preferences2 extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences2);
	}	
}
