/*
 * Shows an about screen from its layout and closes it when the left header button is tapped, which
 * returns to whichever screen started it.
 */
package com.dorbelor.mobile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dorbelor.mobile.R;
import com.dorbelor.mobile.util.BaseActivity;

public class AboutMeActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutme_activity);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.leftButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutMeActivity.this.finish();
			}
		});
	}
}
