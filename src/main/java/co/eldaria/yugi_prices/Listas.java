/*
 * Shows every saved list and, when the adapter asks for a list's menu by position, offers to
 * rename, empty or delete it. Each choice goes to a fresh Operaciones, and then mostrarListas
 * reads all lists again and sets a new adapter, so positions keep matching listasdb. Renaming
 * opens a second dialog with the current name filled in.
 */
package co.eldaria.yugi_prices;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import co.eldaria.adapters.ListasAdapter;
import co.eldaria.entidades.Lista;
import co.eldaria.persistencia.Operaciones;

import java.util.List;

/**
 * Las listas guardadas: cada una se puede renombrar, vaciar o eliminar.
 */
public class Listas extends AppCompatActivity {

    private ListView listviewListas;
    private List<Lista> listasdb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listas);

        listviewListas = findViewById(R.id.listview_listas);
        mostrarListas();
    }

    private void mostrarListas() {
        listasdb = new Operaciones(getApplicationContext()).getListas("");
        listviewListas.setAdapter(new ListasAdapter(this, getApplicationContext(), listasdb, this));
    }

    /**
     * position indexes listasdb, which mostrarListas replaces after every change, so it must come
     * from the adapter built on that same list.
     */
    public void showMenu(int position) {
        final Lista lista = listasdb.get(position);
        // The order of these options sets the which values below: 0 renames, 1 empties, and any
        // other value deletes.
        String[] opciones = {getString(R.string.renombrar), getString(R.string.vaciar), getString(R.string.eliminar_lista)};

        new AlertDialog.Builder(this)
                .setTitle(lista.getNombreLista())
                .setItems(opciones, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Operaciones operaciones = new Operaciones(getApplicationContext());
                        if (which == 0) {
                            renombrar(lista);
                        } else if (which == 1) {
                            // Emptying keeps the list itself, so it stays in the menu with no
                            // items.
                            operaciones.vaciarLista(lista.getIdLista());
                        } else {
                            // eliminarLista leaves the list's items behind, so they go first.
                            operaciones.vaciarLista(lista.getIdLista());
                            operaciones.eliminarLista(lista.getIdLista());
                        }
                        // This also runs for rename, before the new name is saved; the rename
                        // dialog reloads again once it saves.
                        mostrarListas();
                    }
                })
                .show();
    }

    private void renombrar(final Lista lista) {
        View view = getLayoutInflater().inflate(R.layout.dialog, null);
        final EditText nombreLista = view.findViewById(R.id.listName);
        nombreLista.setText(lista.getNombreLista());

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.nombreLista))
                .setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only a non-empty name is saved.
                        if (!nombreLista.getText().toString().equals("")) {
                            // Saves the name by list id, then reloads so the new name shows.
                            new Operaciones(getApplicationContext()).updateNombreLista(nombreLista.getText().toString(), lista.getIdLista());
                            mostrarListas();
                        } else {
                            nombreLista.setError(getString(R.string.llene));
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancelar), null)
                .show();
    }
}
