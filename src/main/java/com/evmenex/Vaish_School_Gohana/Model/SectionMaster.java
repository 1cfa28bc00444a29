/*
 * A section name with a selection flag. toString returns the name for display.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class SectionMaster {
    public String sectionName;
    public boolean isSelected;

    @Override
    public String toString() {
        return sectionName;
    }
}
