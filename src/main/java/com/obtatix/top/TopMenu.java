/*
 * Gets a suid, keeps it with a registration flag in a private file, and checks that flag against a
 * server on a background thread. A suid in the launch URI's query is saved, then the file is
 * loaded; with no suid the auth page opens in a browser and the activity closes. TopMenuScreen
 * reads isRegistered and calls goPremium, goDrill and register. The mode field records the last
 * screen started, and onResume starts it again until an intent carrying the quit extra resets it
 * to NEW.
 */
package com.obtatix.top;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obtatix.android.GameActivity;
import com.obtatix.android.GameScreen;
import com.obtatix.drill.Drill;
import com.obtatix.premium.Premium;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TopMenu extends GameActivity {
	private TopMenuScreen screen;
	private String suid;
	private boolean isRegistered;

	public static final String CHECK = "https://game.example/android/check";
	public static final String SUID = "https://game.example/android/auth?relayinfo=premium";
	public static final String UPDATE = "http://game.example/android/premium/update.html";
	public static final String REGISTER = "http://game.example/android/reg1.jsp";

	private static final String file = "suid.sav";

	enum Mode {
		NEW, REGISTER, PREMIUM, DRILL,
	};

	private Mode mode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		if (data != null) {
			suid = data.getQueryParameter("suid");
			// Saving before loadSuid lets the reload pick up this suid; the flag is written as
			// false because nothing has set it yet.
			if (suid != null)
				saveSuid();
		}
		loadSuid();
		if (suid == null) {
			final Uri uri = Uri.parse(SUID);
			final Intent Suid = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(Suid);
			finish();
		} else
			check(suid);
		// Set after check starts, so the first resume after creation starts nothing.
		mode = Mode.NEW;
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("register", false))
			mode = Mode.REGISTER;
		else if (intent.getBooleanExtra("quit", false))
			mode = Mode.NEW;
	}

	@Override
	protected void onResume() {
		super.onResume();
		switch (mode) {
		case REGISTER:
			register();
			break;
		case PREMIUM:
			goPremium();
			break;
		case DRILL:
			goDrill();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		screen = null;
	}

	public GameScreen getStartScreen() {
		return screen = new TopMenuScreen(this);
	}

	String getSuid() {
		return suid;
	}

	void register() {
		// Reset before leaving so a later resume does not open the registration page again.
		mode = Mode.NEW;
		final Uri uri = Uri.parse(REGISTER + "?suid=" + suid);
		final Intent mail = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(mail);
		finish();
	}

	void goPremium() {
		mode = Mode.PREMIUM;
		Intent intent = new Intent(this, Premium.class);
		intent.putExtra("registered", isRegistered());
		startActivity(intent);
	}

	void goDrill() {
		mode = Mode.DRILL;
		Intent intent = new Intent(this, Drill.class);
		intent.putExtra("registered", isRegistered());
		startActivity(intent);
	}

	private synchronized void saveSuid() {
		DataOutputStream out = null;
		try {
			// Layout is the suid bytes followed by one boolean byte.
			out = new DataOutputStream(openFileOutput(file, MODE_PRIVATE));
			out.write(suid.getBytes());
			out.writeBoolean(isRegistered);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
		}
	}

	private void loadSuid() {
		DataInputStream in = null;
		try {
			in = new DataInputStream(openFileInput(file));
			// The fixed 29-byte buffer assumes the saved suid is 29 bytes, so the next byte is the
			// boolean written by saveSuid.
			byte[] b = new byte[29];
			in.read(b);
			suid = new String(b);
			isRegistered = in.readBoolean();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
	}

	private void check(final String suid) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			public void run() {
				URL url = null;
				try {
					// The version code is sent alongside the suid so the server can answer per
					// installed version.
					url = new URL(CHECK + "?suid=" + suid + "&ver="
							+ getVersionCode());
				} catch (MalformedURLException e) {
				}
				if (url != null) {
					String resp = null;
					HttpURLConnection con = null;
					try {
						con = (HttpURLConnection) url.openConnection();
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(con.getInputStream()));
						resp = reader.readLine();
						reader.close();
					} catch (IOException e) {
					} finally {
						if (con != null)
							con.disconnect();
					}
					if (resp != null) {
						// A "reg" answer opens the update page in a browser and closes the menu
						// instead of changing the flag.
						if (resp.equals("reg")) {
							final Uri uri = Uri.parse(UPDATE);
							final Intent update = new Intent(Intent.ACTION_VIEW,
									uri);
							startActivity(update);
							finish();
						} else {
							boolean f = resp.equals("status=1");
							// Only a change of the flag is saved and redrawn, so repeated
							// identical answers cost no file write.
							if (f != isRegistered) {
								isRegistered = f;
								saveSuid();
								if (screen != null)
									screen.refresh();
							}
						}
					}
				}
			}
		});
		// Shutting down right after submitting lets the worker thread end once this single task
		// finishes.
		executor.shutdown();
	}

	boolean isRegistered() {
		return isRegistered;
	}
}
