/*
 * Shows each player's log in its own list, taking both lists from the LifePoints activity. The
 * back button replaces the container with a new FragmentLifePoints instead of popping the back
 * stack. The new fragment then rebuilds the duel screen from the activity's stored points and
 * timer.
 */
package co.eldaria.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import co.eldaria.yugi_prices.LifePoints;
import co.eldaria.yugi_prices.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentLog extends Fragment {

    private ArrayList<String> logPlayer1;
    private ArrayList<String> logPlayer2;
    private ImageView btnBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.log, container, false);

        // Both lists belong to the activity, which records each life-point change into them.
        logPlayer1 = ((LifePoints)getActivity()).getLogPlayer1();
        logPlayer2 = ((LifePoints)getActivity()).getLogPlayer2();

        btnBack = view.findViewById(R.id.LP_backLog);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh fragment is created, so its check_millis resumes the countdown from the
                // milliseconds the activity stored on the last tick.
                FragmentLifePoints fragment = new FragmentLifePoints();
                getFragmentManager().beginTransaction().replace(R.id.container, fragment, "FragmentLP").commit();
            }
        });

        ListView listLog1 = view.findViewById(R.id.listLog1);
        ListView listLog2 = view.findViewById(R.id.listLog2);

        // Each adapter shows one string per row using the platform's simple list item layout.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, logPlayer1);
        ArrayAdapter adapter2 = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, logPlayer2);

        listLog1.setAdapter(adapter);
        listLog2.setAdapter(adapter2);

        return view;
    }

}
