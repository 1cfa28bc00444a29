/*
 * Links a student id to a bus route id, with no other data.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class BusSMS {
    public int Student_Id;
    public int busRouteId;
}
