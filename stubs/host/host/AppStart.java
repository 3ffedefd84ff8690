package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cydaria.client.android.AtYj;
import com.cydaria.client.android.view.Navigator;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: the host's part of running the app (it stands in for a device's launcher). It starts
 * the stand-in server, installs the host's missing "Crypto" provider, runs the real AtYj under
 * Robolectric, turns the main looper while the splash fades and the first page loads, saves a PNG
 * of the window and prints its path and the current page. -Dstart.seconds=N keeps it up longer.
 * Run by stubs/start.sh; the tests use launch/turn/waitFor to start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
	static StubServer server;
	static String serverOwner;

	/**
	 * Starts the server (its port is the one the domain asset names) from its seed, anew for each
	 * test class, so that one class's data does not change what another finds.
	 */
	public static synchronized void startServer() throws Exception {
		CryptoProvider.install();
		String owner = StackWalker.getInstance().walk(frames -> frames
				.filter(f -> !f.getClassName().startsWith("host.")).findFirst().get().getClassName());
		if (server != null && !owner.equals(serverOwner)) {
			server.stop();
			server = null;
		}
		if (server == null) {
			server = StubServer.start();
			serverOwner = owner;
		}
	}

	/** A device with its storage mounted; the app's images are cached there. */
	public static AtYj launch() throws Exception {
		startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return Robolectric.buildActivity(AtYj.class).setup().get();
	}

	/** Runs the main looper for ms milliseconds of clock time, letting worker threads answer. */
	public static void turn(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
	}

	/** Turns the looper until the condition holds; fails after ms. */
	public static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		for (long t = 0; !condition.getAsBoolean(); t += 50) {
			if (t > ms) {
				throw new AssertionError("timed out");
			}
			turn(50);
		}
	}

	public static Navigator navigator(View view) {
		if (view instanceof Navigator) {
			return (Navigator) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Navigator found = navigator(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static File screenshot(AtYj activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void start() throws Exception {
		AtYj activity = launch();
		turn(Long.getLong("start.seconds", 8) * 1000);
		System.out.println("screenshot: " + screenshot(activity, "start.png").getAbsolutePath());
		System.out.println("page: " + navigator(activity.getWindow().getDecorView()).currentView);
	}
}
