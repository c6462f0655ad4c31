/*
 * Home screen that wires each of its four buttons to start one activity: card search, saved lists,
 * life points and settings.
 */
package co.eldaria.yugi_prices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Pantalla de inicio: lleva a la búsqueda de cartas, las listas, los puntos de vida y los ajustes.
 */
public class Inicio extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio);

        abrirCon(R.id.btnBuscar, MainActivity.class);
        abrirCon(R.id.btnListas, Listas.class);
        abrirCon(R.id.btnLifePoints, LifePoints.class);
        abrirCon(R.id.btnAjustes, Configuracion.class);
    }

    /**
     * pantalla is final so the anonymous listener can capture it; each click starts a new instance
     * of that activity.
     */
    private void abrirCon(int boton, final Class<?> pantalla) {
        findViewById(boton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Inicio.this, pantalla));
            }
        });
    }
}
