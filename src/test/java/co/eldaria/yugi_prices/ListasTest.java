/*
 * Drives the two list screens, Carrito and Listas, under Robolectric against a test database
 * seeded with two lists and three cards. It checks both what the rows show and what Operaciones
 * reads back afterwards. Each step clicks a real view or dialog button, idles the main looper so
 * posted work lands, and fetches the adapter again rather than keeping the first one.
 */
package co.eldaria.yugi_prices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import co.eldaria.persistencia.BaseDePrueba;
import co.eldaria.persistencia.Operaciones;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListasTest {

    private Context context;
    private Operaciones operaciones;

    /**
     * BaseDePrueba.nueva() is called before the Operaciones is built. The assertions rely on Deck
     * getting id "1" and Side "2" in insertion order, and on the sixth InsertarItem argument
     * naming the list. So Pot of Greed (2 copies) and Mirror Force go to Deck, and Summoned Skull
     * goes to Side.
     */
    @Before
    public void setUp() throws Exception {
        BaseDePrueba.nueva();
        context = RuntimeEnvironment.getApplication();
        operaciones = new Operaciones(context);
        operaciones.InsertarLista("Deck", 1);
        operaciones.InsertarLista("Side", 1);
        operaciones.InsertarItem("Pot of Greed", "LOB", "$2.50", "http://127.0.0.1/pot.jpg", "2", 1, "/pot");
        operaciones.InsertarItem("Mirror Force", "MRD", "$12.00", "http://127.0.0.1/mf.jpg", "1", 1, "/mf");
        operaciones.InsertarItem("Summoned Skull", "MRD", "$1.99", "http://127.0.0.1/ss.jpg", "1", 2, "/ss");
    }

    /**
     * Idles the main looper before reading, so work the activity posted, such as a list refresh,
     * has run; otherwise the adapter read could be stale.
     */
    private static Adapter filas(Activity activity, int lista) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(lista)).getAdapter();
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    /** A list's cards with their quantities; plus, minus (never below 1) and save; remove a card. */
    @Test
    public void cartShowsAndEditsAList() {
        // dollar_value is written before the activity starts so the rows are converted from the
        // first draw. Pot of Greed's $2.50 x 2 copies x 3000 gives 15,000, shown as "($15,000)".
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("dollar_value", "3000").commit();
        Carrito carrito = Robolectric.setupActivity(Carrito.class);
        Adapter adapter = filas(carrito, R.id.listview_items);
        assertEquals(2, adapter.getCount());
        View fila = adapter.getView(0, null, null);
        assertEquals("Pot of Greed", texto(fila, R.id.nombre));
        assertEquals("x 2", texto(fila, R.id.listName));
        assertEquals("($15,000)", texto(fila, R.id.exchange_rate));

        // The row's button opens a quantity dialog rather than deleting at once. From 2, three
        // minus clicks stop at 1, then three plus clicks reach 4, which the positive button saves.
        fila.findViewById(R.id.buttonEliminarCarta).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 3; i++) dialogo.findViewById(R.id.btnMinus).performClick();
        assertEquals("1", ((TextView) dialogo.findViewById(R.id.quanty)).getText().toString());
        for (int i = 0; i < 3; i++) dialogo.findViewById(R.id.btnPlus).performClick();
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so the save and the list refresh run before the database and the row are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, operaciones.getItems("1").get(0).getCantidad());
        assertEquals("x 4", texto(filas(carrito, R.id.listview_items).getView(0, null, null), R.id.listName));

        // This time the neutral button removes row 1, Mirror Force, from Deck in both the view and
        // the database.
        filas(carrito, R.id.listview_items).getView(1, null, null).findViewById(R.id.buttonEliminarCarta).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, filas(carrito, R.id.listview_items).getCount());
        assertEquals(1, operaciones.getItems("1").size());

        // The other list, picked in the spinner.
        ((Spinner) carrito.findViewById(R.id.carrito_listas)).setSelection(1);
        // filas idles the looper, which lets the spinner's selection reload the rows with Side's
        // only card.
        assertEquals("Summoned Skull", texto(filas(carrito, R.id.listview_items).getView(0, null, null), R.id.nombre));
    }

    /** A card's picture opens from a list, with card_back until it loads. */
    @Test
    public void pictureOpensFromList() {
        Carrito carrito = Robolectric.setupActivity(Carrito.class);
        // Row 1 is Mirror Force, so its picture URL travels as the "imagen" extra of the intent
        // the activity asked to start.
        filas(carrito, R.id.listview_items).getView(1, null, null).findViewById(R.id.imagen).performClick();
        Intent intent = shadowOf(carrito).getNextStartedActivity();
        assertEquals("http://127.0.0.1/mf.jpg", intent.getStringExtra("imagen"));

        // The intent is fed to VistaCarta by hand, since Robolectric records started activities
        // without launching them.
        VistaCarta vista = Robolectric.buildActivity(VistaCarta.class, intent).setup().get();
        ImageView imagen = vista.findViewById(R.id.imagen_carta);
        // Checked right after setup, before any load of the picture could finish, so the ImageView
        // still holds the card_back placeholder.
        assertEquals(R.drawable.card_back, shadowOf(imagen.getDrawable()).getCreatedFromResId());
    }

    /** Lists are renamed (an empty name refused), emptied and deleted. */
    @Test
    public void listsRenameEmptyAndDelete() {
        Listas listas = Robolectric.setupActivity(Listas.class);
        assertEquals(2, filas(listas, R.id.listview_listas).getCount());

        for (String nombre : new String[] {"", "Main"}) {
            // Each pass reopens the row's options menu; as the later clicks show, item 0 renames,
            // item 1 empties and item 2 deletes. The empty name leaves Deck unchanged, then "Main"
            // is stored for list "1".
            filas(listas, R.id.listview_listas).getView(0, null, null).findViewById(R.id.btnOpciones).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            AlertDialog renombrar = ShadowAlertDialog.getLatestAlertDialog();
            EditText campo = renombrar.findViewById(R.id.listName);
            campo.setText(nombre);
            renombrar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(nombre.isEmpty() ? "Deck" : "Main", operaciones.getLista("1").getNombreLista());
        }
        assertEquals("Main", texto(filas(listas, R.id.listview_listas).getView(0, null, null), R.id.nombreLista));

        // Emptying removes list 1's cards but keeps the list itself.
        filas(listas, R.id.listview_listas).getView(0, null, null).findViewById(R.id.btnOpciones).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(operaciones.getItems("1").isEmpty());
        assertNotNull(operaciones.getLista("1"));

        // Deleting row 1, Side, also drops its card, so nothing is left under id "2".
        filas(listas, R.id.listview_listas).getView(1, null, null).findViewById(R.id.btnOpciones).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(1, filas(listas, R.id.listview_listas).getCount());
        assertTrue(operaciones.getItems("2").isEmpty());
    }
}
