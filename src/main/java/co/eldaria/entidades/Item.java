/*
 * Holds one row of a saved list: a card's name, set, price and image, the number of copies saved,
 * the id of the list it belongs to and its store link. The constructor fixes every value. The row
 * id is stored but has no getter.
 */
package co.eldaria.entidades;

/**
 * Una carta guardada en una lista, con su cantidad.
 */
public class Item {

    private int idItem;
    private String nombre;
    private String expansion;
    private String precio;
    private String imagen;
    /**
     * Copies are an int here, while Operaciones.InsertarItem takes them as text: the test passes
     * "2" and reads back 2.
     */
    private int cantidad;
    /**
     * Id of the Lista that owns this row; Carrito loads a list's rows by this value.
     */
    private int idLista;
    private String link;

    public Item(int idItem, String nombre, String expansion, String precio, String imagen, int cantidad, int idLista, String link) {
        this.idItem = idItem;
        this.nombre = nombre;
        this.expansion = expansion;
        this.precio = precio;
        this.imagen = imagen;
        this.cantidad = cantidad;
        this.idLista = idLista;
        this.link = link;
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

    public int getCantidad() {
        return cantidad;
    }

    public int getIdLista() {
        return idLista;
    }

    public String getLink() {
        return link;
    }
}
