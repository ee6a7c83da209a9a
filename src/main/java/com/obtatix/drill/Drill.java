/*
 * Premium screen that shows the drill heading instead.
 */
package com.obtatix.drill;

import com.obtatix.premium.Premium;
import com.obtatix.premium.R;

public class Drill extends Premium {
	@Override
	protected int getHeading() {
		return R.drawable.buttondrill;
	}
}
