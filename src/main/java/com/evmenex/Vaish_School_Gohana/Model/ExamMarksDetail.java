/*
 * One student's marks for an exam, where the mark is kept as a string.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class ExamMarksDetail {
    public int studentId;
    public String obtainMarks;
}
