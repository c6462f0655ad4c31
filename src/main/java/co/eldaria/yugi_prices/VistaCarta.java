package co.eldaria.yugi_prices;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Muestra la imagen de una carta, cuya dirección llega en el extra "imagen".
 */
public class VistaCarta extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vista_carta);

        ImageView imagen = findViewById(R.id.imagen_carta);
        Picasso.with(this).load(getIntent().getStringExtra("imagen")).placeholder(R.drawable.card_back).error(R.drawable.card_back).into(imagen);
    }
}
