/*
 * A mutable bean of six String properties, each null until its setter is called. The vehicle and
 * client are held as text values, not as references to other objects.
 */
package com.car.geni.genicargenicom.model;

public class Contrats {

    private String id;
    private String vehicule;
    private String client;
    /**
     * Both dates and the odometre are plain strings: no format is enforced, and nothing checks
     * that dateRetour comes after dateSortie.
     */
    private String dateSortie;
    private String dateRetour;
    private String odometre;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVehicule() {
        return vehicule;
    }

    public void setVehicule(String vehicule) {
        this.vehicule = vehicule;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getDateSortie() {
        return dateSortie;
    }

    public void setDateSortie(String dateSortie) {
        this.dateSortie = dateSortie;
    }

    public String getDateRetour() {
        return dateRetour;
    }

    public void setDateRetour(String dateRetour) {
        this.dateRetour = dateRetour;
    }

    public String getOdometre() {
        return odometre;
    }

    public void setOdometre(String odometre) {
        this.odometre = odometre;
    }
}
