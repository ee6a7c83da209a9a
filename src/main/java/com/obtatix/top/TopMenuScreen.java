package com.obtatix.top;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.obtatix.android.GameBitmap;
import com.obtatix.android.GameScreen;
import com.obtatix.android.TouchListner;
import com.obtatix.premium.R;

class TopMenuScreen extends GameScreen {
	private TopMenu context;
	private GameBitmap gameBitmap;
	private Bitmap title;
	private Bitmap premium;
	private Bitmap drill;
	private Bitmap register;
	private Bitmap registered;

	private int sel;

	private static final int POS_X = 100;
	private static final int POS_Y = 440;
	private static final int SIZE_X = 240;
	private static final int SIZE_Y = 130;
	private static final int SPACE = 380;

	TopMenuScreen(TopMenu context) {
		super(context);
		this.context = context;
		gameBitmap = new GameBitmap(context);
		title = gameBitmap.loadBitmap(R.drawable.topmenu, 683, 350,
				Bitmap.Config.ARGB_8888);
		premium = gameBitmap.loadBitmap(R.drawable.buttonpremium, SIZE_X,
				SIZE_Y, Bitmap.Config.ARGB_8888);
		drill = gameBitmap.loadBitmap(R.drawable.buttondrill, SIZE_X, SIZE_Y,
				Bitmap.Config.ARGB_8888);
		register = gameBitmap.loadBitmap(R.drawable.buttonregister, SIZE_X,
				SIZE_Y, Bitmap.Config.ARGB_8888);
		registered = gameBitmap.loadBitmap(R.drawable.buttonregister2, SIZE_X,
				SIZE_Y, Bitmap.Config.ARGB_8888);
		// -1 means no button is pressed.
		sel = -1;
	}

	public void dispose() {
		gameBitmap.dispose();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Called from TopMenu's check thread when the flag changes, so the third button image is
	 * redrawn.
	 */
	void refresh() {
		doDraw();
	}

	@Override
	protected void update(Bitmap buffer) {
		Resources res = context.getResources();
		Canvas c = new Canvas(buffer);
		Paint paint = new Paint();

		c.drawRGB(255, 255, 255);
		c.drawBitmap(title, 258, 0, paint);
		c.drawBitmap(premium, POS_X, POS_Y, paint);
		c.drawBitmap(drill, POS_X + SPACE, POS_Y, paint);
		// Third button at x = 100 + 760 = 860, picked from TopMenu's current flag.
		c.drawBitmap(context.isRegistered() ? registered : register, POS_X
				+ SPACE * 2, POS_Y, paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(30);
		paint.setAntiAlias(true);
		c.drawText(res.getString(R.string.copyright), 400 + 30, 720 - 10,
				paint);

		super.update(buffer);
	}

	// Index of the button under (x, y), or -1 when outside every button
	private int getPos(int x, int y) {
		if (x < POS_X || x > SPACE * 3 || ((x - POS_X) % SPACE) > SIZE_X
				|| y < POS_Y || y > POS_Y + SIZE_Y)
			return -1;
		// For x = 500: (500 − 100) % 380 = 20 ≤ 240, so the index is 400 / 380 = 1, the drill
		// button drawn from 480 to 720; x = 1120 gives 260 > 240, a gap, so -1.
		return (x - POS_X) / SPACE;
	}

	@Override
	public boolean onTouch(TouchListner.Event event, int x, int y) {
		if (!super.onTouch(event, x, y))
			switch (event) {
			case UP:
				if (sel >= 0)
					switch (sel) {
					case 0:
						context.goPremium();
						break;
					case 1:
						context.goDrill();
						break;
					default:
						if (!context.isRegistered())
							context.register();
						break;
					}
				break;
			case MOVE:
				if (sel != getPos(x, y))
					sel = -1;
				break;
			case DOWN:
				sel = getPos(x, y);
				break;
			}
		// Every touch is reported as handled, whatever the base class returned.
		return true;
	}
}
