/*
 * Holds one banlist entry: the card's name, its restriction, a note, a date and a numeric type,
 * all set by the constructor. The class declares no getters, so these fields are only written
 * here.
 */
package co.eldaria.entidades;

/**
 * Una carta de la banlist con su restricción.
 */
public class CartaBanlist {

    private String nombre;
    private String restriccion;
    private String observacion;
    private String fecha;
    private int tipo;

    public CartaBanlist(String nombre, String restriccion, String observacion, String fecha, int tipo) {
        this.nombre = nombre;
        this.restriccion = restriccion;
        this.observacion = observacion;
        this.fecha = fecha;
        this.tipo = tipo;
    }
}
