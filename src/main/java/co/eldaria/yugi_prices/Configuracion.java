package co.eldaria.yugi_prices;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Ajustes que lee la app de las preferencias por defecto: dollar_value, round_time y page.
 */
public class Configuracion extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
