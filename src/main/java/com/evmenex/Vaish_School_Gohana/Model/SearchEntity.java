/*
 * Search filter: class id, division, a list of sections, and from and to date strings.
 */
package com.evmenex.Vaish_School_Gohana.Model;

import java.util.ArrayList;

public class SearchEntity {
    public int classId;
    public String division;
    public ArrayList<String> listSec;
    public String fromDT;
    public String toDT;
}
