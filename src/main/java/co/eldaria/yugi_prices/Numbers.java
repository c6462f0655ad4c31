/*
 * Reads the player, the operation and that player's current points from the starting intent, then
 * asks for an amount. It returns RESULT_OK with the player and the new total; Back finishes with
 * no result set, which the caller sees as cancelled.
 */
package co.eldaria.yugi_prices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Asks for the amount to add to (operacion 1) or take from (operacion 2) a player's points, and
 * returns the player and the new points.
 */
public class Numbers extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numbers);

        final int player = getIntent().getIntExtra("player", 1);
        final int operacion = getIntent().getIntExtra("operacion", 1);
        // Player 1 reads PP1 and any other player reads PP2; a missing extra counts as 8000.
        final int puntos = getIntent().getIntExtra(player == 1 ? "PP1" : "PP2", 8000);

        ((TextView) findViewById(R.id.numbers_puntos)).setText(puntos + (operacion == 1 ? " +" : " -"));
        final EditText cantidad = findViewById(R.id.numbers_cantidad);

        findViewById(R.id.numbers_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cantidad.getText().toString().equals("")) {
                    cantidad.setError(getString(R.string.llene));
                    return;
                }
                // The empty check above ensures parseInt gets text here.
                int valor = Integer.parseInt(cantidad.getText().toString());
                Intent resultado = new Intent();
                resultado.putExtra("player", player);
                // Any operacion other than 1 subtracts: with 7000 points, operacion 2 and 1000
                // typed, puntos goes back as 6000.
                resultado.putExtra("puntos", operacion == 1 ? puntos + valor : puntos - valor);
                setResult(RESULT_OK, resultado);
                finish();
            }
        });

        findViewById(R.id.numbers_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
