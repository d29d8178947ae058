/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.car.geni.genicargenicom.json;

public class JSONArrayParser {
}
