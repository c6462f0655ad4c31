/*
 * Robolectric tests for Operaciones and Database against a real SQLite file in the test app's
 * folder. setUp first clears the Database singleton, so each test opens the database again instead
 * of reusing the previous test's instance. The tests cover schema creation, the upgrade from
 * version 4, reads and writes of lists and items, and banlist and image rows.
 */
package co.eldaria.persistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import co.eldaria.entidades.Item;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OperacionesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // This must run before any Operaciones is built; otherwise the instance cached by an
        // earlier test would be reused.
        BaseDePrueba.nueva();
        context = RuntimeEnvironment.getApplication();
    }

    /** A new database is made at version 5, with every table and Item's link column. */
    @Test
    public void databaseCreatedAtVersionFive() {
        SQLiteDatabase db = Database.getInstance(context);
        assertEquals(5, db.getVersion());
        // Counting matches in sqlite_master checks all five tables at once; the select on link
        // fails if that column is missing.
        Cursor c = db.rawQuery("select name from sqlite_master where type='table' and name in "
                + "('Banlist','Favoritos','Lista','Item','Images')", null);
        assertEquals(5, c.getCount());
        c = db.rawQuery("select link from Item", null);
        assertEquals(0, c.getCount());
    }

    /** Upgrading an installed version 4 runs only step 5: saved lists and items stay. */
    @Test
    public void upgradeFromFourKeepsItems() {
        // Writes a version 4 file by hand under the name the app opens, before anything else
        // touches it, so Operaciones finds an existing database to upgrade.
        SQLiteDatabase v4 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("dbYugiprices"), null);
        v4.execSQL("CREATE TABLE Lista (idLista INTEGER PRIMARY KEY AUTOINCREMENT, nombreLista TEXT, icono INTEGER)");
        v4.execSQL("CREATE TABLE Item (idItem INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT, expansion TEXT, "
                + "precio TEXT, imagen TEXT, cantidad INTEGER, idLista INTEGER, link TEXT)");
        v4.execSQL("INSERT INTO Lista (nombreLista, icono) VALUES ('Deck', 1)");
        v4.execSQL("INSERT INTO Item (nombre, cantidad, idLista) VALUES ('Pot of Greed', 2, 1)");
        v4.setVersion(4);
        v4.close();

        // Opening runs the upgrade from 4 to 5; if the list and the item can still be read
        // afterwards, neither table was dropped.
        Operaciones actualizada = new Operaciones(context);
        assertEquals(5, actualizada.getDb().getVersion());
        assertEquals("Deck", actualizada.getLista("1").getNombreLista());
        assertEquals("Pot of Greed", actualizada.getItems("1").get(0).getNombre());
    }

    /** Lists and their items: insert, find by name part, change, move out and delete. */
    @Test
    public void listsAndItems() {
        Operaciones operaciones = new Operaciones(context);
        operaciones.InsertarLista("Deck", 1);
        operaciones.InsertarLista("Side", 1);
        // The copy count goes in as the text "2" and comes back as the int 2.
        operaciones.InsertarItem("Pot of Greed", "LOB", "$2.50", "pot.jpg", "2", 1, "/pot");
        operaciones.InsertarItem("Mirror Force", "MRD", "$12.00", "mf.jpg", "1", 1, "/mf");

        assertEquals(2, operaciones.getListas("").size());
        // Passing "2" returns only Side, the list with id 2.
        assertEquals("Side", operaciones.getListas("2").get(0).getNombreLista());
        assertEquals("Deck", operaciones.getListaByID("1").getNombreLista());
        // Part of the name finds the item in list 1; the same text in list 2 finds nothing and
        // gives null.
        Item item = operaciones.getItemFromLista("Greed", "1");
        assertEquals("Pot of Greed", item.getNombre());
        assertEquals(2, item.getCantidad());
        assertEquals("/pot", item.getLink());
        assertNull(operaciones.getItemFromLista("Greed", "2"));

        // Updates find rows by name and list id; getItems keeps Pot of Greed first and Mirror
        // Force second.
        operaciones.updateItemLista("Pot of Greed", 5, 1);
        operaciones.updateItemPrice("Mirror Force", "$10.00", 1);
        assertEquals(5, operaciones.getItems("1").get(0).getCantidad());
        assertEquals("$10.00", operaciones.getItems("1").get(1).getPrecio());
        operaciones.updateItemCant("Pot of Greed", "3", 1);
        assertEquals(3, operaciones.getItems("1").get(0).getCantidad());

        operaciones.borrarDeLista("Mirror Force", 1);
        assertEquals(1, operaciones.getItems("1").size());
        // Deleting the list leaves its item behind: the list is gone, but list 1 still has one
        // item until vaciarLista removes it.
        operaciones.eliminarLista(1);
        assertNull(operaciones.getLista("1"));
        assertEquals(1, operaciones.getItems("1").size());
        operaciones.vaciarLista(1);
        assertTrue(operaciones.getItems("1").isEmpty());
    }

    /** The banlist by restriction, and the banlist images. */
    @Test
    public void banlistAndImages() {
        Operaciones operaciones = new Operaciones(context);
        operaciones.InsertarCartaBanlist("Pot of Greed", "Prohibida", "", "2026", 1);
        operaciones.InsertarCartaBanlist("Mirror Force", "Limitada", "", "2026", 2);
        // Part of the restriction text selects rows: "Prohib" matches only Pot of Greed.
        assertEquals(Arrays.asList("Pot of Greed"), operaciones.getBanlist("Prohib"));
        assertEquals(2, operaciones.pruebaBanlist());
        assertEquals(Operaciones.MENSAJE_OK, operaciones.borrarBanlist());
        assertEquals(0, operaciones.pruebaBanlist());

        operaciones.InsertarImageBanlist("b.jpg");
        operaciones.InsertarImageBanlist("a.jpg");
        // Images come back ordered by name: b then a is read as a, b.
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), operaciones.getImages());
        operaciones.borrarImagenes();
        assertTrue(operaciones.getImages().isEmpty());
    }
}
