/*
 * Robolectric tests that drive the duel screen the way a user would. Each test starts with a fresh
 * LifePoints, taps its views, and advances the main looper so animations, timers and fragment
 * changes run. Point changes go through a real Numbers activity whose result is handed back to
 * LifePoints by hand. tearDown turns ad filling off, so only the test that turns it on sees a
 * loaded interstitial.
 */
package co.eldaria.yugi_prices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LifePointsTest {

    private LifePoints duelo;

    @Before
    public void setUp() {
        duelo = Robolectric.setupActivity(LifePoints.class);
        // esperar(0) runs the fragment transaction committed in onCreate, so the points views
        // exist before any test reads them.
        esperar(0);
    }

    @After
    public void tearDown() {
        MobileAds.fillAds(false);
    }

    private static void esperar(long millis) {
        // idleFor moves the fake clock forward and runs whatever falls due; the final idle runs
        // anything posted at the new time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String texto(int id) {
        return ((TextView) duelo.findViewById(id)).getText().toString();
    }

    /** Opens Numbers from a plus or minus button, types the amount and gives its result back. */
    private Numbers cambiar(int boton, String cantidad) {
        duelo.findViewById(boton).performClick();
        // Uses the intent LifePoints started, so Numbers gets the same player, operation and
        // points extras.
        Intent pedido = shadowOf(duelo).getNextStartedActivity();
        Numbers numeros = Robolectric.buildActivity(Numbers.class, pedido).setup().get();
        ((EditText) numeros.findViewById(R.id.numbers_cantidad)).setText(cantidad);
        numeros.findViewById(R.id.numbers_ok).performClick();
        // Numbers finishes only when it accepts the amount; with an empty amount it stays open and
        // sends nothing, so the caller can check the error.
        if (numeros.isFinishing()) {
            // The result is handed back by hand, with the code and intent that Numbers set.
            shadowOf(duelo).receiveResult(pedido, shadowOf(numeros).getResultCode(), shadowOf(numeros).getResultIntent());
            // 2.1 s lets the points animation reach the new value before the text is read.
            esperar(2100);
        }
        return numeros;
    }

    /** Plus or minus for either player through Numbers, animated to the new points and logged. */
    @Test
    public void pointsChangeThroughNumbers() {
        assertEquals("8000", texto(R.id.LP_LP1));
        cambiar(R.id.LP_minus1, "1000");
        assertEquals("7000", texto(R.id.LP_LP1));
        cambiar(R.id.LP_plus2, "500");
        assertEquals("8500", texto(R.id.LP_LP2));
        // Each log holds one line per change, in the form LifePoints.linea builds: sign,
        // difference, equals, new total.
        assertEquals(Arrays.asList("-1000 = 7000"), duelo.getLogPlayer1());
        assertEquals(Arrays.asList("+500 = 8500"), duelo.getLogPlayer2());

        // An empty amount is refused; Back changes nothing.
        Numbers numeros = cambiar(R.id.LP_minus1, "");
        assertFalse(numeros.isFinishing());
        assertNotNull(((EditText) numeros.findViewById(R.id.numbers_cantidad)).getError());
        numeros.findViewById(R.id.numbers_back).performClick();
        // Back sets no result, so the code stays RESULT_CANCELED and player 1 keeps the 7000 from
        // the first change.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(numeros).getResultCode());
        assertEquals(7000, duelo.getPuntosPlayer1());
    }

    /** The log screen lists both players' lines, and its back returns to the points. */
    @Test
    public void logShowsBothPlayers() {
        cambiar(R.id.LP_minus1, "300");
        cambiar(R.id.LP_minus2, "200");
        duelo.findViewById(R.id.LP_log).performClick();
        esperar(0);
        assertEquals("-300 = 7700", ((ListView) duelo.findViewById(R.id.listLog1)).getAdapter().getItem(0));
        assertEquals("-200 = 7800", ((ListView) duelo.findViewById(R.id.listLog2)).getAdapter().getItem(0));
        duelo.findViewById(R.id.LP_backLog).performClick();
        esperar(0);
        assertEquals("7800", texto(R.id.LP_LP2));
    }

    /** A tap starts the round timer, another pauses it; it resumes when the screen is rebuilt. */
    @Test
    public void roundTimerStartsPausesAndResumes() {
        // A round starts at 40:00 and does not count down until the first tap.
        assertEquals("40:00", texto(R.id.time_min));
        duelo.findViewById(R.id.timer).performClick();
        assertEquals(duelo.getString(R.string.duel_start), ShadowToast.getTextOfLatestToast());
        esperar(1000);
        assertEquals("39:59", texto(R.id.time_min));
        duelo.findViewById(R.id.timer).performClick();
        esperar(5000);
        assertEquals("39:59", texto(R.id.time_min));

        // Opening the log and coming back rebuilds the points screen, and the paused timer runs
        // again; three seconds from 39:59 is about 39:56, and the pattern allows a few seconds
        // either way.
        duelo.findViewById(R.id.LP_log).performClick();
        esperar(0);
        duelo.findViewById(R.id.LP_backLog).performClick();
        esperar(3000);
        assertTrue(texto(R.id.time_min), texto(R.id.time_min).matches("39:5[0-7]"));

        // The log opened while it runs, then Back, leaves one countdown, which a tap pauses.
        duelo.findViewById(R.id.LP_log).performClick();
        esperar(0);
        duelo.onBackPressed();
        esperar(0);
        duelo.findViewById(R.id.timer).performClick();
        // The text read right after the tap must match the text three seconds later, which shows
        // no countdown is left running.
        String pausado = texto(R.id.time_min);
        esperar(3000);
        assertEquals(pausado, texto(R.id.time_min));
    }

    /** The dice shows one of six faces and says its number; the coin lands after 3.1 s. */
    @Test
    public void diceAndCoin() {
        List<Integer> caras = Arrays.asList(R.drawable.one, R.drawable.two, R.drawable.three,
                R.drawable.four, R.drawable.five, R.drawable.six);
        duelo.findViewById(R.id.dice).performClick();
        ImageView dado = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imageView1);
        dado.performClick();
        esperar(0);
        // indexOf gives -1 for a drawable that is not a face, and the face index plus one is the
        // number in the toast, so face three must say "3!".
        int cara = caras.indexOf(shadowOf(dado.getDrawable()).getCreatedFromResId());
        assertTrue(cara >= 0);
        assertEquals((cara + 1) + "!", ShadowToast.getTextOfLatestToast());

        duelo.findViewById(R.id.btnCoin).performClick();
        ImageView moneda = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.coin_img);
        // At 3.0 s the coin still shows its button image; 0.1 s more passes the 3.1 s landing and
        // it shows heads or tails.
        esperar(3000);
        assertEquals(R.drawable.btn_coin, shadowOf(moneda.getDrawable()).getCreatedFromResId());
        esperar(100);
        assertTrue(Arrays.asList(R.drawable.heads, R.drawable.tails).contains(shadowOf(moneda.getDrawable()).getCreatedFromResId()));
    }

    /** Reload: 8000 each, logs cleared; "No" keeps the remaining time, "Yes" starts a full round. */
    @Test
    public void reloadKeepsOrResetsTheTimer() throws Exception {
        // Player 1 loses 1000 and the timer runs for one second, so the reload has points, a log
        // and used time to deal with.
        cambiar(R.id.LP_minus1, "1000");
        duelo.findViewById(R.id.timer).performClick();
        esperar(1000);
        duelo.findViewById(R.id.LP_reload).performClick();
        // Points and logs reset as soon as reload is tapped, before the dialog is answered.
        assertEquals(8000, duelo.getPuntosPlayer1());
        assertTrue(duelo.getLogPlayer1().isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        esperar(0);
        assertTrue(duelo.isFinishing());
        Intent siguiente = shadowOf(duelo).getNextStartedActivity();
        // A 40-minute round is 2400000 ms, and one second of running leaves 2399000, which the
        // restarted screen receives.
        assertEquals(2399000L, siguiente.getLongExtra("time_millis", 0));

        duelo = Robolectric.buildActivity(LifePoints.class, siguiente).setup().get();
        esperar(0);
        assertTrue(texto(R.id.time_min).startsWith("39:5"));
        assertEquals("8000", texto(R.id.LP_LP1));
        duelo.findViewById(R.id.LP_reload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(0);
        // Yes starts a full round: the next intent has no time_millis, which LifePoints reads as a
        // reset.
        assertFalse(shadowOf(duelo).getNextStartedActivity().hasExtra("time_millis"));
    }

    /** Outside the ad-free hour the reload shows the interstitial. */
    @Test
    public void reloadShowsInterstitialWithoutReward() throws Exception {
        MobileAds.fillAds(true);
        duelo = Robolectric.setupActivity(LifePoints.class);
        esperar(0);
        // The interstitial is taken from the points fragment, found by the tag LifePoints gives
        // it.
        InterstitialAd anuncio = MainActivityTest.anuncio(duelo.getSupportFragmentManager().findFragmentByTag("FragmentLP"));
        assertTrue(anuncio.isLoaded());
        duelo.findViewById(R.id.LP_reload).performClick();
        // isLoaded turning false after the tap is the sign that the reload showed the ad.
        assertFalse(anuncio.isLoaded());
    }

    /** The back arrow leads home. */
    @Test
    public void backLeadsHome() {
        duelo.findViewById(R.id.LP_back).performClick();
        assertEquals(Inicio.class.getName(), shadowOf(duelo).getNextStartedActivity().getComponent().getClassName());
    }
}
