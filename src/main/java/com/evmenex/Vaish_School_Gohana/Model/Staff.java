/*
 * Staff member record: id, name, contact, designation, category, selection flag, and message date
 * and text.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class Staff {
    public int staffId;
    public String name;
    public String contactNo;
    public String designation;
    public String category;
    public boolean isSelected;
    public String smsDate;
    public String sms_detail;
}
