/*
 * Displays identical loading_cards placeholder rows. The strings in the list are never read; only
 * their count matters.
 */
package co.eldaria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import co.eldaria.yugi_prices.R;

import java.util.List;

public class LoadingAdapter extends ArrayAdapter<String> {

    private Context context;
    private List<String> datos;

    public LoadingAdapter(Context context, List<String> datos){
        // The list goes to the base adapter, so there is one placeholder row per item.
        super(context, R.layout.loading_cards, datos);
        this.context = context;
        this.datos = datos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.loading_cards, null);
    }
}
