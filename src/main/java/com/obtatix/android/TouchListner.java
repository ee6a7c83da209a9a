/*
 * Callback for press, move and release at integer coordinates.
 */
package com.obtatix.android;

public interface TouchListner {
	enum Event {
		DOWN, MOVE, UP,
	};

	boolean onTouch(Event event, int x, int y);
}
