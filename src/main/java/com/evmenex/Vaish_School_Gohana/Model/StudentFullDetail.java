/*
 * Pairs one Student with an attendance status string.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class StudentFullDetail {
    public Student stu;
    public String attStatus;
}
