/*
 * Integer counters for an attendance summary: total, present, absent, leave and unmarked.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class AttendanceReport {
    public int totalStu;
    public int present;
    public int absent;
    public int leave;
    public int unMarked;
}
