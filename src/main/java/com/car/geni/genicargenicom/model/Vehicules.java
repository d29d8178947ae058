/*
 * An immutable pair of id and matricule, both set once by the constructor and never changed.
 */
package com.car.geni.genicargenicom.model;

public class Vehicules {

    private String id;
    private String matricule;

    public Vehicules(String id, String matricule) {
        this.id = id;
        this.matricule = matricule;
    }

    public String getId() {
        return id;
    }

    public String getMatricule() {
        return matricule;
    }
}
