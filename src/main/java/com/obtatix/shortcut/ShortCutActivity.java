/*
 * Answers a launcher's create-shortcut request with a result naming the app, using the launcher
 * icon and opening Premium when tapped; any other launch returns no result.
 */
package com.obtatix.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.obtatix.premium.Premium;
import com.obtatix.premium.R;

public class ShortCutActivity extends Activity {
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		if (Intent.ACTION_CREATE_SHORTCUT.equals(this.getIntent().getAction())) {
			Intent shortcutIntent = new Intent(this, Premium.class);
			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));

			Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
					this, R.drawable.ic_launcher);
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
			setResult(RESULT_OK, intent);
		}
		// Called on both paths, so the activity never shows a screen.
		finish();
	}
}
