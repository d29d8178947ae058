/*
 * Holds a record whose id and nom are fixed by the constructor and have no setters, while cin,
 * permis and ville are optional and mutable, starting null.
 */
package com.car.geni.genicargenicom.model;

public class Clts {

    private String id;
    private String nom;
    private String cin;
    private String permis;
    private String ville;

    /**
     * Neither argument is checked, so a null id or nom is stored as given.
     */
    public Clts(String id, String nom) {
        this.id = id;
        this.nom = nom;
    }

    public String getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }

    public String getCin() {
        return cin;
    }

    public void setCin(String cin) {
        this.cin = cin;
    }

    public String getPermis() {
        return permis;
    }

    public void setPermis(String permis) {
        this.permis = permis;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }
}
