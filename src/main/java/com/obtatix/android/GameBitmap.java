/*
 * Loads drawables scaled to a requested size and keeps each bitmap it returns, so one dispose call
 * recycles all of them.
 */
package com.obtatix.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

public class GameBitmap {
	private Context context;
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public GameBitmap(Context context) {
		this.context = context;
	}

	public Bitmap loadBitmap(int resId, int width, int height,
			Bitmap.Config config) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = config;
		// Decodes the resource with the given pixel config, then filters it to exactly width by
		// height.
		Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				context.getResources(), resId, opts), width, height, true);
		bitmaps.add(b);
		return b;
	}

	public void dispose() {
		for (Bitmap b : bitmaps)
			b.recycle();
	}
}
