/*
 * Renders each Item of a saved list as a single_card_carrito row with its name, expansion, price,
 * quantity and an estimated local total, and lets the user change the quantity or remove the item.
 * The row's button opens a dialog with a plus/minus picker. Saving calls
 * Operaciones.updateItemCant and removing calls borrarDeLista, both keyed by item name and list
 * id. After either one, Carrito.actualizarLista refreshes the screen using the position and the
 * list id given at construction. Thumbnail taps go to Carrito.verCarta.
 */
package co.eldaria.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.eldaria.entidades.Item;
import co.eldaria.persistencia.Operaciones;
import co.eldaria.yugi_prices.Carrito;
import co.eldaria.yugi_prices.R;

import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.text.NumberFormat;
import java.util.List;

public class ItemAdapter extends ArrayAdapter<Item> {

    private Context context;
    private Carrito carrito;
    private Activity activity;
    private List<Item> datos;
    /**
     * Holds the quantity being edited in the open dialog. It is a single field for the whole
     * adapter, reset from the item each time a dialog opens and read by the save handler.
     */
    private int cant;
    /**
     * List id supplied by the caller and passed back to actualizarLista after every change.
     */
    private int selected_list;

    public ItemAdapter(Activity activity, Context context, List<Item> datos, Carrito carrito, int selected_list_id){
        super(context, R.layout.single_card_carrito, datos);
        this.activity=activity;
        this.context=context;
        this.datos=datos;
        this.carrito=carrito;
        selected_list=selected_list_id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v1 = inflater.inflate(R.layout.single_card_carrito, null);

        final TextView nombre = v1.findViewById(R.id.nombre);
        nombre.setText(datos.get(position).getNombre());

        String dollarValue = PreferenceManager.getDefaultSharedPreferences(context).getString("dollar_value", "");
        TextView exchangeRateView = v1.findViewById(R.id.exchange_rate);
        // Same conversion as the card list, but also multiplied by quantity. Example: price
        // "$2.50", rate "4000" and quantity 3 give 2.50 × 4000 × 3 = 30000, shown as "($30,000)".
        if (!dollarValue.equals("")) {
            String price = datos.get(position).getPrecio().replace("$", "");
            if (price == null) price = "";
            if (dollarValue == null) dollarValue = "";
            if (price != "" && ItemAdapter.isNumeric(price)) {
                double exchangeRate = Double.parseDouble(price) * Double.parseDouble(dollarValue);
                exchangeRateView.setText("($" + NumberFormat.getInstance().format(exchangeRate * datos.get(position).getCantidad()) + ")");
            } else exchangeRateView.setVisibility(View.INVISIBLE);
        } else exchangeRateView.setVisibility(View.INVISIBLE);

        Log.v("NOMBRE",""+datos.get(position).getNombre());
        Log.v("EXPANSION",""+datos.get(position).getExpansion());
        Log.v("IMGURL",""+datos.get(position).getImagen());
        Log.v("PRECIO", "" + datos.get(position).getPrecio());
        Log.v("LINK",""+datos.get(position).getLink());

        TextView expansion = v1.findViewById(R.id.expansion);
        expansion.setText(datos.get(position).getExpansion());

        TextView precio = v1.findViewById(R.id.precio);
        precio.setText(datos.get(position).getPrecio());

        final ImageView imgToon = v1.findViewById(R.id.imagen);
        Picasso.with(context).load(datos.get(position).getImagen()).placeholder(R.drawable.card_back).resize(60, 90).error(R.drawable.card_back).into(imgToon);
        imgToon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                carrito.verCarta(position);
            }
        });

        final Button imgBoton = v1.findViewById(R.id.buttonEliminarCarta);
        final TextView cantidad = v1.findViewById(R.id.listName);
        // The row label shows the stored quantity, for example "x 3".
        cantidad.setText("x "+datos.get(position).getCantidad());
        imgBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built on the Carrito activity rather than on the adapter's
                // context, and it uses the dark device theme.
                AlertDialog.Builder abuilder = new AlertDialog.Builder(carrito, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                abuilder.setTitle(context.getResources().getString(R.string.opciones));
                abuilder.setMessage(context.getResources().getString(R.string.cambiar));

                // Get the layout inflater
                LayoutInflater inflater1 = activity.getLayoutInflater();
                View view1 = inflater1.inflate(R.layout.number_picker, null);
                abuilder.setView(view1);

                final Button btnMinus = view1.findViewById(R.id.btnMinus);
                final Button btnPlus = view1.findViewById(R.id.btnPlus);
                final TextView cantidad = view1.findViewById(R.id.quanty);
                cantidad.setGravity(Gravity.CENTER_HORIZONTAL);
                // The picker starts from the stored quantity, not from any value left over from an
                // earlier dialog.
                cant = datos.get(position).getCantidad();
                cantidad.setText("" + cant);

                btnPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cant++;
                        cantidad.setText("" + cant);
                    }
                });

                btnMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Minus stops at 1, so saving can never store zero. Removal goes through
                        // the neutral button instead.
                        if (cant > 1) {
                            cant--;
                            cantidad.setText("" + cant);
                        }
                    }
                });

                abuilder.setPositiveButton(R.string.guardar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The quantity is sent as a string. The refresh flag is false here and
                        // true in the delete handler.
                        new Operaciones(context).updateItemCant(datos.get(position).getNombre(), cant + "", datos.get(position).getIdLista());
                        carrito.actualizarLista(position, false, selected_list);
                        Toasty.info(context, context.getResources().getString(R.string.actualizado), Toast.LENGTH_SHORT, true).show();

                    }
                });

                abuilder.setNeutralButton(R.string.eliminar_carta, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by item name within the item's own list id, then refreshes with
                        // the flag set to true.
                        new Operaciones(context).borrarDeLista(datos.get(position).getNombre(), datos.get(position).getIdLista());
                        carrito.actualizarLista(position, true, selected_list);
                        Toasty.info(context, context.getResources().getString(R.string.eliminada), Toast.LENGTH_SHORT, true).show();
                    }
                });


                abuilder.create().show();
            }
        });

        return v1;
    }

    /**
     * Same check as in CardAdapter: true for anything Double.parseDouble accepts, and false for
     * null or unparsable text.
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
