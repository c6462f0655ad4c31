/*
 * Runs MainActivity under Robolectric against a local TiendaCartas shop, checking search, stock
 * and price display, adding cards to lists, and the ad behaviour. setUp points the "page"
 * preference at the shop's free port, keeps Picasso off the network, and routes AsyncTask work
 * into a paused executor. That way a test decides when requests run: buscar types a query and
 * terminarTareas drains the queued tasks, counting them. Static state, the screen flag and the
 * stub ads fill flag, is reset around each test so nothing carries from one test to the next.
 */
package co.eldaria.yugi_prices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import co.eldaria.adapters.CardAdapter;
import co.eldaria.clases.ScreenReceiver;
import co.eldaria.entidades.Carta;
import co.eldaria.entidades.Item;
import co.eldaria.persistencia.BaseDePrueba;
import co.eldaria.persistencia.Operaciones;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import tienda.TiendaCartas;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private HttpServer tienda;
    /**
     * Holds AsyncTask background work until runAll, so requests only run inside terminarTareas.
     */
    private PausedExecutorService tareas;
    private Context context;

    @Before
    public void setUp() throws Exception {
        BaseDePrueba.nueva();
        context = RuntimeEnvironment.getApplication();
        sinRed();
        // overrideExecutor makes every AsyncTask started afterwards queue here instead of running
        // at once.
        tareas = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tareas);
        // ScreenReceiver.wasScreenOn and the ads fill flag are static, so any value left by an
        // earlier test is overwritten here.
        ScreenReceiver.wasScreenOn = true;
        MobileAds.fillAds(false);
        // Port 0 takes a free port, which is only known once the server exists, so the page
        // preference is written afterwards with that port.
        tienda = TiendaCartas.start(0);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("page", "http://127.0.0.1:"
                + tienda.getAddress().getPort() + "/category.php?selected-cat=4736&search-words=").commit();
    }

    @After
    public void tearDown() {
        // stop(0) closes the server without waiting for open exchanges. The fill flag is reset
        // again so a test that set it true leaves nothing behind.
        tienda.stop(0);
        MobileAds.fillAds(false);
    }

    /** getCarta names the shop's picture host: pictures are not fetched from it in tests. */
    private void sinRed() throws Exception {
        // Sets Picasso's private static singleton field by reflection, so the instance the app
        // gets from Picasso is this one. Its downloader throws for every URI, so each picture
        // request fails at once instead of reaching a host.
        java.lang.reflect.Field unica = Picasso.class.getDeclaredField("singleton");
        unica.setAccessible(true);
        unica.set(null, new Picasso.Builder(context).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                throw new IOException("no network in tests: " + uri);
            }

            @Override
            public void shutdown() {
            }
        }).build());
    }

    /** Runs the search tasks, retries included, to the end; gives how many requests were made. */
    private int terminarTareas() {
        int total = 0;
        int corridas;
        // Each pass first idles the main looper, which delivers results and any retry a finished
        // task starts, then runs every queued task; the loop ends on a pass that ran none. A
        // failing search makes four passes of one request each (the first try and three retries)
        // and a fifth pass of zero, giving 4.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            corridas = tareas.runAll();
            total += corridas;
        } while (corridas > 0);
        return total;
    }

    private int buscar(MainActivity main, String texto) {
        EditText busqueda = main.findViewById(R.id.busqueda);
        busqueda.setText(texto);
        // onEditorAction with IME_ACTION_SEARCH calls the field's editor listener as the
        // keyboard's search key would.
        busqueda.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return terminarTareas();
    }

    private static Adapter resultados(MainActivity main) {
        return ((ListView) main.findViewById(R.id.listview_cartas)).getAdapter();
    }

    private static String texto(View fila, int id) {
        return ((TextView) fila.findViewById(id)).getText().toString();
    }

    private static Dialog abrirHoja(MainActivity main, int fila) {
        ListView lista = main.findViewById(R.id.listview_cartas);
        // A null view, with position and id both set to the row, is enough to fire the list's item
        // click, which opens the sheet dialog.
        lista.performItemClick(null, fila, fila);
        return ShadowDialog.getLatestDialog();
    }

    private static boolean flechaArriba(MainActivity main) {
        // True only when DISPLAY_HOME_AS_UP is among the action bar's display option bits.
        return (main.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    /** The interstitial that a screen (MainActivity or FragmentLifePoints) holds. */
    static InterstitialAd anuncio(Object duenio) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not at its superclasses, so
        // duenio must be an instance of the class that declares mInterstitialAd.
        java.lang.reflect.Field campo = duenio.getClass().getDeclaredField("mInterstitialAd");
        campo.setAccessible(true);
        return (InterstitialAd) campo.get(duenio);
    }

    /** Typed words go to the shop; the matches show with name, expansion, price and stock. */
    @Test
    public void searchListsMatchingCards() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // One request is made. Four catalogue names hold both words: the three Dark Magician
        // printings and Dark Magician Girl. Row 0 is LOB-EN005, with 3 copies in stock.
        assertEquals(1, buscar(main, "dark magician"));
        Adapter adapter = resultados(main);
        assertEquals(4, adapter.getCount());
        View fila = adapter.getView(0, null, null);
        assertEquals("Dark Magician - LOB-EN005", texto(fila, R.id.nombre));
        assertEquals("Legend of Blue Eyes White Dragon", texto(fila, R.id.expansion));
        assertEquals("$24.99", texto(fila, R.id.precio));
        assertEquals("Stock : 3", texto(fila, R.id.stock));

        // Runs of spaces become one "+" and "-ES" a "-en" set code.
        buscar(main, "magician   lob-es005");
        // The query reaches the shop as "magician+lob-en005", and ignoring case only Dark Magician
        // - LOB-EN005 holds both words.
        assertEquals(1, resultados(main).getCount());
    }

    /** The stock is the number of copies offered, none when the shop has no quantity box. */
    @Test
    public void stockCountsTheCopiesOffered() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        String pagina = "<div class='product-col'><div class='prod-img-container'><a href='/x'><img src='/i/x.jpg'></a></div>"
                + "<a class='card-text'>X</a><div class='prod-cat'><span><a>Set</a></span></div>"
                + "<div class='box-quantity col-2 p-1'>%s</div><div>$1.00</div></div>";
        String select = "<select name='qtyToBuy'><option>1</option><option>2</option><option>3</option><option>4</option></select>";
        // Each case is parsed with Jsoup alone, with no request. Four qtyToBuy options give "Stock
        // : 4", and an empty quantity box gives "Stock : 0".
        for (String[] caso : new String[][] {{select, "Stock : 4"}, {"", "Stock : 0"}}) {
            org.jsoup.nodes.Element e = org.jsoup.Jsoup.parse(String.format(pagina, caso[0])).selectFirst("div.product-col");
            assertEquals(caso[1], main.getCarta(e).getStock());
        }
    }

    /** The stock label shows the text without its "$#" marker, in red when it has one. */
    @Test
    public void stockLabelShowsTextWithoutMarker() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The adapter is built directly, so the stock label is checked without any search.
        CardAdapter adapter = new CardAdapter(main, context, Arrays.asList(
                new Carta("A", "Set", "$1.00", "http://127.0.0.1/a.jpg", "/a", "$#Sin stock"),
                new Carta("B", "Set", "$1.00", "http://127.0.0.1/b.jpg", "/b", "Stock: 12")), main);
        TextView agotada = adapter.getView(0, null, null).findViewById(R.id.stock);
        assertEquals("Sin stock", agotada.getText().toString());
        assertEquals(Color.RED, agotada.getCurrentTextColor());
        assertEquals("Stock: 12", texto(adapter.getView(1, null, null), R.id.stock));
    }

    /** A failed request is retried three times, then no_internet; the old results stay as they were. */
    @Test
    public void failedSearchRetriesThenWarns() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        buscar(main, "pot of greed");
        Adapter antes = resultados(main);
        assertEquals(1, antes.getCount());

        // With the shop stopped every request fails, and the count of 4 is the first try plus
        // three retries.
        tienda.stop(0);
        assertEquals(4, buscar(main, "pot of greed"));
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // assertSame shows the failed search never replaced the adapter, so the earlier result is
        // still listed.
        assertSame(antes, resultados(main));
    }

    /** Prices are converted at dollar_value; the converted price hides when it is empty. */
    @Test
    public void pricesConvertAtDollarValue() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("dollar_value", "3000").commit();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        buscar(main, "pot of greed");
        TextView convertido = resultados(main).getView(0, null, null).findViewById(R.id.exchange_rate);
        // Pot of Greed costs $4.25 in the shop, and 4.25 x 3000 = 12,750.
        assertEquals("($12,750)", convertido.getText().toString());
        assertEquals(View.VISIBLE, convertido.getVisibility());

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("dollar_value", "").commit();
        // No new search runs here: the rebuilt row reads the cleared dollar_value and hides the
        // converted price.
        convertido = resultados(main).getView(0, null, null).findViewById(R.id.exchange_rate);
        assertEquals(View.INVISIBLE, convertido.getVisibility());
    }

    /** The sheet: a list made there (an empty name refused), quantities 1 to 10, sums, last list kept. */
    @Test
    public void addToListFromSheet() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        buscar(main, "dark magician");
        Dialog hoja = abrirHoja(main, 0);
        assertTrue(hoja.isShowing());
        // With no list yet, the up arrow is hidden, the add button is off and the spinner shows
        // the nolistas text.
        assertFalse(flechaArriba(main));
        assertFalse(hoja.findViewById(R.id.btnAddToList).isEnabled());
        assertEquals(context.getString(R.string.nolistas), ((Spinner) hoja.findViewById(R.id.lista_listas)).getSelectedItem());

        for (String nombre : new String[] {"", "Deck", "Side"}) {
            hoja.findViewById(R.id.btnNuevaLista).performClick();
            AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialogo.findViewById(R.id.listName)).setText(nombre);
            dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The empty name makes no list, so two remain, and the spinner moves to the newest one,
        // Side.
        assertEquals(2, new Operaciones(context).getListas("").size());
        Spinner listas = hoja.findViewById(R.id.lista_listas);
        assertEquals("Side", listas.getSelectedItem());

        EditText cantidad = hoja.findViewById(R.id.number_pick);
        // Twelve clicks each way show the clamps: plus stops at 10 and minus at 1. One more plus
        // leaves 2 to add.
        for (int i = 0; i < 12; i++) hoja.findViewById(R.id.btn_plus).performClick();
        assertEquals("10", cantidad.getText().toString());
        for (int i = 0; i < 12; i++) hoja.findViewById(R.id.btn_minus).performClick();
        assertEquals("1", cantidad.getText().toString());
        hoja.findViewById(R.id.btn_plus).performClick();
        hoja.findViewById(R.id.btnAddToList).performClick();
        assertFalse(hoja.isShowing());
        assertEquals(context.getString(R.string.msj_carta) + " Side", ShadowToast.getTextOfLatestToast());

        // The same card again: the sheet starts on the last list and the quantities add up.
        hoja = abrirHoja(main, 0);
        assertEquals("Side", ((Spinner) hoja.findViewById(R.id.lista_listas)).getSelectedItem());
        assertEquals("1", ((EditText) hoja.findViewById(R.id.number_pick)).getText().toString());
        hoja.findViewById(R.id.btnAddToList).performClick();
        // The sheet started again at 1, and adding 1 to the 2 already in Side (list "2") gives 3.
        Item item = new Operaciones(context).getItems("2").get(0);
        assertEquals("Dark Magician - LOB-EN005", item.getNombre());
        assertEquals(3, item.getCantidad());
        // The up arrow is back once a card has been added.
        assertTrue(flechaArriba(main));

        // The cart menu item starts Carrito; Robolectric only records the intent.
        shadowOf(main).clickMenuItem(R.id.action_cart);
        assertEquals(Carrito.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A new card is stored with its expansion cut to 45 characters, and the up arrow comes back. */
    @Test
    public void newCardStoresShortExpansion() {
        new Operaciones(context).InsertarLista("Deck", 1);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        buscar(main, "dark magician");
        // Row 2 is the LCYW-EN001 printing, whose expansion is 49 characters long. The stored
        // expansion keeps the first 45, up to "World Mega", and adds "...", for 48 in all.
        abrirHoja(main, 2).findViewById(R.id.btnAddToList).performClick();
        Item item = new Operaciones(context).getItems("1").get(0);
        assertEquals("Legendary Collection Three: Yugi's World Mega...", item.getExpansion());
        assertTrue(flechaArriba(main));
    }

    /** A name with an apostrophe is stored without it, and adding the card again sums. */
    @Test
    public void apostropheNameSumsQuantities() {
        new Operaciones(context).InsertarLista("Deck", 1);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Only Harpie's Pet Dragon matches "harpie". Both adds use the sheet's starting quantity
        // of 1, so a single stored row with 2 shows that the second add found the first despite
        // the dropped apostrophe.
        buscar(main, "harpie");
        abrirHoja(main, 0).findViewById(R.id.btnAddToList).performClick();
        abrirHoja(main, 0).findViewById(R.id.btnAddToList).performClick();
        List<Item> items = new Operaciones(context).getItems("1");
        assertEquals(1, items.size());
        assertEquals("Harpies Pet Dragon - MRL-EN098", items.get(0).getNombre());
        assertEquals(2, items.get(0).getCantidad());
    }

    /** A card's picture opens from the results. */
    @Test
    public void pictureOpensFromResults() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        buscar(main, "pot of greed");
        View fila = resultados(main).getView(0, null, null);
        fila.findViewById(R.id.imagen).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VistaCarta.class.getName(), intent.getComponent().getClassName());
        // The shop serves the picture as /images/lob-en119.jpg, so only the end of the URL is
        // checked.
        assertTrue(intent.getStringExtra("imagen").endsWith("/lob-en119.jpg"));
    }

    /** After the screen was off, coming back runs the last search again. */
    @Test
    public void searchRunsAgainAfterScreenOff() {
        // A controller, unlike setupActivity, lets the test pause and resume the same activity.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        buscar(main, "pot of greed");
        Adapter antes = resultados(main);

        controller.pause();
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idled so the screen-off broadcast reaches its receiver before the resume.
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
        // Resuming starts exactly one request, the last query again, and it builds a new adapter
        // holding the same single result.
        assertEquals(1, terminarTareas());
        assertNotSame(antes, resultados(main));
        assertEquals(1, resultados(main).getCount());
    }

    /** Every fifth search shows the interstitial. */
    @Test
    public void everyFifthSearchShowsInterstitial() throws Exception {
        // With fill on, each ad load posts its completion to the main looper, and the idling
        // inside every search runs it.
        MobileAds.fillAds(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        InterstitialAd anuncio = anuncio(main);
        for (int i = 0; i < 4; i++) buscar(main, "pot of greed");
        assertTrue(anuncio.isLoaded());
        // Fill is turned off before the fifth search, so once show() uses up the ad no new load
        // can mark it loaded again. A false result then shows that the ad was shown.
        MobileAds.fillAds(false);
        buscar(main, "pot of greed");
        assertFalse(anuncio.isLoaded());
    }

    /** The rewarded video: the button hides, a toast, and the ad-free hour reaches the life points. */
    @Test
    public void rewardGivesAnAdFreeHour() throws Exception {
        MobileAds.fillAds(true);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View boton = main.findViewById(R.id.reward_button);
        assertEquals(View.VISIBLE, boton.getVisibility());
        // \d in a Java regex matches only ASCII 0-9, so the check below needs the stored time
        // written with those digits even under this locale.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));  // writes Arabic-Indic digits
        boton.performClick();
        assertEquals(View.INVISIBLE, boton.getVisibility());
        assertEquals(context.getString(R.string.no_ads), ShadowToast.getTextOfLatestToast());
        // noAds holds the end of the ad-free time. The pattern checks only its shape: two digits,
        // two digits and four digits, then a time.
        String hasta = PreferenceManager.getDefaultSharedPreferences(context).getString("noAds", "");
        assertTrue(hasta, hasta.matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d"));
        // A fresh MainActivity hides the button too, so the hiding also holds for an activity
        // started after the stored noAds was written.
        assertEquals(View.INVISIBLE, Robolectric.setupActivity(MainActivity.class).findViewById(R.id.reward_button).getVisibility());

        LifePoints duelo = Robolectric.setupActivity(LifePoints.class);
        // Idled so the fragment and its ad load are in place before the interstitial is read from
        // the fragment tagged "FragmentLP".
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd anuncio = anuncio(duelo.getSupportFragmentManager().findFragmentByTag("FragmentLP"));
        assertTrue(anuncio.isLoaded());
        // The reload button leaves the ad loaded, because during the ad-free hour the ad is not
        // shown.
        duelo.findViewById(R.id.LP_reload).performClick();
        assertTrue(anuncio.isLoaded());
    }
}
