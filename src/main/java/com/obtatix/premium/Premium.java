/*
 * Screen with a heading and, unless the start intent has registered set, a register button on
 * white. Releasing a touch inside that button, or pressing back, returns to TopMenu with a
 * register or quit extra and finishes this activity; subclasses change only the heading.
 */
package com.obtatix.premium;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.obtatix.android.GameActivity;
import com.obtatix.android.GameBitmap;
import com.obtatix.android.GameScreen;
import com.obtatix.top.TopMenu;

// The game's play is not here: only its heading and Register
public class Premium extends GameActivity {
	/**
	 * Register button area in buffer coordinates, 240 by 130; the heading is scaled to the same
	 * size.
	 */
	private static final Rect REGISTER = new Rect(860, 440, 1100, 570);

	protected int getHeading() {
		return R.drawable.buttonpremium;
	}

	public GameScreen getStartScreen() {
		final boolean registered = getIntent().getBooleanExtra("registered",
				false);
		final GameBitmap gameBitmap = new GameBitmap(this);
		final Bitmap heading = gameBitmap.loadBitmap(getHeading(),
				REGISTER.width(), REGISTER.height(), Bitmap.Config.ARGB_8888);
		final Bitmap register = gameBitmap.loadBitmap(R.drawable.buttonregister,
				REGISTER.width(), REGISTER.height(), Bitmap.Config.ARGB_8888);
		return new GameScreen(this) {
			@Override
			protected void update(Bitmap buffer) {
				Canvas c = new Canvas(buffer);
				c.drawRGB(255, 255, 255);
				c.drawBitmap(heading, 480, 100, null);
				if (!registered)
					c.drawBitmap(register, REGISTER.left, REGISTER.top, null);
			}

			@Override
			public boolean onTouch(Event event, int x, int y) {
				// Only a release inside the button acts; every touch is consumed.
				if (!registered && event == Event.UP && REGISTER.contains(x, y))
					back("register");
				return true;
			}

			public void dispose() {
				gameBitmap.dispose();
			}
		};
	}

	@Override
	public void onBackPressed() {
		back("quit");
	}

	private void back(String extra) {
		Intent intent = new Intent(this, TopMenu.class);
		// Reuses a TopMenu already on the stack, handing it this intent as a new intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(extra, true);
		startActivity(intent);
		finish();
	}
}
