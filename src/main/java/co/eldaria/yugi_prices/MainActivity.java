/*
 * Searches a card shop web page, scrapes the results with Jsoup and lists them, so that a tapped
 * card can be added with a quantity to one of the user's lists stored through Operaciones. A
 * search starts from the keyboard's search action, or again on resume, and builds its URL from the
 * saved "page" preference plus the typed query. The page is fetched and parsed on an AsyncTask,
 * which retries up to three more times when nothing usable comes back. Tapping a result stores its
 * index and list in pos and lc, which the bottom sheet from showMenu and then addToList read. A
 * counter saved in the activity's preferences decides when an interstitial ad is shown, and a
 * rewarded video stores a one-hour ad-free deadline in the default shared preferences.
 */
package co.eldaria.yugi_prices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import co.eldaria.adapters.CardAdapter;
import co.eldaria.clases.ScreenReceiver;
import co.eldaria.entidades.Carta;
import co.eldaria.entidades.Item;
import co.eldaria.entidades.Lista;
import co.eldaria.persistencia.Operaciones;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import es.dmoral.toasty.Toasty;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The activity's own RewardedVideoAdListener callbacks at the end are all empty. The listener that
 * onCreate attaches to the rewarded video ad is a separate anonymous object.
 */
public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    /**
     * End of the ad-free period, parsed in onCreate from the "noAds" preference. It is only set
     * when that preference holds a value.
     */
    private Date reward_date;
    private RewardedVideoAd mRewardedVideoAd;

    private BroadcastReceiver mReceiver;

    private ImageView backSearch;

    private String test_page = "http://testsite.example/android/test.html";
    /**
     * Default search address, replaced in onCreate by the "page" default preference when one is
     * stored. The query words are appended right after "search-words=".
     */
    private String page = "https://www.trollandtoad.com/category.php?selected-cat=4736&search-words=";
    /**
     * Full request address that realizarBusqueda builds and the background task in buscarCartas
     * reads.
     */
    private String url;

    private String nombreLista;

    private EditText busqueda;
    private List<Carta> cartas;
    private List<Lista> listasdb;
    /**
     * Names shown in the list spinner. When lists exist, index i here is list i from getListas;
     * otherwise it holds only the "no lists" placeholder.
     */
    private List<String> listaAux;
    /**
     * Results of the last successful parse; verCarta indexes into it.
     */
    private List<Carta> listaCartas;
    private List<Carta> listaAyuda;
    /**
     * List that was bound to the adapter when a row was tapped; addToList reads the card at pos
     * from it.
     */
    private List<Carta> lc;
    private CardAdapter cardAdapter;
    /**
     * Quantity chosen in the bottom sheet. The plus and minus buttons keep it between 1 and 10.
     */
    private int quanty = 1;

    private ListView listview_cartas;
    private ProgressDialog progressDialog;
    private InterstitialAd mInterstitialAd;

    private Spinner spinerLista;

    private String words="";
    private String text ="";
    /**
     * Error text written from the background thread when the request throws.
     */
    private String mensaje ="";

    private Button add;
    private Button nuevaLista;
    private TextView title;

    private Toolbar mToolbar;

    private String listname;

    /**
     * Bottom sheet built once in onCreate and shown again by showMenu for each tapped card.
     */
    private Dialog add_list_menu;

    private int pos;
    private int indexAyuda =0;
    /**
     * Searches and taps since the last interstitial; at 5 or more an ad is tried.
     */
    private int count = 1;
    private int cant=1;
    private int keyboardshow=1;

    private FloatingActionButton fab;

    private boolean back = true;

    private int legacy = 0;
    /**
     * Automatic re-fetches already made for the current search, from 0 to 3.
     */
    private int retry = 0;

    /**
     * Makes the ad-free toast appear at most once per activity instance.
     */
    private boolean show_message = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A stored "page" value overrides the default base address for every search.
        page = PreferenceManager.getDefaultSharedPreferences(this).getString("page", page);

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Loading starts at once, so a later tap on the reward button can find the video ready.
        loadRewardedVideoAd();

        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // A shown video is used up, so the next one loads for a later tap.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Stores the end of a one-hour ad-free period. A reward at 14:30:00 saves
                // "…14:30:00" plus one hour, that is "…15:30:00". onCreate parses it back with the
                // same pattern and locale, so both must stay identical.
                Date date = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                cal.add(Calendar.HOUR, 1);
                Date nextDate = cal.getTime();
                String strDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH).format(nextDate);
                // Store
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                editor.putString("noAds", strDate);
                // commit writes synchronously, so the deadline is on disk before the button is
                // hidden.
                editor.commit();


                // The reward button stays hidden during the ad-free hour; onCreate shows it again
                // once the deadline has passed.
                fab.setVisibility(View.INVISIBLE);
                if(show_message) {
                    Toasty.success(MainActivity.this,getString(R.string.no_ads),Toast.LENGTH_SHORT,true).show();
                    show_message = false;
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        mToolbar = findViewById(R.id.toolbar);
        title =  findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        title.setText(getString(R.string.title_activity_busqueda));

        // Full-width sheet, as tall as its content, pinned to the bottom of the screen.
        add_list_menu = new Dialog(MainActivity.this,R.style.MaterialDialogSheet);
        add_list_menu.setContentView(R.layout.add_list);
        add_list_menu.setCancelable(true);
        add_list_menu.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        add_list_menu.getWindow().setGravity(Gravity.BOTTOM);


        busqueda = findViewById(R.id.busqueda);
        listview_cartas=findViewById(R.id.listview_cartas);
        backSearch = findViewById(R.id.backSearch);
        listaAux = new LinkedList<>();
        listaAyuda = new LinkedList<>();
        busqueda.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // ScreenReceiver gets screen on and off broadcasts; onPause and onResume read its static
        // wasScreenOn flag.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
        registerReceiver(mReceiver, filter);
        cartas = new LinkedList<>();

        // Restore preferences
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // Restores the ad counter that savePref writes in the activity's private preferences,
        // starting at 1 the first time.
        count = settings.getInt("count",1);

        fab = findViewById(R.id.reward_button);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until the video has finished loading.
                if(mRewardedVideoAd.isLoaded())
                    mRewardedVideoAd.show();
            }
        });

        // Reads the deadline that onRewarded stores; an empty string means no reward was ever
        // earned.
        String noADS = PreferenceManager.getDefaultSharedPreferences(this).getString("noAds","");

        if(noADS != "") {
            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);
            try {
                reward_date = dateFormat.parse(noADS);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Date currentDate = new Date();

            // After the deadline the video is asked for again and the reward button shown. Before
            // it, the button's visibility is left as the layout sets it.
            if(reward_date.before(currentDate)) {
                mRewardedVideoAd.show();
                fab.setVisibility(View.VISIBLE);
            }
        }
        else {
            // No reward stored yet, so the button is shown and the video requested.
            fab.setVisibility(View.VISIBLE);
            mRewardedVideoAd.show();
        }

        //LANZAR ANUNCIO
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Each interstitial can be shown once, so the next one is requested here and again in
        // onAdClosed.
        requestNewInterstitial();

        mInterstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });



        busqueda.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Example: with count at 5 and an ad loaded, the ad shows, the search runs and
                // count resets to 0. With no ad loaded, count stays at 5, so the ad is tried again
                // on the next search. With count at 3, the search runs and count becomes 4.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    if (count >=5) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                            realizarBusqueda(true);
                            count =0;
                        } else {
                            realizarBusqueda(true);
                        }
                    } else {
                        realizarBusqueda(true);
                        count = count +1;
                    }
                    // Returning true consumes the search action, so the keyboard does no default
                    // handling of it.
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Called at startup and after each close, because a shown rewarded video cannot be shown
     * again.
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build());
    }

    /**
     * Called after a tap has already raised count. Unlike the search handler, it resets count to 0
     * at 5 even when no ad is loaded.
     */
    private void showAD(){
        if (count >=5) {
                count =0;
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }

        }

    }

    /**
     * A new request each time, since an interstitial is used up once shown.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the counter and the current query each time the activity stops.
        savePref();
    }

    /**
     * Writes the counter and the query text to the activity's private preferences. onResume reads
     * the query back as "search_off".
     */
    public void savePref(){
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("count",count);


        //BUSQUEDA OFF SCREEN
        editor.putString("search_off",busqueda.getText().toString());
        editor.commit();
    }

    /**
     * Remembers the last list a card was added to, so showMenu can preselect it.
     */
    public void savePrefList(String list_name){
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("lista",list_name);
        editor.commit();
    }

    /**
     * MÉTODO PARA REALIZAR LA BÚSQUEDA DE LAS CARTAS
     * VALIDARÁ EL LINK AL QUE SE DEBE CONECTAR
     */
    public void realizarBusqueda(boolean show_dialog) {
        // Example: "Dark Magician LOB-ES001" becomes "Dark+Magician+LOB-en001": runs of whitespace
        // turn into one "+" and "-ES" or "-es" turns into "-en".
        if(url != "") {
            words = busqueda.getText().toString();
            words = words.replaceAll("\\s+", "+");
            words = words.replace("-ES", "-en");
            words = words.replace("-es", "-en");


            // The words are appended without further URL encoding.
            url = page + words;
            Log.v("URL", url);


            /*******Cerrar teclado*******/
            cerrarTeclado();

            // Through the ImageView int overload, this dims the background image to 60 out of 255.
            backSearch.setAlpha(60);


            // The task reads the url field, so url must be set before this call.
            buscarCartas(show_dialog);
        }
    }


    /**
     * MÉTODO PARA CERRAR TECLADO
     */
    public void cerrarTeclado (){
        // With no focused view there is no window token, so the keyboard is left alone.
        View view = this.getCurrentFocus();
        if (view != null){
            InputMethodManager manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Retries call this with show_dialog false, so the dialog from the first attempt stays open
     * until onPostExecute dismisses it.
     */
    public void buscarCartas(boolean show_dialog){
        new AsyncTask<Void, Void, List<Carta>>() {
            Document doc=null;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(show_dialog) {
                    progressDialog = new ProgressDialog(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                    progressDialog.setTitle(getResources().getString(R.string.buscando));
                    progressDialog.setMessage(getResources().getString(R.string.espere));
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }


            }

            @Override
            protected List<Carta> doInBackground(Void... voids) {
                try {//retrive the data from website
                    // execute GET request to the given URL
                    Connection.Response response = Jsoup.connect(url).execute();
                    // The whole response body is fetched first and then parsed into a document.
                    doc = Jsoup.parse(response.body());
                } catch (Exception e) {
                    mensaje = getResources().getString(R.string.error_servidor);
                    e.printStackTrace();

                    Log.v("EXCEPTION",e.toString());
                }
                //Create an empty array
                Elements resultados = new Elements();

                // When the request fails, doc stays null and no list is returned, so it counts as
                // no result and the list on screen stays as it was.
                if(doc != null) {
                    Log.v("Encontró", "Algo");

                    // Each product on the page is one "div.product-col" block.
                    resultados = doc.select("div.product-col");
                    listaCartas = new ArrayList<>();
                    Log.v("RESULT", resultados.toString());

                    // At most 100 products are turned into cards; fewer results use their own
                    // count.
                    int max = 100;
                    if (resultados.size() < 100) {
                        max = resultados.size();
                    }

                    for (int i = 0; i < max; i++) {
                        Carta c = getCarta(resultados.get(i));
                        listaCartas.add(c);
                    }
                }

                // Null means the request failed, and an empty list means the page had no products.
                // onPostExecute retries in both cases.
                return doc != null ? listaCartas : null;
            }

            @Override
            protected void onPostExecute(List<Carta> cartaList) {
                if (cartaList != null && cartaList.size() >0) {
                    // Resetting on success, and after the last retry, gives every new search its
                    // own three retries.
                    retry = 0;
                    cargarLista(cartaList);

                    if(progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } else {
                    // Trace: failures with retry at 0, 1 and 2 each raise it and fetch again. A
                    // fourth failure finds retry at 3, resets it and shows the no-connection
                    // warning.
                    if(retry <= 2) {
                        retry ++;
                        buscarCartas(false);
                    } else {
                        retry = 0;
                        Toasty.warning(getApplicationContext(), getString(R.string.no_internet), Toast.LENGTH_SHORT, true).show();
                        if(progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * True only when an active network exists and is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager
                cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a card from one product block with CSS selectors; each selector expects its element
     * in that block.
     */
    public Carta getCarta(Element e){
        //Extracting the information for my defined card
        String nombre2 = e.select("a.card-text").text();

        // Names longer than 60 characters are cut to their first 60.
        if(nombre2.length() > 60) {
            nombre2 = nombre2.substring(0,60);
        }

        String expacion2 = e.select("div.prod-cat").first().children().first().select("a").text();
        // Example: an expansion of 7 words, "A B C D E F G", keeps its first 4 as "A B C D ",
        // trailing space included. Six words or fewer are kept whole.
        String[] expacion_aux = expacion2.split(" ");

        if(expacion_aux.length > 6){
            String aux = "";
            for (int i=0; i < expacion_aux.length - 3 ; i++){
                aux += expacion_aux[i] + " ";

            }
            expacion2 = aux;

        }

        // The image file name is the last path segment of the src, so ".../x/abc.jpg" gives
        // "abc.jpg", which is appended to a fixed image base path.
        String path_img = e.select("div.prod-img-container").first().children().first().select("img").first().attr("src");
        String[] path_img_array = path_img.split("/");
        String img_file = path_img_array[path_img_array.length -1];

        Log.v("img_file",img_file);


        String url_image = "https://52f4e29a8321344e30ae-0f55c9129972ac85d6b1f4e703468e6b.ssl.cf2.rackcdn.com/products/pictures/" + img_file;

        // The price is the text of the element right after the first "div.box-quantity.col-2.p-1".
        String precio2 = e.select("div.box-quantity.col-2.p-1").first().nextElementSibling().text();

        // The stock text is the number of copies offered, the options of select[name=qtyToBuy] in
        // the first quantity box, such as "Stock : 3".
        String stock = "Stock : " + e.select("div.box-quantity").first().select("select[name=qtyToBuy] option").size();

        // The card's link is the href of the block's first anchor.
        String link = e.select("a").first().attr("href");


        return new Carta(nombre2,expacion2,precio2,url_image,link,stock);
    }

    /**
     * Keeps only the characters between '/' and ':', which are '0' to '9'. Example: "$1,234.50"
     * gives "123450".
     */
    public static String stripNonDigits(
            final CharSequence input){
        final StringBuilder sb = new StringBuilder(
                input.length());
        for(int i = 0; i < input.length(); i++){
            final char c = input.charAt(i);
            if(c > '/' && c < ':'){
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reads a card from a different result layout: the name in h2, the stock two siblings after
     * it, and the price in td.price_text.
     */
    public Carta getCartaLegacy(Element e){
        String nombre2 = e.select("h2").text();

        if(nombre2.length() > 60) {
            nombre2 = nombre2.substring(0,60);
        }

        Element stock_temporal = e.select("h2").first().nextElementSibling().nextElementSibling();

        // Example: "12 available" takes its first three characters, "12 ", then the first word,
        // giving "Stock: 12". Text without "available" gives "$#" followed by the no-stock string.
        String stock = stock_temporal.text().toLowerCase().contains("available") ? "Stock: " + stock_temporal.text().substring(0,3).split(" ")[0] : "$#" + getString(R.string.no_stock);

        String expacion2 = e.select("a.search_result_category_link").text();

        String[] expansion_aux = expacion2.split(" ");

        // Same rule as in getCarta: more than six words keeps all but the last three.
        if(expansion_aux.length > 6){
            String aux = "";
            for (int i=0; i < expansion_aux.length - 3 ; i++){
                aux += expansion_aux[i] + " ";

            }
            expacion2 = aux;

        }

        String url_image = e.select("img[alt]").attr("src");

        String precio2 = e.select("td.price_text").first().text();

        String link = e.select("h2").select("a").attr("href");




        return new Carta(nombre2,expacion2,precio2,url_image,link,stock);
    }

    /**
     * A new adapter is made for each result set; the click listener captures this lista, so a tap
     * always refers to the list on screen.
     */
    public void cargarLista(List<Carta> lista){

        cardAdapter = new CardAdapter(this,getApplicationContext(),lista,this);
        listview_cartas.setAdapter(cardAdapter);

        listview_cartas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                pos = position;
                lc = lista;
                // Each tap counts toward the interstitial, just like a search.
                count++;
                showAD();
                showMenu();

            }

        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //Press BACK button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // On the first back press, the bottom sheet closes and the up arrow comes back. The event
        // still goes to super for normal back handling.
        if ((Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            Log.d("CDA", "onKeyDown Called");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            add_list_menu.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The cart action opens Carrito; home acts like the back key.
        switch (id) {
            case R.id.action_cart:
                Intent i = new Intent(this,Carrito.class);
                startActivity(i);
                return true;
            case android.R.id.home:
                onBackPressed();
                return false;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * Only a non-empty name reaches guardarLista; an empty one sets an error on the field instead.
     */
    public void newList(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = this.getLayoutInflater();
        View view =inflater.inflate(R.layout.dialog,null);

        final EditText nombreLista = view.findViewById(R.id.listName);


        /*******CONSTRUCTOR DEL DIALOG********/
        builder.setTitle(getResources().getString(R.string.nombreLista));
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!nombreLista.getText().toString().equals("")){
                    guardarLista(nombreLista.getText().toString());
                } else {
                    nombreLista.setError(getResources().getString(R.string.llene));
                }

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * FUNCION PARA GUARDAR UNA LISTA
     * ESTA LA LLAMARA EL DIALOGO AL DARLE ACEPTAR
     */
    public void guardarLista(String nombreLista){
        //Realizar Insert a la tabla Lista
        new Operaciones(getApplicationContext()).InsertarLista(nombreLista,1);
        //Avisar que se ha guardado
        Toasty.success(getApplicationContext(),getResources().getString(R.string.guardada_list),Toast.LENGTH_SHORT,true).show();
        //Actualizar Listas
        actualizarListas();

        //PONER AL SPINNER LA LISTA ACTUAL, YA EXISTENTE
        setSpinnerSelection(nombreLista);


    }

    /*******ACTUALIZAR LAS LISTAS A MOSTRAR********/
    private void actualizarListas(){
        // Reloads the lists after one is created. It uses add and spinerLista, which showMenu
        // assigns. With no lists, the spinner shows a placeholder and adding is disabled.
        listasdb = new Operaciones(getApplicationContext()).getListas("");
        listaAux.clear();
        if (!listasdb.isEmpty()) {
            add.setEnabled(true);
            for (int i = 0; i < listasdb.size(); i++){
                listaAux.add(listasdb.get(i).getNombreLista());
            }
        } else {
            listaAux.add(getResources().getString(R.string.nolistas));
            add.setEnabled(false);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_item,listaAux);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinerLista.setAdapter(adapter);
    }

    /**
     * The last matching name wins, and with no match the spinner goes to position 0.
     */
    private void setSpinnerSelection(String myString){
        int spinnerPosition = 0;
        for (int i=0; i < ( listaAux.size()); i++){
            if(listaAux.get(i).equals(myString)){
                spinnerPosition = i;
            }
        }
        spinerLista.setSelection(spinnerPosition);

    }


    /**
     * Looks up the sheet's views again on each call, resets the quantity to 1, rebuilds the
     * spinner from the database and attaches new listeners.
     */
    public void showMenu(){
        add_list_menu.show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        nuevaLista = add_list_menu.findViewById(R.id.btnNuevaLista);
        add = add_list_menu.findViewById(R.id.btnAddToList);
        Button plus = add_list_menu.findViewById(R.id.btn_plus);
        Button minus = add_list_menu.findViewById(R.id.btn_minus);
        EditText numberpicker = add_list_menu.findViewById(R.id.number_pick);
        numberpicker.setText("1");
        quanty = 1;
        minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Realizar operación
                if (quanty != 1) {
                    quanty = quanty - 1;
                    numberpicker.setText("" + quanty);
                }
            }
        });
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Realizar operación
                if(quanty <= 9) {
                    quanty = quanty + 1;
                    numberpicker.setText("" + quanty);
                }
            }
        });
        spinerLista = add_list_menu.findViewById(R.id.lista_listas);
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // The list saved by savePrefList, or an empty string if none was saved.
        listname = settings.getString("lista","");



        nuevaLista.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newList();

            }
        });



        listasdb = new Operaciones(getApplicationContext()).getListas("");

        // With no lists, only the placeholder is in the spinner, so adding is disabled.
        if (listasdb.isEmpty()) {
            add.setEnabled(false);
        } else {
            add.setEnabled(true);
        }

        listaAux.clear();

        if (!listasdb.isEmpty()) {
            for (int i = 0; i < listasdb.size(); i++){
                listaAux.add(listasdb.get(i).getNombreLista());
            }
        } else {
            listaAux.add(getResources().getString(R.string.nolistas));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.spinner_item,listaAux);

        adapter.setDropDownViewResource(R.layout.spinner_icon);
        spinerLista.setAdapter(adapter);

        //ESTABLECER LA ÚLTIMA LISTA SELECCIONADA EN EL SPINNER
        if(listname != "") {
            setSpinnerSelection(listname);
        }


        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner position is used as an index into a fresh getListas result, so both
                // must keep the same order.
                int position = spinerLista.getSelectedItemPosition();
                listasdb = new Operaciones(getApplicationContext()).getListas("");

                Lista l = new Operaciones(getApplicationContext()).getLista(listasdb.get(position).getIdLista() + "");

                if (l != null) {
                    nombreLista = l.getNombreLista();
                }

                // Passes the quantity as text; addToList parses it back and adds it to any stored
                // count.
                addToList(quanty + "", l.getIdLista());
            }
        });
    }

    /*******VER CARTA*******/
    public void verCarta(int i){
        // Index i refers to listaCartas, the last parsed results. An index out of range shows an
        // error toast instead. The image address is passed as the "imagen" extra with request code
        // 1.
        try {
            String img = listaCartas.get(i).getImagen();

            Intent intent = new Intent(this,VistaCarta.class);

            intent.putExtra("imagen", img + "");
            startActivityForResult(intent, 1);
        } catch (IndexOutOfBoundsException ex){
            Toasty.error(getApplicationContext(),"Ups, something goes wrong",Toast.LENGTH_SHORT,true).show();
        }

    }

    /**
     * FUNCION PARA GUARDAR EN UNA LISTA
     */
    public void addToList(String cant_cartas, int idLista){

        // The plus and minus buttons never reach 0; this check covers other callers.
        if(cant_cartas.equals("0")) {
            Toasty.error(getApplicationContext(),getResources().getString(R.string.advertencia_cantidad),Toast.LENGTH_SHORT,true).show();

        } else {
            // Apostrophes are removed from the name before it is inserted, and items in a list are
            // matched by that stored name. If the card is already there, the quantities add up: 2
            // stored plus 3 added gives 5.
            String nombre = lc.get(pos).getNombre().replace("'","");
            Item item = new Operaciones(getApplicationContext()).getItemFromLista(nombre,idLista + "");

            if(item != null){
                int i = Integer.parseInt(cant_cartas) + item.getCantidad();
                new Operaciones(getApplicationContext()).updateItemLista(nombre,i,idLista);
                Toasty.info(getApplicationContext(),getResources().getString(R.string.msj_carta) + " " + nombreLista,
                        Toast.LENGTH_SHORT, true).show();
                add_list_menu.dismiss();
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // The list just used becomes the preselected one next time.
                savePrefList(nombreLista);
            } else {
                String expansion = lc.get(pos).getExpansion();

                // Example: a 50-character expansion is stored as its first 45 characters followed
                // by "...".
                if (expansion.length() > 45){
                    expansion = expansion.substring(0,45) + "...";
                }

                new Operaciones(getApplicationContext()).InsertarItem(nombre,expansion,
                        lc.get(pos).getPrecio(),lc.get(pos).getImagen(),cant_cartas,idLista,lc.get(pos).getLink());

                Toasty.info(getApplicationContext(),getResources().getString(R.string.msj_carta) + " " + nombreLista,Toast.LENGTH_SHORT,true).show();
                add_list_menu.dismiss();
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                savePrefList(nombreLista);


            }
        }

    }



    @Override
    protected void onPause() {
        super.onPause();
        // Saves only while ScreenReceiver.wasScreenOn is true; onStop saves in either case.
        if (ScreenReceiver.wasScreenOn) {
            savePref();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When wasScreenOn is false, the saved query is put back and searched again, with the
        // progress dialog.
        if (!ScreenReceiver.wasScreenOn) {
            // Repeat the last search saved when the screen went off
            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            String name = settings.getString("search_off","");

            if(!name.isEmpty()) {
                busqueda.setText(name);
                realizarBusqueda(true);
            }
        }
    }

    /**
     * This and the following callbacks of the activity itself do nothing.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
