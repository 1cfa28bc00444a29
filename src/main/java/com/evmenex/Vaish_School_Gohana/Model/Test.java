/*
 * Public fields for one test record, with no behaviour of its own.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class Test {
    public String testName;
    public String subName;
    public String strExamDate;
    public String obtainMarks;
    public int outOfMarks;
}
