/*
 * A test's header: exam, subject and header ids, names, two date strings, and an integer maximum
 * mark.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class ExamHeader {
    public int examHeaderId;
    public int examId;
    public int subId;
    public String testName;
    public String subName;
    public String examDate;
    public String strExamDate;
    public int outOfMarks;
}
