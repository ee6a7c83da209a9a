/*
 * Base activity that shows the subclass's start screen and passes resume, pause and destroy on to
 * it, so the screen redraws on resume and releases its resources on destroy.
 */
package com.obtatix.android;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;

public abstract class GameActivity extends Activity {
	private GameScreen screen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(screen = getStartScreen());
	}

	@Override
	protected void onResume() {
		super.onResume();
		screen.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		screen.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		screen.dispose();
	}

	public abstract GameScreen getStartScreen();

	/**
	 * Returns this package's version code, or 0 if the package cannot be found.
	 */
	public int getVersionCode() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}
}
