/*
 * Holds one quote as nine strings: the entity, the color, black-and-white and gray sheet counts,
 * the size in KB, MB, GB and TB, and the quote date. Values stay as text, with no parsing and no
 * conversion between the four size fields. ListaCotizacionesActivity builds each instance with the
 * empty constructor and the setters, and AdapterCotizacion reads it through the getters.
 */
package com.example.convertidordetamano;

public class AtributosCotizacion {

    /**
     * These fields are package-private, so classes in this package can also read and write them
     * without the setters.
     */
    String entidad;
    String cantidadHojasColor;
    String cantidadHojasBN;
    String cantidadHojasGris;
    String pesoKB;
    String pesoMB;
    String pesoGB;
    String pesoTB;
    String fechaCotizacion;

    /**
     * Leaves every field null until the setters run, so a field that is never set is still null
     * when the adapter binds it.
     */
    public AtributosCotizacion(){}

    /**
     * The argument order matches the field order. All nine are strings, so swapped arguments are
     * not caught at compile time.
     */
    public AtributosCotizacion(String entidad, String cantidadHojasColor, String cantidadHojasBN, String cantidadHojasGris, String pesoKB, String pesoMB, String pesoGB, String pesoTB, String fechaCotizacion) {
        this.entidad = entidad;
        this.cantidadHojasColor = cantidadHojasColor;
        this.cantidadHojasBN = cantidadHojasBN;
        this.cantidadHojasGris = cantidadHojasGris;
        this.pesoKB = pesoKB;
        this.pesoMB = pesoMB;
        this.pesoGB = pesoGB;
        this.pesoTB = pesoTB;
        this.fechaCotizacion = fechaCotizacion;
    }

    public String getEntidad(){
        return entidad;
    }

    public void setEntidad(String entidad){
        this.entidad = entidad;
    }

    public String getCantidadHojasColor(){
        return cantidadHojasColor;
    }

    public void setCantidadHojasColor(String cantidadHojasColor){
        this.cantidadHojasColor = cantidadHojasColor;
    }

    public String getCantidadHojasBN(){
        return cantidadHojasBN;
    }

    public void setCantidadHojasBN(String cantidadHojasBN){
        this.cantidadHojasBN = cantidadHojasBN;
    }

    public String getCantidadHojasGris(){
        return cantidadHojasGris;
    }

    public void setCantidadHojasGris(String cantidadHojasGris){
        this.cantidadHojasGris = cantidadHojasGris;
    }

    public String getPesoKB(){
        return  pesoKB ;
    }

    public void setPesoKB(String pesoKB){
        this.pesoKB = pesoKB;
    }

    public String getPesoMB(){
        return pesoMB;
    }

    public void setPesoMB(String pesoMB){
        this.pesoMB = pesoMB;
    }

    public String getPesoGB(){
        return pesoGB;
    }

    public void setPesoGB(String pesoGB){
        this.pesoGB = pesoGB;
    }

    public String getPesoTB(){
        return pesoTB;
    }

    public void setPesoTB(String pesoTB){
        this.pesoTB = pesoTB;
    }

    public String getFechaCotizacion() {
        return fechaCotizacion;
    }

    public void setFechaCotizacion(String fechaCotizacion) {
        this.fechaCotizacion = fechaCotizacion;
    }
}
