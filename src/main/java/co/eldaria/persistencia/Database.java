package co.eldaria.persistencia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/*
 * 	BASE DE DATOS
 * */
public class Database extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "dbYugiprices";
	/**
	 * Raising this number needs a matching case in onUpgrade. The chain runs one case per version
	 * up to and including this value, and a version without a case runs no SQL.
	 */
	private static final int DATABASE_VERSION = 5;
	private static Database sInstance;
	
	
	/**
	 * Each buildSqlsVer_ method fills this and ejecutarSqls reads it. So a builder must always run
	 * right before ejecutarSqls, and it replaces the previous array.
	 */
	String[] sqls;
	
	
	private Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/*
	 * 
	 * 	Singleton para evitar concurrencia a la BD
	 * 
	 * */
	public static SQLiteDatabase getInstance(Context context) {
		    if (sInstance == null) {
		    	Log.d("yugipricesdb", "creando nueva instancia de la Database");
		      // The application context is kept so the single helper does not hold on to an
		      // Activity.
		      sInstance = new Database(context.getApplicationContext());
		    }else{
		    	Log.d("yugipricesdb", "instancia de la Database ya existia");
		    }
		    // Opening the database writable makes the helper run onCreate or onUpgrade on first
		    // use.
		    return sInstance.getWritableDatabase();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Starting at 0 replays steps 1 to 5 in order, so a new install gets the same schema as an
		// upgraded one. For example, Item gains the link column only at step 4.
		onUpgrade(db,0,DATABASE_VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		   Log.d("yugipricesdb", "Actualizando DB. Version Anterior: "+oldVersion+" Version Nueva: "+newVersion);

		   // This branch is taken only when both versions are 0; onCreate passes 0 and 5.
		   if(oldVersion == newVersion && oldVersion == 0){
			   buildSqlsVer_1(db);
			   ejecutarSqls(db);
		   }else{
			   // Build de las Sentencias o SQLs dependiendo la version de la BD;
			   // se aplica cada version en orden hasta llegar a la nueva
			   switch (oldVersion + 1) {
				case 5:
					buildSqlsVer_5(db);
					break;
				case 4:
					buildSqlsVer_4(db);
					break;
				case 3:
					buildSqlsVer_3(db);
					break;
				case 2:
					buildSqlsVer_2(db);
					break;
				case 1:
					buildSqlsVer_1(db);
					break;
				case 0:
					// An empty array makes ejecutarSqls run nothing for versions that have no
					// step.
					sqls = new String[0];	
					break;
				default:
					sqls = new String[0];
					break;
				   } 
		   
			   ejecutarSqls(db);
			   // Each call runs the step after oldVersion, then recurses with oldVersion+1 until it
			   // reaches newVersion. Upgrading 3 to 5 runs steps 4 and 5, never the step of the
			   // version already installed. Each step drops its tables before recreating them, so
			   // their rows are lost.
			   if(oldVersion != newVersion){
				   onUpgrade(db, oldVersion+1, newVersion);
			   }
		   }
		
	}

	private void buildSqlsVer_1(SQLiteDatabase db) {
		
		  // Borramos la Base De Datos
		  db.execSQL("DROP TABLE IF EXISTS Banlist");
		  db.execSQL("DROP TABLE IF EXISTS Favoritos");
		  db.execSQL("DROP TABLE IF EXISTS Lista");
		  db.execSQL("DROP TABLE IF EXISTS Item");
		  db.execSQL("DROP TABLE IF EXISTS Carrito");
		  // Before step 5, only step 1 rebuilds Images; steps 2 to 4 leave it untouched.
		  db.execSQL("DROP TABLE IF EXISTS Images");

		  sqls = new String[5];
		  sqls[0] = "CREATE TABLE Banlist (nombre TEXT, restriccion TEXT, observacion TEXT, fecha TEXT, tipo INTEGER) ";
		  sqls[1] = "CREATE TABLE Favoritos (nombre TEXT, expansion TEXT, precio TEXT, imagen TEXT) ";
		  sqls[2] = "CREATE TABLE Lista (idLista INTEGER PRIMARY KEY AUTOINCREMENT, nombreLista TEXT, icono INTEGER) ";
		  sqls[3] = "CREATE TABLE Item (idItem INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT, expansion TEXT, precio TEXT, imagen TEXT, cantidad INTEGER, idLista INTEGER) ";
		  sqls[4] = "CREATE TABLE Images (url TEXT) ";
		
	}

	private void buildSqlsVer_2(SQLiteDatabase db) {

		  // Borramos la Base De Datos
		  db.execSQL("DROP TABLE IF EXISTS Banlist");
		  db.execSQL("DROP TABLE IF EXISTS Favoritos");
		  db.execSQL("DROP TABLE IF EXISTS Lista");
		  db.execSQL("DROP TABLE IF EXISTS Item");
		  db.execSQL("DROP TABLE IF EXISTS Carrito");
		  
		  sqls = new String[4];
		  sqls[0] = "CREATE TABLE Banlist (nombre TEXT, restriccion TEXT, observacion TEXT, fecha TEXT, tipo INTEGER) ";
		  sqls[1] = "CREATE TABLE Favoritos (nombre TEXT, expansion TEXT, precio TEXT, imagen TEXT) ";
		  sqls[2] = "CREATE TABLE Lista (idLista INTEGER PRIMARY KEY AUTOINCREMENT, nombreLista TEXT, icono INTEGER) ";
		  sqls[3] = "CREATE TABLE Item (idItem INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT, expansion TEXT, precio TEXT, imagen TEXT, cantidad INTEGER, idLista INTEGER) ";

	}
	
	private void buildSqlsVer_3(SQLiteDatabase db) {

		  // Borramos la Base De Datos
		  db.execSQL("DROP TABLE IF EXISTS Banlist");
		  db.execSQL("DROP TABLE IF EXISTS Favoritos");
		  db.execSQL("DROP TABLE IF EXISTS Lista");
		  db.execSQL("DROP TABLE IF EXISTS Item");
		  db.execSQL("DROP TABLE IF EXISTS Carrito");
		  
		  sqls = new String[4];
		  sqls[0] = "CREATE TABLE Banlist (nombre TEXT, restriccion TEXT, observacion TEXT, fecha TEXT, tipo INTEGER) ";
		  sqls[1] = "CREATE TABLE Favoritos (nombre TEXT, expansion TEXT, precio TEXT, imagen TEXT) ";
		  sqls[2] = "CREATE TABLE Lista (idLista INTEGER PRIMARY KEY AUTOINCREMENT, nombreLista TEXT, icono INTEGER) ";
		  sqls[3] = "CREATE TABLE Item (idItem INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT, expansion TEXT, precio TEXT, imagen TEXT, cantidad INTEGER, idLista INTEGER) ";

	}
	
	private void buildSqlsVer_4(SQLiteDatabase db) {

		  // Borramos la Base De Datos
		  db.execSQL("DROP TABLE IF EXISTS Banlist");
		  db.execSQL("DROP TABLE IF EXISTS Favoritos");
		  // Lista is not dropped at this step, so its rows survive. Item is recreated with the
		  // link column that getItems reads.
		  db.execSQL("DROP TABLE IF EXISTS Item");
		  
		  sqls = new String[3];
		  sqls[0] = "CREATE TABLE Banlist (nombre TEXT, restriccion TEXT, observacion TEXT, fecha TEXT, tipo INTEGER) ";
		  sqls[1] = "CREATE TABLE Favoritos (nombre TEXT, expansion TEXT, precio TEXT, imagen TEXT) ";
		  sqls[2] = "CREATE TABLE Item (idItem INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT, expansion TEXT, precio TEXT, imagen TEXT, cantidad INTEGER, idLista INTEGER, link TEXT) ";

	}
	
	private void buildSqlsVer_5(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS Images");
		sqls = new String[1];
		sqls[0] = "CREATE TABLE Images (url TEXT) ";
	}
	

	
	private void ejecutarSqls(SQLiteDatabase db) {
		// Only the CREATE statements run here, because the builder has already executed the DROPs.
		for(String sql: sqls){
			Log.d("yugipricesdb", "SQL: "+sql);
			db.execSQL(sql);
			
		}
		
	}

}
