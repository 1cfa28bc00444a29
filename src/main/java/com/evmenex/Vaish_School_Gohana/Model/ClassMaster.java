/*
 * A class's id and name, with a selection flag. toString returns the name, for display.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class ClassMaster {
    public int classId;
    public String className;
    public boolean isSelected;

    @Override
    public String toString() {
        return className;
    }
}
