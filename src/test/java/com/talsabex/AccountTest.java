package com.talsabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vellatix.R;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	MainActivity main;

	void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	void type(int id, String text) {
		((EditText) main.findViewById(id)).setText(text);
	}

	void fillRegisterForm(String charter) {
		type(R.id.edtfname, "Ana");
		type(R.id.edtlname, "Ruiz");
		type(R.id.edtcudala, charter);
		type(R.id.edtcelular, "3001");
		type(R.id.edtciudad, "Cali");
		type(R.id.edtfarmacia, "Farmacia Central");
	}

	static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null ? null : ((TextView) dialog.findViewById(R.id.txt_dia)).getText().toString();
	}

	@Test
	public void registerOnOneTapOnlyWithEveryFieldAndOnceACharter() throws Exception {
		start();
		fillRegisterForm("101");
		type(R.id.edtciudad, "");
		((RadioButton) main.findViewById(R.id.radiocadena)).setChecked(true);
		main.findViewById(R.id.btnsignup).performClick();
		assertEquals("Please fill all register detail", dialogText());

		type(R.id.edtciudad, "Cali");
		main.findViewById(R.id.btnsignup).performClick();
		started(main, Instruction_Activity.class);
		SharedPreferences pref = main.getSharedPreferences("UserInfoPref", Context.MODE_PRIVATE);
		assertEquals("1", pref.getString("id", ""));
		assertEquals("Candena", pref.getString("type", ""));

		start();
		fillRegisterForm("101");
		((RadioButton) main.findViewById(R.id.radiodependiente)).setChecked(true);
		main.findViewById(R.id.btnsignup).performClick();
		idleUntil(() -> "User Already Exists".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(main).getNextStartedActivity());

		server.stop(0);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", call -> call.sendResponseHeaders(500, -1));
		server.start();
		System.setProperty("pill.server", "http://127.0.0.1:" + server.getAddress().getPort());
		fillRegisterForm("102");
		Dialog earlier = ShadowDialog.getLatestDialog();
		main.findViewById(R.id.btnsignup).performClick();
		idleUntil(() -> ShadowDialog.getLatestDialog() != earlier && !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pharmacySuggestionsFilterByPrefixAndPickTheType() throws Exception {
		register("1", "1", "Drogueria Sol", "Dependent");
		register("2", "2", "Farmacia Central", "Candena");
		register("3", "3", "Farmatodo", "Dependent");
		start();
		final SignUpFragment form = (SignUpFragment) main.getSupportFragmentManager().findFragmentByTag("SignUpFragment");
		idleUntil(() -> form.pharmacylist.size() == 3);

		EditText pharmacy = main.findViewById(R.id.edtfarmacia);
		ListView list = main.findViewById(R.id.list);
		pharmacy.requestFocus();
		assertTrue(list.isShown());
		assertEquals(3, list.getAdapter().getCount());
		pharmacy.setText("FAR");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Farmacia Central", list.getAdapter().getItem(0));
		assertEquals("Farmatodo", list.getAdapter().getItem(1));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("Farmacia Central", pharmacy.getText().toString());
		assertTrue(((RadioButton) main.findViewById(R.id.radiocadena)).isChecked());
		assertEquals("Candena", form.type);

		fillRegisterForm("101");
		((RadioButton) main.findViewById(R.id.radiodependiente)).setChecked(true);
		main.findViewById(R.id.btnsignup).performClick();
		started(main, Instruction_Activity.class);
		assertEquals("Dependent", main.getSharedPreferences("UserInfoPref", Context.MODE_PRIVATE).getString("type", ""));
	}

	@Test
	public void tabsSwitchBetweenTheForms() throws Exception {
		start();
		TextView login = main.findViewById(R.id.tab_login);
		login.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("LoginFragment").isVisible());
		assertEquals(main.getResources().getColor(R.color.selectedtabtextcolor), login.getCurrentTextColor());
		assertNotNull(main.findViewById(R.id.btnlogin));

		main.findViewById(R.id.tab_register).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("SignUpFragment").isVisible());
		assertNull(main.findViewById(R.id.btnlogin));
	}

	void login(String charter, String phone) {
		main.findViewById(R.id.tab_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(R.id.edtcudala_l, charter);
		type(R.id.edtcelular_l, phone);
		main.findViewById(R.id.btnlogin).performClick();
	}

	@Test
	public void loginStoresTheProfileOrTellsWhatIsWrong() throws Exception {
		register("101", "3001", "Farmacia Central", "Candena");
		start();
		login("101", "9999");
		idleUntil(() -> "Please enter correct login detail".equals(ShadowToast.getTextOfLatestToast()));

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		login("101", "3001");
		assertEquals("Please Connect to Internet", dialogText());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());

		shadowOf(cm).setActiveNetworkInfo(online);
		start();
		login("101", "3001");
		started(main, HomepageActivity.class);
		SharedPreferences pref = main.getSharedPreferences("UserInfoPref", Context.MODE_PRIVATE);
		assertEquals("Farmacia Central", pref.getString("pharmacy", ""));
		assertEquals("1", pref.getString("id", ""));
	}
}
