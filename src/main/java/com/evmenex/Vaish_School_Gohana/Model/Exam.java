/*
 * An exam's id and name. toString returns the name, for display in lists.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class Exam {
    public int examId;
    public String examName;

    @Override
    public String toString() {
        return examName;
    }
}
