/*
 * Shows the about screen. onCreate sets the layout, tints the status bar and binds the views, and
 * the version label reads the app version with "V " in front. The back button closes the activity,
 * and the lifecycle overrides only log each transition before passing it to the base class.
 */
package com.quabemex.airquality.uc.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quabemex.airquality.R;

import org.mitatix.utils.base.BaseActivity;
import org.mitatix.utils.device.PhoneInfo;
import org.mitatix.utils.device.StatusBarUtils;
import org.mitatix.utils.helper.Logger;

public class UcAboutActivity extends BaseActivity {
	private static final String TAG = UcAboutActivity.class.getSimpleName();

	TextView backBtn, versionTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_about);

		StatusBarUtils.setStatusBarColor(this, 0xFF1A1A1A);

		initViews();
	}

	private void initViews() {
		backBtn = (TextView) findViewById(R.id.leftBtn);
		versionTv = (TextView) findViewById(R.id.versonTv);

		// The version string comes from PhoneInfo for this context with "V " prepended, so a
		// version of 2.1 reads "V 2.1".
		versionTv.setText("V " + PhoneInfo.getAppVersion(this));

		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A click is dropped before the id switch whenever the base class's handleViewClick
		// returns false.
		if (!super.handleViewClick(v)) {
			return;
		}
		switch (v.getId()) {
		case R.id.leftBtn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onStart() {
		Logger.log(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onResume() {
		Logger.log(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Logger.log(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Logger.log(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Logger.log(TAG, "onDestroy");
		super.onDestroy();
	}
}
