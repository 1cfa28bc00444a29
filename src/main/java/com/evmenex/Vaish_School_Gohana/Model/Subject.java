/*
 * A subject's id and name. toString returns the name, for display in lists.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class Subject {
    public int subId;
    public String subName;

    @Override
    public String toString() {
        return subName;
    }
}
