/*
 * Shows each Lista as a single_list row holding only its name. Taps on the row's options icon go
 * to Listas.showMenu with the row position, and that activity handles the menu.
 */
package co.eldaria.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.eldaria.entidades.Lista;
import co.eldaria.yugi_prices.Listas;
import co.eldaria.yugi_prices.R;

import java.util.List;

public class ListasAdapter extends ArrayAdapter<Lista> {

    private Context context;
    private Listas listas;
    private Activity activity;
    private List<Lista> datos;

    public ListasAdapter(Activity activity, Context context, List<Lista> datos, Listas listas){
        // The layout id given to the base class is used only by ArrayAdapter's own getView, which
        // is overridden below. Rows actually use single_list.
        super(context, R.layout.single_card_carrito, datos);
        this.activity=activity;
        this.context=context;
        this.datos=datos;
        this.listas = listas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View v1 = inflater.inflate(R.layout.single_list, null);

        final TextView nombre = v1.findViewById(R.id.nombreLista);
        nombre.setText(datos.get(position).getNombreLista());

        final ImageView btnOpciones = v1.findViewById(R.id.btnOpciones);
        btnOpciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is passed as-is, so it refers to the order of the list given to
                // this adapter.
                listas.showMenu(position);
            }
        });

        return v1;
    }
}
