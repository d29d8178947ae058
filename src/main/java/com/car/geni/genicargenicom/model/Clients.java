/*
 * A mutable bean of eight String properties, each read and written through its own getter and
 * setter. Every field starts null and is set one at a time after construction, in any order, with
 * no value checked.
 */
package com.car.geni.genicargenicom.model;

public class Clients {

    /**
     * Every value, the latitude, longitude and other readings included, is kept as text, so
     * nothing here parses it, checks its range or rejects malformed input. Callers that convert
     * these values must handle null and bad numbers themselves.
     */
    private String id;
    private String matriculegis;
    private String dategis;
    private String odometregis;
    private String speedgis;
    /**
     * Latitude and longitude are separate strings with nothing pairing them, so one can be set
     * while the other stays null.
     */
    private String latitude;
    private String longitude;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMatriculegis() {
        return matriculegis;
    }

    public void setMatriculegis(String matriculegis) {
        this.matriculegis = matriculegis;
    }

    public String getDategis() {
        return dategis;
    }

    public void setDategis(String dategis) {
        this.dategis = dategis;
    }

    public String getOdometregis() {
        return odometregis;
    }

    public void setOdometregis(String odometregis) {
        this.odometregis = odometregis;
    }

    public String getSpeedgis() {
        return speedgis;
    }

    public void setSpeedgis(String speedgis) {
        this.speedgis = speedgis;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
