/*
 * Student record held as public fields: identity, contact, class, section, photo, and test and
 * obtained marks, with the marks kept as strings.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class Student {
    public int Student_Id;
    public String First_Name;
    public String Father_Name;
    public String Father_Contact;
    public String Roll_No;
    public String Class_Id;
    public String Class_Name;
    public String Section;
    public String Photo;
    public String TestMarks;
    public String obtainedMarks;
}
