/*
 * Binds each Carta in a list to a single_card row showing its name, expansion, price, optional
 * stock text, a thumbnail and an estimate in local currency. The estimate uses a "dollar_value"
 * string read from the default shared preferences, and isNumeric decides whether the price can be
 * converted. Tapping the thumbnail passes the row position unchanged to MainActivity.verCarta, so
 * it indexes whatever list that activity holds.
 */
package co.eldaria.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.eldaria.entidades.Carta;
import co.eldaria.yugi_prices.MainActivity;
import co.eldaria.yugi_prices.R;

import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;

public class CardAdapter extends ArrayAdapter<Carta> {

    private Context context;
    private MainActivity main;
    private Activity activity;
    /**
     * The same list is given to the base adapter, so getView reads each item directly by position.
     */
    private List<Carta> datos;

    public CardAdapter(Activity activity, Context context, List<Carta> datos, MainActivity main) {
        super(context, R.layout.single_card, datos);
        this.activity = activity;
        this.context = context;
        this.datos = datos;
        this.main = main;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v1 = inflater.inflate(R.layout.single_card, null);

        final TextView nombre = v1.findViewById(R.id.nombre);
        nombre.setText(datos.get(position).getNombre());

        // An empty preference means no exchange rate is set, and the estimate view is then hidden.
        // Example: a price of "$2.50" with a dollar_value of "4000" gives 2.50 × 4000 = 10000,
        // shown as "($10,000)" in a locale that groups digits with commas.
        String dollarValue = PreferenceManager.getDefaultSharedPreferences(context).getString("dollar_value", "");
        TextView exchangeRateView = v1.findViewById(R.id.exchange_rate);
        if (!dollarValue.equals("")) {
            // Only the dollar sign is removed, so a price such as "1,200" fails isNumeric and the
            // estimate is hidden.
            String price = datos.get(position).getPrecio().replace("$", "");
            if ((price != "") && CardAdapter.isNumeric(price)) {
                if (dollarValue != "") {
                    double exchangeRate = Double.parseDouble(price) * Double.parseDouble(dollarValue);
                    exchangeRateView.setText("($" + NumberFormat.getInstance().format(exchangeRate) + ")");
                }
            } else {
                exchangeRateView.setVisibility(View.INVISIBLE);
            }
        } else exchangeRateView.setVisibility(View.INVISIBLE);

        Log.v("NOMBRE", datos.get(position).getNombre());
        Log.v("EXPANSION", datos.get(position).getExpansion());
        Log.v("IMGURL", datos.get(position).getImagen());
        Log.v("PRECIO", datos.get(position).getPrecio());
        Log.v("LINK", datos.get(position).getLink());
        // Stock is optional. When it is present, a "$#" marker in it turns the text red and is
        // stripped before display.
        if( datos.get(position).getStock() != null ) {
            Log.v("STOCK", datos.get(position).getStock());
            TextView stockTitle = v1.findViewById(R.id.stock);
            if (datos.get(position).getStock().contains("$#"))
                stockTitle.setTextColor(Color.RED);
            stockTitle.setText(datos.get(position).getStock().replace("$#", ""));
        }

        TextView expansion = v1.findViewById(R.id.expansion);
        expansion.setText(datos.get(position).getExpansion());

        TextView price = v1.findViewById(R.id.precio);
        price.setText(datos.get(position).getPrecio());

        final ImageView imgToon = v1.findViewById(R.id.imagen);
        // The thumbnail is resized to 60×90. card_back shows while the image loads and also when
        // loading fails.
        Picasso.with(context).
                load(datos.get(position).getImagen()).
                placeholder(R.drawable.card_back).
                resize(60, 90).
                error(R.drawable.card_back).
                into(imgToon);

        imgToon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                main.verCarta(position);
            }
        });
        return v1;
    }

    /**
     * Returns true for anything Double.parseDouble accepts, including "NaN" and "1e3". A null
     * argument returns false instead of throwing.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }
}
