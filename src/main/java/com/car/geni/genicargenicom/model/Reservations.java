/*
 * A mutable bean of six String properties, each null until its setter runs. The dates, vehicle,
 * client and etat are kept as raw text. Nothing here enforces a format, an order between dateDebut
 * and dateFin, or a set of allowed etat values.
 */
package com.car.geni.genicargenicom.model;

public class Reservations {

    /**
     * id is an ordinary settable field, so it can change after the object is in use.
     */
    private String id;
    private String dateDebut;
    private String dateFin;
    private String vehicule;
    private String client;
    private String etat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDateDebut() {
        return dateDebut;
    }

    public void setDateDebut(String dateDebut) {
        this.dateDebut = dateDebut;
    }

    public String getDateFin() {
        return dateFin;
    }

    public void setDateFin(String dateFin) {
        this.dateFin = dateFin;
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

    public String getEtat() {
        return etat;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }
}
