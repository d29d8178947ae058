/*
 * A mutable bean of three String properties, id, num and client, each null until set and stored
 * without any check.
 */
package com.car.geni.genicargenicom.model;

public class Facturations {

    private String id;
    private String num;
    private String client;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }
}
