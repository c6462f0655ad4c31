/*
 * Robolectric test that builds FullCardsViewAdapter and LoadingAdapter on a plain activity and
 * checks the views they return: the picture cell's placeholder and the loading rows.
 */
package co.eldaria.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import co.eldaria.yugi_prices.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdaptadoresTest {

    /** The spare adapters render their layouts: a card picture cell, and loading rows. */
    @Test
    public void spareAdaptersRender() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FullCardsViewAdapter imagenes = new FullCardsViewAdapter(activity, activity, Arrays.asList("http://127.0.0.1/a.jpg"));
        ImageView imagen = imagenes.getView(0, null, null).findViewById(R.id.imagen);
        // The card back is expected right after getView, before any picture could arrive.
        assertEquals(R.drawable.card_back, shadowOf(imagen.getDrawable()).getCreatedFromResId());

        // Two empty strings give two rows; only the count and the view type are checked, not the
        // text.
        LoadingAdapter cargando = new LoadingAdapter(activity, new ArrayList<>(Arrays.asList("", "")));
        assertEquals(2, cargando.getCount());
        View fila = cargando.getView(0, null, null);
        assertTrue(fila instanceof ProgressBar);
    }
}
