/*
 * Holds the login web service address in one static string field.
 */
package com.car.geni.genicargenicom.adapter;

public class LoginURL {

    public static String URL_LOGIN = "https://apps.fleet-service.example/ws/login";
}
