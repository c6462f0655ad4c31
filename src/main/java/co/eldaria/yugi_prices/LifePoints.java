/*
 * Runs a two-player duel screen. It holds both players' points, their change logs and the round
 * timer's state, and shows FragmentLifePoints, which works on them through the getters and
 * setters. A point change comes back from Numbers as an activity result: the new total replaces
 * the old one, a log line records the difference, and the fragment is replaced so it shows the new
 * value. The timer's remaining time arrives as an intent extra when the screen is started again.
 */
package co.eldaria.yugi_prices;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import co.eldaria.fragments.FragmentLifePoints;

import java.util.ArrayList;

/**
 * Hosts the duel fragments and keeps what they read and write: points, logs and the timer.
 */
public class LifePoints extends AppCompatActivity {

    /**
     * Every new instance starts both players at 8000, since these values live only in this
     * activity.
     */
    private int puntosPlayer1 = 8000;
    private int puntosPlayer2 = 8000;
    private int puntosOldPlayer1 = 8000;
    private int puntosOldPlayer2 = 8000;

    private ArrayList<String> logPlayer1 = new ArrayList<>();
    private ArrayList<String> logPlayer2 = new ArrayList<>();

    private long stop_millis_timer;
    private long stop_millis;
    private boolean reset_timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_life_points);

        // FragmentLifePoints.reload passes the remaining time when the timer is kept.
        stop_millis_timer = getIntent().getLongExtra("time_millis", 0);
        // The timer resets only when the extra is absent, so an extra of 0 still counts as kept
        // time. After one second of a 40:00 round, a kept reload passes 2399000.
        reset_timer = !getIntent().hasExtra("time_millis");

        // Only the first creation adds the fragment; after a rebuild the fragment manager restores
        // the one it had.
        if (savedInstanceState == null) {
            mostrarPuntos();
        }
    }

    private void mostrarPuntos() {
        // replace rather than add, so each call swaps in a new fragment that reads the current
        // points.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new FragmentLifePoints(), "FragmentLP").commit();
    }

    /**
     * Takes Numbers' result: the player's new points, logged with the change.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK counts; Back in Numbers sets no result, so points and
        // logs stay as they were.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            int puntos = data.getIntExtra("puntos", 0);
            // A missing player extra counts as player 1. The log line is built from the old total
            // before it is overwritten, so these two steps must stay in this order.
            if (data.getIntExtra("player", 1) == 1) {
                logPlayer1.add(linea(puntosPlayer1, puntos));
                puntosPlayer1 = puntos;
            } else {
                logPlayer2.add(linea(puntosPlayer2, puntos));
                puntosPlayer2 = puntos;
            }
            mostrarPuntos();
        }
    }

    private static String linea(int antes, int ahora) {
        // The plus sign is added by hand only for gains, because a negative difference already
        // prints its minus: 8000 to 7000 gives "-1000 = 7000", 8000 to 8500 gives "+500 = 8500",
        // and no change gives "+0 = 8000".
        return (ahora >= antes ? "+" : "") + (ahora - antes) + " = " + ahora;
    }

    /**
     * Clears the same list objects the getters return, so anyone holding them sees them empty.
     */
    public void erase_logs() {
        logPlayer1.clear();
        logPlayer2.clear();
    }

    public int getPuntosPlayer1() {
        return puntosPlayer1;
    }

    public void setPuntosPlayer1(int puntosPlayer1) {
        this.puntosPlayer1 = puntosPlayer1;
    }

    public int getPuntosPlayer2() {
        return puntosPlayer2;
    }

    public void setPuntosPlayer2(int puntosPlayer2) {
        this.puntosPlayer2 = puntosPlayer2;
    }

    public int getPuntosOldPlayer1() {
        return puntosOldPlayer1;
    }

    public void setPuntosOldPlayer1(int puntosOldPlayer1) {
        this.puntosOldPlayer1 = puntosOldPlayer1;
    }

    public int getPuntosOldPlayer2() {
        return puntosOldPlayer2;
    }

    public void setPuntosOldPlayer2(int puntosOldPlayer2) {
        this.puntosOldPlayer2 = puntosOldPlayer2;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds to it changes this activity's log.
     */
    public ArrayList<String> getLogPlayer1() {
        return logPlayer1;
    }

    public ArrayList<String> getLogPlayer2() {
        return logPlayer2;
    }

    public long getStop_millis_timer() {
        return stop_millis_timer;
    }

    public void setStop_millis_timer(long stop_millis_timer) {
        this.stop_millis_timer = stop_millis_timer;
    }

    public void setStop_millis(long stop_millis) {
        this.stop_millis = stop_millis;
    }

    public boolean isReset_timer() {
        return reset_timer;
    }
}
