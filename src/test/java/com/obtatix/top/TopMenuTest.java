/*
 * Robolectric tests driving TopMenu, Premium, Drill and ShortCutActivity through intents, touches
 * and rendered pixels. Positions are given in 1200 by 720 buffer coordinates and scaled to the
 * decor view. GameServer.answer sets the reply to the server check, and tests needing its effect
 * poll with await.
 */
package com.obtatix.top;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;

import com.obtatix.drill.Drill;
import com.obtatix.premium.Premium;
import com.obtatix.server.GameServer;
import com.obtatix.shortcut.ShortCutActivity;

import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopMenuTest {
	/**
	 * 29 characters, so in the saved file index 29 is the byte right after the id.
	 */
	private static final String SUID = "abcdefghijklmnopqrstuvwxyz012";
	private static final Intent LINK = new Intent(Intent.ACTION_VIEW,
			Uri.parse("obtatix://premium?suid=" + SUID));
	private static final Uri REGISTER = Uri.parse(TopMenu.REGISTER + "?suid="
			+ SUID);
	/**
	 * Register button colors: RED while unregistered, GREEN once the check reports registration.
	 */
	private static final int RED = 0xFFD84315, GREEN = 0xFF2E7D32;
	private Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		GameServer.answer = "status=0";
	}

	private static <T extends Activity> ActivityController<T> start(
			Class<T> c, Intent intent) {
		// setup runs the lifecycle through resume, so the start screen is laid out and takes
		// touches.
		return Robolectric.buildActivity(c, intent).setup();
	}

	private static TopMenu signIn() {
		return start(TopMenu.class, LINK).get();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private byte[] saved() throws Exception {
		return app.openFileInput("suid.sav").readAllBytes();
	}

	// Press at (x, y) and release at (x, y2), in buffer coordinates
	private static void touch(Activity a, int x, int y, int y2) {
		// Actions 0, 2, 1 are down, move and up, and move and up use y2. Example: on a 600 by 360
		// view, buffer point (220, 500) is sent at (110, 250).
		View v = a.getWindow().getDecorView();
		float sx = v.getWidth() / 1200f, sy = v.getHeight() / 720f;
		for (int action : new int[] { 0, 2, 1 })
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x * sx,
					(action == 0 ? y : y2) * sy, 0));
	}

	private static int pixel(Activity a, int x, int y) {
		// Runs pending main-thread work, such as the redraw posted by doDraw, before drawing the
		// view.
		shadowOf(Looper.getMainLooper()).idle();
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x * b.getWidth() / 1200, y * b.getHeight() / 720);
	}

	private static void await(BooleanSupplier done) throws Exception {
		// Polls every 10 ms for about five seconds, then the assert fails on timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
			Thread.sleep(10);
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void firstStartOpensSignInAndFinishes() {
		TopMenu top = start(TopMenu.class, app.getPackageManager()
				.getLaunchIntentForPackage(app.getPackageName())).get();
		// With nothing saved, TopMenu opens the SUID address and finishes.
		assertEquals(Uri.parse(TopMenu.SUID), next(top).getData());
		assertTrue(top.isFinishing());
	}

	@Test
	public void signInIsSavedAndReadOnLaterStarts() throws Exception {
		// A browsable link of this form must open TopMenu.
		assertEquals(TopMenu.class.getName(), app.getPackageManager()
				.resolveActivity(new Intent(Intent.ACTION_VIEW, LINK.getData())
						.addCategory(Intent.CATEGORY_BROWSABLE), 0).activityInfo.name);
		assertFalse(signIn().isFinishing());
		// Saved as the id followed by one zero byte.
		assertArrayEquals((SUID + "\0").getBytes(), saved());
		// A plain later start reads the id back and starts nothing.
		TopMenu top = start(TopMenu.class, new Intent()).get();
		assertEquals(SUID, top.getSuid());
		assertNull(next(top));
	}

	@Test
	public void topMenuButtons() {
		TopMenu top = signIn();
		assertEquals(Color.WHITE, pixel(top, 30, 30));
		assertEquals(RED, pixel(top, 870, 460));
		// A press at x 360, and a press at 220 released at y 300, start nothing.
		touch(top, 360, 500, 500);
		touch(top, 220, 500, 300);
		assertNull(next(top));
		touch(top, 220, 500, 500);
		Intent game = next(top);
		assertEquals(Premium.class.getName(), game.getComponent().getClassName());
		assertFalse(game.getBooleanExtra("registered", true));
		touch(top, 600, 500, 500);
		assertEquals(Drill.class.getName(), next(top).getComponent()
				.getClassName());
		// The register button opens REGISTER and finishes TopMenu.
		touch(top, 980, 500, 500);
		assertEquals(REGISTER, next(top).getData());
		assertTrue(top.isFinishing());
	}

	@Test
	public void gameBackOrRegisterReturnsToTopMenu() {
		ActivityController<TopMenu> top = start(TopMenu.class, LINK);
		touch(top.get(), 220, 500, 500);
		Intent game = next(top.get());
		// Resuming without a new intent starts the same game again.
		top.pause().resume();
		assertEquals(game.getComponent(), next(top.get()).getComponent());
		Premium premium = start(Premium.class, game).get();
		premium.onBackPressed();
		assertTrue(premium.isFinishing());
		top.pause().newIntent(next(premium)).resume();
		assertNull(next(top.get()));
		touch(top.get(), 600, 500, 500);
		Drill drill = start(Drill.class, next(top.get())).get();
		// Drill shows the same red register button plus its own heading.
		assertEquals(RED, pixel(drill, 870, 460));
		assertEquals(0xFF6A1B9A, pixel(drill, 490, 140));
		touch(drill, 980, 500, 500);
		top.pause().newIntent(next(drill)).resume();
		assertEquals(REGISTER, next(top.get()).getData());
	}

	@Test
	public void checkRegistersOnStatus1() throws Exception {
		GameServer.answer = "status=1";
		TopMenu top = signIn();
		await(() -> pixel(top, 870, 460) == GREEN);
		// The check sends the id and the app's version code.
		assertEquals(TopMenu.CHECK + "?suid=" + SUID + "&ver=1",
				GameServer.last.toString());
		// The byte after the id becomes 1 once registered.
		assertEquals(1, saved()[29]);
		// Once registered, the button does nothing and Premium is started without it, leaving
		// white.
		touch(top, 980, 500, 500);
		assertNull(next(top));
		touch(top, 220, 500, 500);
		assertEquals(Color.WHITE, pixel(start(Premium.class, next(top)).get(), 870,
				460));
	}

	@Test
	public void checkAnswerRegOpensUpdate() throws Exception {
		GameServer.answer = "reg";
		TopMenu top = signIn();
		// An answer of reg makes TopMenu open UPDATE and finish.
		await(top::isFinishing);
		assertEquals(Uri.parse(TopMenu.UPDATE), next(top).getData());
	}

	@Test
	public void checkWithOtherOrNoAnswerChangesNothing() throws Exception {
		// Neither status=0 nor a failed connection, from null, registers or closes TopMenu.
		for (String answer : new String[] { "status=0", null }) {
			GameServer.answer = answer;
			GameServer.last = null;
			TopMenu top = signIn();
			await(() -> GameServer.last != null);
			// Gives the reply time to be handled once the request is seen.
			Thread.sleep(100);
			assertFalse(top.isRegistered() || top.isFinishing());
		}
	}

	@Test
	public void shortcutToPremiumOnlyWhenAsked() {
		ShortCutActivity a = start(ShortCutActivity.class,
				new Intent(Intent.ACTION_CREATE_SHORTCUT)).get();
		// A shortcut request returns a shortcut that launches Premium under that name with the
		// launcher icon.
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(new Intent(a, Premium.class).getComponent(),
				((Intent) result.getParcelableExtra(
						Intent.EXTRA_SHORTCUT_INTENT)).getComponent());
		assertEquals("Premium", result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertTrue(result.getExtras().get(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)
				.toString().endsWith("ic_launcher"));
		// Without that action the activity finishes with no result.
		a = start(ShortCutActivity.class, new Intent()).get();
		assertTrue(a.isFinishing());
		assertNull(shadowOf(a).getResultIntent());
	}
}
