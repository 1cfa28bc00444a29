/*
 * A bus route's id and name. toString returns only the name, so list widgets show the name as the
 * label.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class BusRoute {
    public int busRouteId;
    public String busRoute;

    @Override
    public String toString() {
        return busRoute;
    }
}
