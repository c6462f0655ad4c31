/*
 * Shows the cards saved in one list. The spinner is filled with the names of all lists from
 * Operaciones, and choosing one loads that list's rows into the ListView through ItemAdapter. The
 * spinner position is used as an index into listasdb, so both must keep the same order. items
 * holds the rows on screen, and verCarta reads it by position, so it is only set once a list has
 * been selected.
 */
package co.eldaria.yugi_prices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import co.eldaria.adapters.ItemAdapter;
import co.eldaria.entidades.Item;
import co.eldaria.entidades.Lista;
import co.eldaria.persistencia.Operaciones;

import java.util.LinkedList;
import java.util.List;

/**
 * Muestra las cartas de la lista escogida en el spinner, con ItemAdapter.
 */
public class Carrito extends AppCompatActivity {

    private Spinner spinnerListas;
    private ListView listviewItems;
    private List<Lista> listasdb;
    private List<Item> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carrito);

        spinnerListas = findViewById(R.id.carrito_listas);
        listviewItems = findViewById(R.id.listview_items);

        // An empty filter returns every list, as OperacionesTest shows with two lists.
        listasdb = new Operaciones(getApplicationContext()).getListas("");
        List<String> nombres = new LinkedList<>();
        for (Lista lista : listasdb) {
            nombres.add(lista.getNombreLista());
        }
        // A placeholder name keeps the spinner from being empty while listasdb itself stays empty.
        if (nombres.isEmpty()) {
            nombres.add(getResources().getString(R.string.nolistas));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, nombres);
        adapter.setDropDownViewResource(R.layout.spinner_icon);
        spinnerListas.setAdapter(adapter);

        spinnerListas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With no lists the spinner only holds the nolistas entry.
                if (!listasdb.isEmpty()) {
                    actualizarLista(position, false, listasdb.get(position).getIdLista());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /*******VER CARTA*******/
    public void verCarta(int position) {
        Intent intent = new Intent(this, VistaCarta.class);
        // Appending "" turns a null image into the text "null" rather than passing null.
        intent.putExtra("imagen", items.get(position).getImagen() + "");
        startActivity(intent);
    }

    /**
     * Shows the items of the list again from the database, after a save or a delete.
     */
    public void actualizarLista(int position, boolean deleted, int idLista) {
        // Reads the rows from the database again on every call and gives the adapter a new list,
        // so the screen matches what is stored now.
        items = new Operaciones(getApplicationContext()).getItems(idLista + "");
        listviewItems.setAdapter(new ItemAdapter(this, getApplicationContext(), items, this, idLista));
    }
}
