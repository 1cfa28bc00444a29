/*
 * Mutable record of one student's attendance: identity and contact strings, three separate status
 * flags, and reason, result and date strings.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class Attendance {
    public int Student_Id;
    public String First_Name;
    public String Father_Name;
    public String Father_Contact;
    public String Roll_No;
    public String Class_Id;
    public boolean present;
    public boolean absent;
    public boolean leave;
    public String reason;
    public String result;
    public String strCrtDT;
}
