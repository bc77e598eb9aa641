/*
 * The device's part, played by Robolectric: starts the server stand-in, launches the manifest's
 * launcher as a device's launcher does, lets the clock run, follows each activity that the app starts
 * and prints what each screen shows. Run it with `mvn -q test -Dtest=RobolectricDevice`.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RobolectricDevice {

	@Test
	public void run() throws Exception {
		String address = "http://127.0.0.1:" + GameServer.start(0).getAddress().getPort();
		System.setProperty("pill.server", address);
		// two players who registered earlier on other devices
		post(address + "/~appuser/pill_app/register.php?name=Ana&surname=Ruiz&charter=101&phone=3001"
				+ "&city=Cali&pharmacy=Farmacia%20Central&type=Candena");
		post(address + "/~appuser/pill_app/register.php?name=Luis&surname=Mora&charter=102&phone=3002"
				+ "&city=Bogota&pharmacy=Drogueria%20Sol&type=Dependent");

		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.vellatix");
		Activity activity = null;
		while (intent != null) {
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			settle();
			show(activity);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			intent = shadowOf(activity).getNextStartedActivity();
		}
		EditText pharmacy = activity.findViewById(com.vellatix.R.id.edtfarmacia);
		pharmacy.requestFocus();
		settle();
		System.out.println("-- the pharmacy field focused:");
		show(activity);
	}

	static void post(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.getInputStream().readAllBytes();
	}

	/** Lets the server's answers arrive on the main looper. */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
			for (int i = 0; i < ((ListView) view).getAdapter().getCount(); i++) {
				System.out.println("  - " + ((ListView) view).getAdapter().getItem(i));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
