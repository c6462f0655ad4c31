/*
 * Wraps the shared writable SQLiteDatabase from Database.getInstance and gives the app its reads
 * and writes on the Banlist, Images, Item and Lista tables. Inserts and the whole-table delete go
 * through insertar and borrarTabla, which run each call in its own transaction and turn exceptions
 * into "ERROR " strings. The list queries copy cursor rows into LinkedLists and return null, or 0,
 * on SQLException. The single-row lookups, updates and deletes let exceptions reach the caller.
 * Every method uses the one db field, which setDb can replace.
 */
package co.eldaria.persistencia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import co.eldaria.entidades.CartaBanlist;
import co.eldaria.entidades.Item;
import co.eldaria.entidades.Lista;

import java.util.LinkedList;
import java.util.List;

public class Operaciones  {
	
	public static final String MENSAJE_OK = "OPERACION EXITOSA";
	public static final String MENSAJE_ERROR_DESCONOCIDO = "ERROR DESCONOCIDO";
	public static String MENSAJE_PROPIO_DEL_METODO = "---";
	
	private SQLiteDatabase db;
	
	
	public Operaciones(Context context){
		// getInstance keeps one helper built on the application context, so every Operaciones
		// object gets a connection from that same helper.
		db = Database.getInstance(context);
		
	}
	
	// BORRAR LAS CARTAS DE LA BANLIST DE LA BD
	public String borrarBanlist() {
		Log.v("BORRAR", "BANLIST BORRADA");
		// Both flags are true, so borrarTabla opens and commits its own transaction and returns
		// MENSAJE_OK or "ERROR " plus the exception message.
		return borrarTabla("Banlist",true,true);
	}
	
	/*	INSERTAR CARTAS A LA BANLIST
	 * 
	 *  out: Mensaje De OK o Error
	 *  in: nombre, restriccion, observacion, fecha, tipo
	 *  */
	
	// INSERTAR CARTAS A BANLIST
	public String InsertarCartaBanlist(String nombre, String restriccion,
			   String observacion, String fecha, int tipo) {
		
		ContentValues cv = new ContentValues();
		
		cv.put("nombre", nombre);
		cv.put("restriccion", restriccion);
		cv.put("observacion", observacion);
		cv.put("fecha", fecha);
		cv.put("tipo", tipo);
		
		// Only the status message comes back; the new row id is not returned.
		return insertar("Banlist", cv,true,true);
	
	}
	
	// INSERTAR IMAGEN CARTA BANLIST
	public String InsertarImageBanlist(String url){
		ContentValues cv = new ContentValues();
		cv.put("url", url);
		return insertar("Images", cv, true, true);
	}
	
	// INSERTAR ITEM O CARTA A LA LISTA
	public String InsertarItem(String nombre, String expansion,
			   String precio, String imagen, String cantidad, int idLista, String link){
		
		ContentValues cv = new ContentValues();
		cv.put("nombre", nombre);
		cv.put("expansion", expansion);
		cv.put("precio", precio);
		cv.put("imagen", imagen);
		// cantidad goes in as a String, and the INTEGER affinity of the column stores numeric text
		// such as "3" as the integer 3.
		cv.put("cantidad", cantidad);
		cv.put("idLista", idLista);
		// The link column exists in the Item table that schema version 4 creates.
		cv.put("link", link);
		return insertar("Item", cv, true, true);
		} 
	
	// INSERTAR LA LISTA
	public String InsertarLista(String nombreLista, int icono){
		
		ContentValues cv = new ContentValues();
		cv.put("nombreLista", nombreLista);
		cv.put("icono", icono);
		return insertar("Lista", cv, true, true);
		
	}
	
	
	/*	CONSULTAS Y BUSQUEDA
	 * 
	 *  out: cantidad de cartas guardadas en la banlist
	 * */
	public int pruebaBanlist(){
		try {
			// Binding "%%" makes LIKE match any non-null restriccion, so rows whose restriccion is
			// NULL are not counted.
			Cursor c = db.rawQuery("Select nombre, restriccion, observacion, fecha, tipo from Banlist " +
					"Where restriccion like ? Order by tipo", new String[]{"%%"});
			List<CartaBanlist> cartas= new LinkedList<CartaBanlist>();
			if (c.moveToFirst()) {
			     do {
			    	 // The cards are built only to be counted; the method returns the list size.
			    	 cartas.add(new CartaBanlist(c.getString(0), c.getString(1), c.getString(2),
			    			 	c.getString(3), c.getInt(4)));
			     } while(c.moveToNext());
			}
			
			c.close();
			Log.d("ELDARIA", "CARTAS Consultadas: "+cartas.size());
			
			return cartas.size();
			
		} catch (SQLException e) {
			e.printStackTrace();
			// An SQL error returns 0, the same value as an empty table.
			return 0;
		}
		
		
	}
	
	public List<String> getBanlist(String patron){
		/* REALIZAMOS LA CONSUTA PARA ESE PATRON DE RESTRICCION */
		try {
			
			// Wrapping gives a substring match: "X" becomes "%X%". A null patron becomes "%null%"
			// through string concatenation.
			patron = "%"+patron+"%";
			
			Cursor c = db.rawQuery("Select nombre " +
									"from Banlist " +
									"Where restriccion like ? Order by tipo", new String[]{patron});
			
			List<String> items= new LinkedList<String>();
			
			if (c.moveToFirst()) {
			     do {
			    	 items.add(c.getString(0));
			     } while(c.moveToNext());
			}
			
			c.close();
			Log.d("ELDARIA", "CARTAS Consultadas: "+items.size());
			
			return items;
			
		} catch (SQLException e) {
			e.printStackTrace();
			// Callers get null on SQL error but an empty list when nothing matches, so they must
			// tell the two apart.
			return null;
		}
		
		
	}
	
	// CONSULTA DE LISTA
	public List<Lista> getListas(String patron){
		try {
		Cursor c;
		// An empty patron returns every list. Any other value must equal an idLista, so at most
		// one row comes back because idLista is the primary key.
		if(!"".equals(patron)){
			c = db.rawQuery("Select idLista, nombreLista, icono from Lista " +
					"Where idLista = ? Order by idLista", new String[]{patron});
		}else{		
			c = db.rawQuery("Select idLista, nombreLista, icono from Lista " +
						"Order by idLista", null);
		}
		List<Lista> lista= new LinkedList<Lista>();
		
		if (c.moveToFirst()) {
		     do {
		    	 lista.add(new Lista(c.getInt(0), c.getString(1),c.getInt(2)));
		     } while(c.moveToNext());
		}
		
		c.close();
		Log.d("ELDARIA", "Listas Consultadas: "+lista.size());
		
		return lista;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		
	
	}
	
	// DEVUELVE LAS URL DE LAS IMAGENES DE LAS CARTAS EN LA BANLIST
	public List<String> getImages(){
		try {
		// Rows come back sorted by the url text.
		Cursor c = db.rawQuery("Select url " +
				"from Images " +
				"Order by url", null);
		
		List<String> imagenes= new LinkedList<String>();
				
				
		if (c.moveToFirst()) {
		     do {
		    	 imagenes.add(c.getString(0));
		     } while(c.moveToNext());
		}
		
		c.close();
		Log.d("ELDARIA", "Imagenes Consultadas: "+imagenes.size());
		
		return imagenes;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		
	
	}
	
	
	// CONSULTA DE ITEMS DE UNA LISTA
	public List<Item> getItems(String patron){
		try {
		
		// patron is a list id in text form. The INTEGER affinity of idLista makes "3" match the
		// stored 3.
		Cursor c = db.rawQuery("Select idItem, nombre, expansion, precio, imagen, cantidad, idLista, link from Item " +
					"Where idLista = ? Order by idItem", new String[]{patron});
		
		List<Item> items= new LinkedList<Item>();
		
		if (c.moveToFirst()) {
		     do {
		    	 // The column positions follow the Item constructor arguments, with cantidad and
		    	 // idLista read as ints.
		    	 items.add(new Item(c.getInt(0), c.getString(1), c.getString(2),
			    			 	c.getString(3), c.getString(4), c.getInt(5), c.getInt(6),
			    			 	c.getString(7)));
		     } while(c.moveToNext());
		}
		
		c.close();
		Log.d("ELDARIA", "CARTAS Consultadas: "+items.size());
		
		return items;
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		
		
	}
	
	public Item getItemFromLista(String patron, String lista){
		
		// nombre is matched as a substring. Only the row with the lowest idItem is kept, even when
		// several rows match.
		patron = "%"+patron+"%";
		
		Cursor c = db.rawQuery("Select idItem, nombre, expansion, precio, imagen" +
					", cantidad, idLista, link from Item " +
					"Where nombre like ? and idLista = ?" +
					"Order by idItem", new String[]{patron, lista});
		// Stays null when no row matches.
		Item item = null;
		if(c.moveToFirst()){
			item = new Item(c.getInt(0), c.getString(1), c.getString(2),
	    			 	c.getString(3), c.getString(4), c.getInt(5), c.getInt(6), c.getString(7));
		}
		c.close();
		return item;
	}	
	
	// CONSULTA DE LA LISTA
		public Lista getLista(String patron){
			Cursor c = db.rawQuery("Select idLista, nombreLista, icono from Lista " +
															"Where idLista = ? " +
															"Order by idLista", new String[]{String.valueOf(patron)});
			
			Lista lista = null;
			if (c.moveToFirst()) {
			     lista = new Lista(c.getInt(0), c.getString(1),c.getInt(2));
			}
			c.close();
			return lista;
		
		}
	
	
		// CONSULTA DE LA LISTA
		public Lista getListaByID(String patron){
			// Runs the same query as getLista, but binds patron as it is.
			Cursor c = db.rawQuery("Select idLista, nombreLista, icono from Lista " +
															"Where idLista = ?" +
															"Order by idLista", new String[]{patron});
			
			Lista lista = null;
			if (c.moveToFirst()) {
			     lista = new Lista(c.getInt(0), c.getString(1),c.getInt(2));
			}
			c.close();
			return lista;
		
		}
	
	public void updateItemLista(String nombre, int cantidad, int idLista){

		// Every row with that nombre in that list changes.
		db.execSQL("UPDATE Item SET cantidad=? where nombre=? and idLista=?",
				new Object[]{String.valueOf(cantidad), nombre, String.valueOf(idLista)});
	}
	
public void updateItemPrice(String nombre, String precio, int idLista){
		
		// Every row with exactly this nombre in the list gets the new price.
		db.execSQL("UPDATE Item SET precio=? where nombre=? and idLista=?",
				new Object[]{String.valueOf(precio), nombre, String.valueOf(idLista)});
	}

public void updateItemCant(String nombre, String cantidad, int idLista){
	
	// Runs the same update as updateItemLista, but takes the quantity as text.
	db.execSQL("UPDATE Item SET cantidad=? where nombre=? and idLista=?",
			new Object[]{String.valueOf(cantidad), nombre, String.valueOf(idLista)});
}


	
	public void updateNombreLista(String nombreLista, int idLista){

		db.execSQL("UPDATE Lista SET nombreLista=? where idLista=?",
				new Object[]{String.valueOf(nombreLista), String.valueOf(idLista)});
	}
	
	public void borrarDeLista(String nombre, int idLista){
		// Uses an exact name match, not the substring match of getItemFromLista, and removes every
		// duplicate row of that name.
		db.execSQL("delete from Item where nombre=?  and idLista=?",
				new Object[]{String.valueOf(nombre), String.valueOf(idLista)});
	}

	public void borrarImagenes(){
		db.execSQL("delete from Images");
	}
	
	
	public void vaciarLista(int idLista){
		// Removes only the Item rows of the list. eliminarLista removes only the Lista row, so
		// deleting a list with its cards takes both calls.
		db.execSQL("delete from Item where idLista='" + idLista+ "'");
	}
	
	public void eliminarLista(int idLista){
		db.execSQL("delete from Lista where idLista='" + idLista+ "'");
	}
	
	
	/*
	 * 
	 * 	TRANSACCIONES A LA BD
	 * 
	 * 
	 * */
	
	// BORRA TODOS LOS REGISTROS DE LA TABLA
	private String borrarTabla(String tabla, boolean iniciarTrx, boolean finalizarTrx){
		String msg = null;
		try {
			if(iniciarTrx){
				this.db.beginTransaction();
			}
			
			// A null where-clause deletes every row of the table.
			this.db.delete(tabla, null, null);
			
			// When finalizarTrx is false, the transaction stays open and the caller must end it.
			// If delete throws, this step is skipped, so the endTransaction below rolls the
			// transaction back.
			if(finalizarTrx){
				this.db.setTransactionSuccessful();
			}
			msg = Operaciones.MENSAJE_OK;
		} catch (Exception e) {
			msg = "ERROR "+e.getMessage();
		} finally{
			
			if(finalizarTrx){
				this.db.endTransaction();
			}
			
		}
		return msg;
	}

	
	// INSERTAR A UNA TABLA DETERMINADA DE LA BD
	private String insertar(String tabla, ContentValues content, boolean iniciarTrx, boolean finalizarTrx){
			String msg = null;
			try {
				if(iniciarTrx){
					this.db.beginTransaction();
				}
				
				// db.insert joins whatever transaction is open on this connection, whether it was
				// begun here or by the caller.
				this.db.insert(tabla, null, content);
				
				if(finalizarTrx){
					this.db.setTransactionSuccessful();
				}
				msg = Operaciones.MENSAJE_OK;
			} catch (Exception e) {
				msg = "ERROR "+e.getMessage();
			} finally{
				
				// endTransaction runs in finally, so a failed insert rolls back instead of leaving
				// the transaction open, as long as finalizarTrx is true.
				if(finalizarTrx){
					this.db.endTransaction();
				}
				
			}
			return msg;
	 }

	
		public SQLiteDatabase getDb() {
			return db;
		}

		/**
		 * Replaces the connection that every later call on this object uses, including any
		 * transaction those calls begin.
		 */
		public void setDb(SQLiteDatabase db) {
				this.db = db;
		}
	
}
