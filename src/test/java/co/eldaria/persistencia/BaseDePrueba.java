package co.eldaria.persistencia;

/** Test helper: each test opens its own database, in its own app folder, not the last test's. */
public class BaseDePrueba {

    public static void nueva() throws Exception {
        java.lang.reflect.Field instancia = Database.class.getDeclaredField("sInstance");
        instancia.setAccessible(true);
        instancia.set(null, null);
    }
}
