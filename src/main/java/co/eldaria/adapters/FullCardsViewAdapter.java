/*
 * Fills a grid with card images, one grid_item cell per URL string in the list. Picasso loads each
 * image at 50×74, with card_back used as both the placeholder and the error image.
 */
package co.eldaria.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import co.eldaria.yugi_prices.R;

import com.squareup.picasso.Picasso;

import java.util.List;

public class FullCardsViewAdapter extends ArrayAdapter<String> {
    private Activity activity;
    private Context context;
    private List<String> images;

    public FullCardsViewAdapter(Activity activity, Context context, List<String> images){
        super(context, R.layout.grid_item, images);
        this.activity=activity;
        this.context=context;
        this.images=images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v1 = inflater.inflate(R.layout.grid_item, null);

        Log.v("IMGURL",images.get(position));

        final ImageView imgToon = v1.findViewById(R.id.imagen);
        Picasso.with(context).load(images.get(position)).placeholder(R.drawable.card_back).resize(50, 74).error(R.drawable.card_back).into(imgToon);

        return v1;
    }
}
