/*
 * Paints into a fixed 1200 by 720 bitmap that is stretched over the whole view, so subclasses draw
 * and get touches in buffer coordinates at any screen size; doDraw runs update on the buffer, then
 * schedules a redraw.
 */
package com.obtatix.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public abstract class GameScreen extends View implements TouchListner {
	private Bitmap buffer = Bitmap.createBitmap(1200, 720,
			Bitmap.Config.ARGB_8888);

	public GameScreen(Context context) {
		super(context);
	}

	protected void onResume() {
		doDraw();
	}

	protected void onPause() {
	}

	protected void update(Bitmap buffer) {
	}

	/**
	 * Locked together with onDraw so a half-painted buffer is not shown; postInvalidate allows
	 * calls from off the UI thread.
	 */
	public synchronized void doDraw() {
		update(buffer);
		postInvalidate();
	}

	public abstract void dispose();

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.drawBitmap(buffer, null, new Rect(0, 0, getWidth(), getHeight()),
				null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Example: on a 600-pixel-wide view, x 300 becomes 300 * 1200 / 600 = 600.
		int x = (int) (e.getX() * buffer.getWidth() / getWidth());
		int y = (int) (e.getY() * buffer.getHeight() / getHeight());
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return onTouch(Event.DOWN, x, y);
		case MotionEvent.ACTION_MOVE:
			return onTouch(Event.MOVE, x, y);
		case MotionEvent.ACTION_UP:
			return onTouch(Event.UP, x, y);
		}
		return false;
	}

	public boolean onTouch(Event event, int x, int y) {
		return false;
	}
}
