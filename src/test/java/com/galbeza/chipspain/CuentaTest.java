/*
 * Robolectric tests of the account tab, driven through AppHost, which starts the app and talks to
 * its test server. Each test opens the tab at index 3 and uses its list rows to reach the account
 * screens: login, registration, the user's data, order history and preferences. Server calls
 * return asynchronously, so the tests check the state right after a tap and then wait for the
 * server's answer with host.waitUntil. Login state is read and written through Utils' username and
 * password.
 */
package com.galbeza.chipspain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galbeza.chipspain.activities.Cesta;
import com.galbeza.chipspain.activities.Cuenta;
import com.galbeza.chipspain.activities.MainActivity;
import com.galbeza.chipspain.activities.ShoppingCart;
import com.galbeza.chipspain.activities.cuenta.DatosAcceso;
import com.galbeza.chipspain.activities.cuenta.DetallePedido;
import com.galbeza.chipspain.activities.cuenta.HistorialPedidos;
import com.galbeza.chipspain.activities.cuenta.MisDatos;
import com.galbeza.chipspain.activities.cuenta.Preferencias;
import com.galbeza.chipspain.activities.cuenta.Registro;
import com.galbeza.chipspain.data.DbAdapter;
import com.galbeza.chipspain.data.Producto;
import com.galbeza.chipspain.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CuentaTest {
	private AppHost host;
	private MainActivity main;
	private Cuenta cuenta;

	@Before
	public void start() {
		host = new AppHost();
		main = host.start();
		main.getTabHost().setCurrentTab(3);
		// Tab index 3 holds the account list, so the current activity can be cast to Cuenta.
		cuenta = (Cuenta) main.getCurrentActivity();
	}

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Stores the credentials directly, without contacting the server, so the screens behave as if
	 * the user were already logged in.
	 */
	private void logIn() {
		Utils.setUsername("demo@chipspain.example");
		Utils.setPassword("demo1234");
	}

	@Test
	public void menuOpensTheFourAccountScreens() {
		Class<?>[] screens = {DatosAcceso.class, MisDatos.class, HistorialPedidos.class, Preferencias.class};
		// The list must have exactly one row per screen; a row added or removed makes this fail
		// before any tap.
		assertEquals(screens.length, cuenta.getListAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// Row i must start screens[i], so the order of the list rows is checked along with
			// their count.
			host.tap(cuenta, i);
			host.started(screens[i]);
		}
	}

	@Test
	public void registerShowsTheRejectedFieldThenLoginIsStoredOnlyWhenAcceptedAndLogoutClearsIt() {
		host.tap(cuenta, 0);
		DatosAcceso acceso = host.open(DatosAcceso.class);
		ViewSwitcher switcher = (ViewSwitcher) acceso.findViewById(R.id.datosAccesoSwitcher);
		assertEquals(0, switcher.getDisplayedChild());

		acceso.findViewById(R.id.datos_acceso_register).performClick();
		Registro registro = host.open(Registro.class);
		type(registro, R.id.registro_nombre, "Lucía");
		type(registro, R.id.registro_apellidos, "Martín");
		type(registro, R.id.registro_mail, "lucia@correo.example");
		type(registro, R.id.registro_password, "secreto1");
		type(registro, R.id.registro_telefono, "600");
		((Spinner) registro.findViewById(R.id.registro_pais)).setSelection(0);
		// host.step runs before the tap so the country spinner's selection is in place when the
		// form is sent.
		host.step();
		registro.findViewById(R.id.registro_crear_cuenta).performClick();
		// No toast is shown yet, which shows that the result comes from an asynchronous server
		// call, not from a check on the device.
		assertNull("the tap waits for the server", AppHost.toast());
		host.waitUntil(() -> registro.getString(R.string.registro_error_telefono).equals(AppHost.toast()));
		// The same form is sent again with a longer phone number, and this time it is accepted and
		// the Registro screen finishes.
		type(registro, R.id.registro_telefono, "600111222");
		registro.findViewById(R.id.registro_crear_cuenta).performClick();
		host.waitUntil(() -> registro.getString(R.string.registro_correcto).equals(AppHost.toast()));
		assertTrue(registro.isFinishing());

		type(acceso, R.id.datos_acceso_mail, "lucia@correo.example");
		type(acceso, R.id.datos_acceso_password, "otra-clave");
		acceso.findViewById(R.id.datos_acceso_conectar).performClick();
		// A wrong password gives the "not connected" toast, and the stored username stays empty,
		// so a failed login saves nothing.
		host.waitUntil(() -> acceso.getString(R.string.cuenta_user_no_conectado).equals(AppHost.toast()));
		assertEquals("", Utils.getUsername());
		type(acceso, R.id.datos_acceso_password, "secreto1");
		acceso.findViewById(R.id.datos_acceso_conectar).performClick();
		// The switcher has not moved yet, because the login panel changes only after the server
		// accepts the credentials.
		assertEquals("the tap waits for the server", 0, switcher.getDisplayedChild());
		host.waitUntil(() -> switcher.getDisplayedChild() == 1);
		assertEquals("lucia@correo.example", Utils.getUsername());

		// Logout clears the stored username right away, with no wait for the server.
		acceso.findViewById(R.id.datos_acceso_logout).performClick();
		assertEquals("", Utils.getUsername());
		assertEquals(0, switcher.getDisplayedChild());
	}

	@Test
	public void theStoredLoginIsCheckedWithoutHoldingTheScreen() {
		logIn();
		host.tap(cuenta, 0);
		// The activity is only created, not resumed. The stored login must be checked in the
		// background, with the switcher still on child 0 until the answer arrives.
		DatosAcceso acceso = Robolectric.buildActivity(DatosAcceso.class, host.started(DatosAcceso.class)).create().get();
		ViewSwitcher switcher = (ViewSwitcher) acceso.findViewById(R.id.datosAccesoSwitcher);
		assertEquals("the screen waits for the server", 0, switcher.getDisplayedChild());
		host.waitUntil(() -> switcher.getDisplayedChild() == 1);
		assertEquals("demo@chipspain.example", text(acceso, R.id.datos_acceso_mail_logged));
	}

	@Test
	public void misDatosShowsTheLoggedInUsersData() {
		logIn();
		host.tap(cuenta, 1);
		MisDatos datos = host.open(MisDatos.class);
		// The test waits for both conditions, because the fields are filled only once the data has
		// arrived and the switcher is back on child 0.
		host.waitUntil(() -> ((ViewSwitcher) datos.findViewById(R.id.misDatosSwitcher)).getDisplayedChild() == 0
				&& text(datos, R.id.mis_datos_nombre).length() > 0);
		assertEquals("Demo", text(datos, R.id.mis_datos_nombre));
		assertEquals("Cliente", text(datos, R.id.mis_datos_apellido));
		assertEquals("demo@chipspain.example", text(datos, R.id.mis_datos_email));
		assertEquals("600123456", text(datos, R.id.mis_datos_telefono));
	}

	@Test
	public void ordersListTheUsersOrdersAndOneOrdersDetail() {
		logIn();
		Producto producto = new Producto();
		producto.setId(1012);
		producto.setName("Ratón inalámbrico láser");
		producto.setPrecio("24.95");
		producto.setImage(Utils.getQRCodeImage("naranja.png"));
		// An order is placed first so the history is sure to contain one: the product goes into
		// the basket, and buying from the basket tab opens ShoppingCart.
		new DbAdapter(main).open().addToBasket(producto, null);
		main.getTabHost().setCurrentTab(2);
		((Cesta) main.getCurrentActivity()).buyOnClick(null);
		host.open(ShoppingCart.class);

		main.getTabHost().setCurrentTab(3);
		host.tap(cuenta, 2);
		HistorialPedidos historial = host.open(HistorialPedidos.class);
		host.waitUntil(() -> historial.getListAdapter() != null);
		// Row 0 shows the order just placed, with the basket's price and the euro sign appended.
		assertEquals("24.95€", ((TextView) host.row(historial, 0).findViewById(R.id.historial_precio)).getText().toString());
		String number = ((TextView) host.row(historial, 0).findViewById(R.id.historial_num_pedido)).getText().toString();

		host.tap(historial, 0);
		DetallePedido detalle = host.open(DetallePedido.class);
		host.waitUntil(() -> detalle.getListAdapter() != null);
		// The detail screen must show the same order number as the row that was tapped, along with
		// one line whose state is "Pendiente de pago".
		assertEquals(number, text(detalle, R.id.detalle_pedido_num_pedido));
		assertEquals("24.95€", text(detalle, R.id.detalle_pedido_total));
		assertEquals(1, detalle.getListAdapter().getCount());
		assertEquals("Pendiente de pago", ((TextView) host.row(detalle, 0).findViewById(R.id.detalle_pedido_list_estado)).getText().toString());
	}

	@Test
	public void aConfirmedLanguageIsUsedFromTheNextStartWhoseCategoriesComeInIt() {
		host.tap(cuenta, 3);
		Preferencias preferencias = host.open(Preferencias.class);
		assertEquals("ChipSpain v1.0", text(preferencias, R.id.preferencias_version));
		Spinner idioma = (Spinner) preferencias.findViewById(R.id.preferencias_idioma_spinner);
		assertEquals("Español", idioma.getSelectedItem());
		// Picking a language opens a confirmation dialog. Confirming it stores 6 as the next
		// language and leaves the current language at 3.
		idioma.setSelection(4);
		host.step();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step();
		assertEquals(6, Utils.getNextLanguage());
		assertEquals(3, Utils.getLanguage());

		// Running the application's onCreate again stands for a restart. It makes the pending
		// language current and changes the default Locale to German.
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(6, Utils.getLanguage());
		assertEquals(Locale.GERMAN, Locale.getDefault());
		host.start();
		// Once the app has started in the new language, the pending value goes back to 0. The
		// cached top categories then come back translated; the third category's name is read from
		// column 2.
		assertEquals(0, Utils.getNextLanguage());
		Cursor top = new DbAdapter(main).open().getTopCategories();
		top.moveToPosition(2);
		assertEquals("Konsolen", top.getString(2));
		top.close();
	}
}
