package com.car.geni.genicargenicom.adapter;

public class LoginURL {

    public static String URL_LOGIN = "http://apps.fleet-service.example/ws/login";
}
