/*
 * Dashboard payload: two status strings plus lists of Circular and Homework records.
 */
package com.evmenex.Vaish_School_Gohana.Model;

import java.util.ArrayList;

public class DirDashboard {
    public String notMarkedAttendance;
    public String notSentHomework;
    public ArrayList<Circular> listCircular;
    public ArrayList<Homework> listHomework;
}
