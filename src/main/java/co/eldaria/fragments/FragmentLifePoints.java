/*
 * Runs a two-player duel screen: life-point counters, a round countdown, dice and coin dialogs,
 * and an interstitial ad shown before a reset. Duel state (current and previous points, remaining
 * timer milliseconds, logs) lives in the hosting LifePoints activity, and this fragment reads and
 * writes it through casts of getActivity(), so a rebuilt fragment picks up where the last one
 * stopped. onCreateView must call check_millis before init_lifepoints, because check_millis looks
 * up timer_min and init_lifepoints then sets its font. The plus and minus buttons save the current
 * points as the "old" value and open the Numbers activity. When the screen is rebuilt,
 * init_lifepoints animates from the old value to the new one.
 */
package co.eldaria.fragments;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.eldaria.yugi_prices.Inicio;
import co.eldaria.yugi_prices.LifePoints;
import co.eldaria.yugi_prices.Numbers;
import co.eldaria.yugi_prices.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import es.dmoral.toasty.Toasty;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;

public class FragmentLifePoints extends Fragment {

    //Views
    private TextView player1, player2, LP_player1, LP_player2;
    private ImageView plus1, minus1, plus2, minus2, backButton, logButton, dice, coin, dice_picture, coin_image;
    private TextView timer_min;
    private FloatingActionButton reloadButton;
    private RelativeLayout timer_layout;

    //Timers
    private CountDownTimer cdt;
    private Timer timer;

    //Rng
    private Random rng;
    /**
     * True once a roll has finished in the current dice dialog, which makes later taps show the
     * shaking image for 1500 ms before the next roll.
     */
    private boolean showing_dice;

    //InterstitialAd
    private InterstitialAd mInterstitialAd;
    /**
     * 1 when a saved date in the "noAds" preference is still in the future, which makes the reload
     * button skip the interstitial; 0 otherwise.
     */
    private int noAds;

    //SoundPool
    private SoundPool dice_sound, coin_sound;
    /**
     * Shared by the dice and coin pools, so it holds the id from whichever load ran last.
     */
    private int sound_id;

    private Handler handler;
    /**
     * Blocks further taps on the dice image from the start of a roll until Roll has finished.
     */
    private boolean rolling;

    private SharedPreferences preferences;

    private String round_time;
    /**
     * Remaining countdown in milliseconds, overwritten on every tick so that a stopped timer
     * restarts from where it paused.
     */
    private long time_millis;

    /**
     * Decides whether a tap on the timer stops or starts the countdown.
     */
    private boolean timer_running;

    //Notification
    private NotificationManager mNotificationManager;
    /**
     * Built lazily on the first updateNotification call and then reused, so only the content text
     * changes between updates.
     */
    private NotificationCompat.Builder mBuilder = null;

    View rootView;

    /**
     * Lets the "duel start" toast show only on the first start of this fragment instance.
     */
    private boolean show_message;

    public FragmentLifePoints() {
        rolling = false;
        timer = new Timer();
        rng = new Random();
        show_message = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.life_points, container, false);

        player1 = rootView.findViewById(R.id.LP_jugador1);
        player2 = rootView.findViewById(R.id.LP_jugador2);
        LP_player1 = rootView.findViewById(R.id.LP_LP1);
        LP_player2 = rootView.findViewById(R.id.LP_LP2);
        plus1 = rootView.findViewById(R.id.LP_plus1);
        minus1 = rootView.findViewById(R.id.LP_minus1);
        plus2 = rootView.findViewById(R.id.LP_plus2);
        minus2 = rootView.findViewById(R.id.LP_minus2);
        backButton = rootView.findViewById(R.id.LP_back);
        logButton = rootView.findViewById(R.id.LP_log);
        reloadButton = rootView.findViewById(R.id.LP_reload);
        dice = rootView.findViewById(R.id.dice);
        coin = rootView.findViewById(R.id.btnCoin);
        timer_layout = rootView.findViewById(R.id.timer);

        // The notification manager is fetched once here and used by updateNotification.
        mNotificationManager = (NotificationManager) getActivity().getSystemService(Service.NOTIFICATION_SERVICE);

        //InterstitialAd
        mInterstitialAd = new InterstitialAd(getActivity().getApplicationContext());
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // The "noAds" preference holds a date string in the MM/dd/yyyy HH:mm:ss form parsed below.
        String ads = preferences.getString("noAds", "");

        if (ads != "") {
            Date fecha = new Date();

            //Formato de la fecha
            DateFormat fmt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
            // If parsing fails, fecha keeps the moment it was created above.
            try {
                //Llenamos el objeto Date con la representación de la cadena en fmt
                fecha = fmt.parse(ads);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Ads stay suppressed only while the stored date lies after the current time; for
            // example, a date one day ahead gives noAds = 1.
            Date fecha_hoy = new Date();

            //Si es fecha1 antes que la fecha de hoy, esta desactualizado
            if (fecha.before(fecha_hoy)) {
                noAds = 0;
            } else {
                noAds = 1;
            }
        } else { //Si no está definida, lo definimos nosotros desactualizado
            noAds = 0;
        }

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });

        // Must run before init_lifepoints, which uses the timer_min view found here.
        check_millis();

        timer_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start_stop();
            }
        });

        // One ad is requested per fragment creation; the reload button shows it only if it has
        // loaded by then.
        requestNewInterstitial();

        init_lifepoints();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), Inicio.class);
                getActivity().startActivity(i);
            }
        });

        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With ads enabled, the ad is shown when ready, but reload runs either way.
                if (noAds == 0) {
                    if (mInterstitialAd.isLoaded()){
                        mInterstitialAd.show();
                        reload();
                    } else {
                        reload();
                    }
                } else {
                    reload();
                }

            }
        });

        logButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Abrir el log
                verLog();
            }
        });

        // The first argument picks the player and the second the operation: 1 adds points, 2
        // subtracts them.
        plus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirNumeros(1, 1);
            }
        });

        plus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirNumeros(2, 1);
            }
        });

        minus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirNumeros(1, 2);
            }
        });

        minus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abrirNumeros(2, 2);
            }
        });


        dice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roll_dice();
            }
        });

        coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toss_coin();
            }
        });


        return rootView;
    }

    /**
     * When a child fragment attaches and the activity reports a timer reset, the remaining time
     * returns to the full round length from preferences.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        //Activity previous is LifePoints

        if (((LifePoints)getActivity()).isReset_timer()) {
            // Falls back to 40 minutes, so time_millis becomes 40 × 60000 = 2,400,000 ms.
            round_time = preferences.getString("round_time", "40");
            time_millis = (Integer.parseInt(round_time) * 60000);
        }
    }

    /**
     * Shows both players' points in the LCD font, animating any change since the last time the
     * screen was built.
     */
    private void init_lifepoints() {

        //Cambiamos la fuente de los puntos de vida para que se vean profesionales
        final Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/LCD_3.ttf");

        LP_player1.setTypeface(tf);
        LP_player2.setTypeface(tf);
        timer_min.setTypeface(tf);

        Log.v("PUNTOS 1", ((LifePoints)getActivity()).getPuntosPlayer1() + "");
        Log.v("PUNTOS 2", ((LifePoints)getActivity()).getPuntosPlayer2() + "");

        // The old values were saved by abrirNumeros before the Numbers activity opened, so a
        // difference means points changed there.
        int puntosOldPlayer1 = ((LifePoints) getActivity()).getPuntosOldPlayer1();
        int puntosPlayer1 = ((LifePoints) getActivity()).getPuntosPlayer1();

        int puntosOldPlayer2 = ((LifePoints) getActivity()).getPuntosOldPlayer2();
        int puntosPlayer2 = ((LifePoints) getActivity()).getPuntosPlayer2();

        if (puntosOldPlayer1 != puntosPlayer1) {
            //Animación para los puntos de vida!!
            ValueAnimator animador = ValueAnimator.ofInt(puntosOldPlayer1, puntosPlayer1);

            // For example, old 8000 and new 7000 counts the display down from 8000 to 7000 over 2
            // s.
            animador.setDuration(2000);
            animador.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LP_player1.setText(animation.getAnimatedValue().toString());
                }
            });


            animador.start();

            ((LifePoints) getActivity()).setPuntosOldPlayer1(puntosPlayer1);
        } else {
            // No change, so the value is set directly with no animation.
            LP_player1.setText(puntosPlayer1 + "");
        }

        if (puntosOldPlayer2 != puntosPlayer2) {
            //Animación para los puntos de vida!!
            ValueAnimator animador = ValueAnimator.ofInt(puntosOldPlayer2, puntosPlayer2);

            animador.setDuration(2000);
            animador.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LP_player2.setText(animation.getAnimatedValue().toString());
                }
            });


            animador.start();

            ((LifePoints) getActivity()).setPuntosOldPlayer2(puntosPlayer2);
        } else {
            LP_player2.setText(puntosPlayer2 + "");
        }

    }

    /**
     * Resumes a countdown saved in the activity, or shows the full round time when none was saved.
     */
    public void check_millis() {
        long saved_millis = ((LifePoints)getActivity()).getStop_millis_timer();

        Log.v("saved_millis", saved_millis + "");

        // A non-zero value means a countdown was running when the previous view of this fragment
        // went away, so it restarts at once from the saved remainder.
        if (saved_millis != 0) {
            time_millis = saved_millis;
            timer_min = rootView.findViewById(R.id.time_min);
            start_timer();
        } else {
            timer_min = rootView.findViewById(R.id.time_min);
            round_time = preferences.getString("round_time", "40");
            // Default "40" gives 2,400,000 ms and the label "40:00"; the countdown waits for a tap
            // on the timer.
            time_millis = (Integer.parseInt(round_time) * 60000);
            timer_min.setText(round_time + ":00");
        }
    }

    /**
     * Posts the text as an ongoing notification under id 1, so each call replaces the previous one
     * instead of adding another.
     */
    public void updateNotification(String text) {
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(getActivity().getApplicationContext());
            mBuilder.setAutoCancel(false);
            mBuilder.setOngoing(true);
            mBuilder.setOnlyAlertOnce(true);
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            mBuilder.setSmallIcon(R.drawable.yugiprices_small);
            mBuilder.setOngoing(true);
            mBuilder.setContentTitle("Duel!");
        }

        mBuilder.setContentText(text);

        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * Called from the timer layout's click listener to toggle the countdown.
     */
    public void start_stop() {
        if (timer_running) {
            stop_timer();
        } else {
            start_timer();
        }
    }

    /**
     * time_millis keeps the value from the last tick, so the next start_timer resumes from that
     * point.
     */
    private void stop_timer() {
        cdt.cancel();
        timer_running = false;
    }

    /**
     * Cancels the running countdown and starts again from the full round length in preferences.
     */
    private void reset_timer() {
        cdt.cancel();

        //Round time (salas)
        String round_time = preferences.getString("round_time", "40");
        // A local round_time shadows the field here, so the field keeps its old value.
        time_millis = (Integer.parseInt(round_time) * 60000);

        //Timer
        cdt = new CountDownTimer(time_millis, 1000) {

            public void onTick(long millisUntilFinished) {
                updateTimerUI(millisUntilFinished);
            }

            // Unlike start_timer's version, this onFinish leaves timer_running unchanged.
            public void onFinish() {
            }

        }.start();

        timer_running = true;
    }

    /**
     * Counts down from time_millis, ticking once per second. A countdown from an earlier view of
     * this fragment (before the log was opened) is cancelled, so only one runs.
     */
    private void start_timer() {
        if (cdt != null) {
            cdt.cancel();
        }

        // The toast therefore appears only the first time the timer starts in this fragment
        // instance.
        if (show_message) {
            Toasty.success(getContext(), getString(R.string.duel_start), Toast.LENGTH_SHORT, true).show();
            show_message = false;
        }

        cdt = new CountDownTimer(time_millis, 1000) {

            public void onTick(long millisUntilFinished) {
                updateTimerUI(millisUntilFinished);
            }

            // Clearing the flag makes the next tap on the timer take the start branch.
            public void onFinish() {
                timer_running = false;
            }

        }.start();

        timer_running = true;
    }

    /**
     * Opens the coin dialog and draws the side 3.1 s later. Each toss creates its own SoundPool
     * with room for a single stream, after releasing the previous toss's pool, and plays the sound
     * once it has loaded.
     */
    public void toss_coin() {

        if (coin_sound != null) {
            coin_sound.release();
        }
        coin_sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        coin_sound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // The callback plays sound_id, which the load call below has already returned by
                // the time loading completes.
                coin_sound.play(sound_id, 1, 1, 0, 0, 1);
            }
        });

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View sampleView = inflater.inflate(R.layout.coin_toss, null);
        builder.setView(sampleView);

        // Loading is started after the listener is set, so the completion callback is not missed.
        sound_id = coin_sound.load(getActivity(), R.raw.coin_toss, 1);

        coin_image = sampleView.findViewById(R.id.coin_img);
        handler = new Handler();

        // The 3.1 s delay lets the dialog and the sound run before Toss replaces the coin image
        // with the result.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Toss();
            }
        }, 3100L);

        AlertDialog alert = builder.create();

        alert.show();
    }

    public void Toss() {
        // nextInt(2) yields 0 or 1, so numero is 1 (heads) or 2 (tails).
        int numero = rng.nextInt(2) + 1;

        switch (numero) {
            case 1:
                coin_image.setImageResource(R.drawable.heads);
                break;
            case 2:
                coin_image.setImageResource(R.drawable.tails);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the dice dialog; each tap on the die image plays the shake sound and then rolls.
     */
    public void roll_dice() {
        // Each new dialog starts unrolled, so its first tap rolls with no delay.
        showing_dice = false;

        if (dice_sound != null) {
            dice_sound.release();
        }
        dice_sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomDialog);

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View sampleView = inflater.inflate(R.layout.dice_layout, null);
        builder.setView(sampleView);

        // No load listener is set here; the sound is played later, when the die is tapped.
        sound_id = dice_sound.load(getActivity(), R.raw.shake_dice, 1);

        dice_picture = sampleView.findViewById(R.id.imageView1);
        handler = new Handler();
        dice_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a pending roll does nothing until Roll clears the flag.
                if (!rolling) {
                    rolling = true;

                    dice_picture.setImageResource(R.drawable.roll_dice);

                    long delay_activation;

                    // Once a result is showing, the shaking image stays up for 1.5 s before the
                    // new number appears.
                    if (showing_dice) {
                        delay_activation = 1500;
                    }
                    else {
                        delay_activation = 0;
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dice_sound.play(sound_id, 1, 1, 0, 0, 1);
                            Roll();
                        }
                    }, delay_activation);
                }
            }
        });

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Picks a number from 1 to 6 with nextInt(6) + 1, shows its face and a toast, and then
     * re-enables the die.
     */
    public void Roll() {
        int numero = rng.nextInt(6) + 1;

        switch (numero) {
            case 1:
                dice_picture.setImageResource(R.drawable.one);
                Toasty.info(getContext(), "1!", Toast.LENGTH_SHORT, true).show();
                break;
            case 2:
                dice_picture.setImageResource(R.drawable.two);
                Toasty.info(getContext(), "2!", Toast.LENGTH_SHORT, true).show();
                break;
            case 3:
                dice_picture.setImageResource(R.drawable.three);
                Toasty.info(getContext(), "3!", Toast.LENGTH_SHORT, true).show();
                break;
            case 4:
                dice_picture.setImageResource(R.drawable.four);
                Toasty.info(getContext(), "4!", Toast.LENGTH_SHORT, true).show();
                break;
            case 5:
                dice_picture.setImageResource(R.drawable.five);
                Toasty.info(getContext(), "5!", Toast.LENGTH_SHORT, true).show();
                break;
            case 6:
                dice_picture.setImageResource(R.drawable.six);
                Toasty.info(getContext(), "6!", Toast.LENGTH_SHORT, true).show();
                break;
            default:
                break;
        }

        // These flags re-enable tapping and turn on the 1.5 s shake delay for the next roll.
        rolling = false;
        showing_dice = true;
    }

    /**
     * Loads the interstitial that the reload button checks with isLoaded.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Formats the remaining time as MM:SS and stores it in the activity, which lets a rebuilt
     * fragment resume the countdown.
     */
    public void updateTimerUI(long millisUntilFinished) {

        time_millis = millisUntilFinished;

        // For example, 125000 ms gives minutes = 2 and seconds = (125000 % 60000) / 1000 = 5,
        // shown as "02:05".
        int minutes = (int) time_millis / 60000;
        int seconds = (int) (time_millis % 60000) / 1000;

        String timeLeftText = "" + seconds;

        if (seconds < 10) {
            timeLeftText = "0" + seconds;
        }

        String timeLeftText2 = "" + minutes;
        if (minutes < 10) {
            timeLeftText2 = "0" + minutes;
        }

        //Building the text
        timeLeftText = timeLeftText2 + ":" + timeLeftText;

        // The activity receives both the remaining milliseconds and the wall-clock time of this
        // tick.
        timer_min.setText(timeLeftText);

        //Update timer in Activity.
        try {
            ((LifePoints)getActivity()).setStop_millis_timer(time_millis);
            ((LifePoints)getActivity()).setStop_millis(System.currentTimeMillis());
        } catch (NullPointerException e) {
            //Update timer variables in case that the timer is running and the fragment changes or is edited.
        }
    }

    /**
     * Swaps the log fragment into the container; adding it to the back stack lets the back key
     * return here.
     */
    public void verLog() {
        //Personalizando la transacción entre los fragmentos
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.container, new FragmentLog(), "FragmentLog");
        fragmentTransaction.addToBackStack("FragmentLog");
        fragmentTransaction.commit();
    }

    /**
     * Resets both players to 8000 and clears the logs, then asks whether the timer should also
     * restart.
     */
    public void reload() {
        //Modificar los valores directamente, sino se guarda su valor anterior
        ((LifePoints)getActivity()).setPuntosPlayer1(8000);
        ((LifePoints)getActivity()).setPuntosPlayer2(8000);

        //Modificar las variables OLD
        ((LifePoints)getActivity()).setPuntosOldPlayer1(8000);
        ((LifePoints)getActivity()).setPuntosOldPlayer2(8000);

        ((LifePoints)getActivity()).erase_logs();

        // The old values are also set to 8000, so the rebuilt screen shows no animation. Both
        // answers finish and restart LifePoints.
        new AlertDialog.Builder(getContext())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.reload_timer))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                        Intent i = new Intent(getContext(), LifePoints.class);
                        startActivity(i);
                    }

                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the "No" answer passes the remaining time_millis, so the countdown
                        // carries over. "Yes" starts with no extra.
                        Intent i = new Intent(getContext(), LifePoints.class);
                        i.putExtra("time_millis", time_millis);

                        getActivity().finish();

                        startActivity(i);
                    }
                })
                .show();

    }

    /**
     * Records the player's current points as the "old" value, then starts Numbers with the player,
     * the operation and both players' current points.
     */
    public void abrirNumeros(int player, int operacion)
    {

        // The player 1 and player 2 branches each save only that player's points, because
        // init_lifepoints compares each player's old and new values on its own.
        if (player == 1) {
            ((LifePoints)getActivity()).setPuntosOldPlayer1(((LifePoints) getActivity()).getPuntosPlayer1());
        } else if (player == 2) {
            ((LifePoints)getActivity()).setPuntosOldPlayer2(((LifePoints) getActivity()).getPuntosPlayer2());
        }

        Intent i = new Intent(getActivity(), Numbers.class);
        i.putExtra("player", player);
        i.putExtra("operacion", operacion);
        i.putExtra("PP1", ((LifePoints)getActivity()).getPuntosPlayer1());
        i.putExtra("PP2", ((LifePoints)getActivity()).getPuntosPlayer2());

        // Started from the activity with request code 1, so the result goes to the activity rather
        // than to this fragment.
        getActivity().startActivityForResult(i, 1);
    }

}
