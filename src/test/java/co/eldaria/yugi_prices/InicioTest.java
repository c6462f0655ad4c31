/*
 * Robolectric tests for the home screen and the settings. Each home button must start its
 * activity, which is then built from that same intent, and the settings screen must hold each key
 * the app reads.
 */
package co.eldaria.yugi_prices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    /** The home screen opens and each button leads to its screen. */
    @Test
    public void homeLeadsToEveryScreen() {
        Activity inicio = Robolectric.setupActivity(Inicio.class);
        int[] botones = {R.id.btnBuscar, R.id.btnListas, R.id.btnLifePoints, R.id.btnAjustes};
        Class<?>[] pantallas = {MainActivity.class, Listas.class, LifePoints.class, Configuracion.class};
        // The two arrays pair by index, so button i must start screen i.
        for (int i = 0; i < botones.length; i++) {
            inicio.findViewById(botones[i]).performClick();
            Intent intent = shadowOf(inicio).getNextStartedActivity();
            assertEquals(pantallas[i].getName(), intent.getComponent().getClassName());
            // Building each started screen from the recorded intent shows that it opens without
            // throwing.
            Robolectric.buildActivity(pantallas[i].asSubclass(Activity.class), intent).setup();
            System.out.println("Opened " + pantallas[i].getSimpleName());
        }
    }

    /** The settings screen holds the three values that the code reads. */
    @Test
    public void settingsHoldWhatTheCodeReads() {
        PreferenceActivity ajustes = Robolectric.setupActivity(Configuracion.class);
        for (String key : new String[] {"dollar_value", "round_time", "page"}) {
            // The key is the assertion message, so a failure names the missing preference.
            assertNotNull(key, ajustes.findPreference(key));
        }
    }
}
