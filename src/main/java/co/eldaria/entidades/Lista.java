/*
 * Holds a saved list's database id, its name and an icon number; Carrito and Listas show the name
 * and pass the id on to Operaciones.
 */
package co.eldaria.entidades;

/**
 * Una lista de cartas guardada por el usuario.
 */
public class Lista {

    private int idLista;
    private String nombreLista;
    private int icono;

    public Lista(int idLista, String nombreLista, int icono) {
        this.idLista = idLista;
        this.nombreLista = nombreLista;
        this.icono = icono;
    }

    public int getIdLista() {
        return idLista;
    }

    public String getNombreLista() {
        return nombreLista;
    }
}
