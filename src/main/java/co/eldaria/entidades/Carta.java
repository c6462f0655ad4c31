/*
 * Holds one store search result as six strings, set once by the constructor and read through
 * getters. Price and stock stay as text, so any caller that sums or compares them has to parse
 * them first.
 */
package co.eldaria.entidades;

/**
 * Una carta de los resultados de búsqueda de la tienda.
 */
public class Carta {

    private String nombre;
    private String expansion;
    private String precio;
    private String imagen;
    private String link;
    private String stock;

    /**
     * Each argument is stored as given, with no checks, so a null passes straight through to its
     * getter.
     */
    public Carta(String nombre, String expansion, String precio, String imagen, String link, String stock) {
        this.nombre = nombre;
        this.expansion = expansion;
        this.precio = precio;
        this.imagen = imagen;
        this.link = link;
        this.stock = stock;
    }

    public String getNombre() {
        return nombre;
    }

    public String getExpansion() {
        return expansion;
    }

    public String getPrecio() {
        return precio;
    }

    public String getImagen() {
        return imagen;
    }

    public String getLink() {
        return link;
    }

    public String getStock() {
        return stock;
    }
}
