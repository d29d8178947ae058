/*
 * A mutable bean of three String properties with no identifier of its own. The vehicle and the
 * date are plain text, stored without parsing.
 */
package com.car.geni.genicargenicom.model;

public class Interventions {

    private String type;
    private String vehicule;
    private String dateIntervention;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVehicule() {
        return vehicule;
    }

    public void setVehicule(String vehicule) {
        this.vehicule = vehicule;
    }

    public String getDateIntervention() {
        return dateIntervention;
    }

    public void setDateIntervention(String dateIntervention) {
        this.dateIntervention = dateIntervention;
    }
}
