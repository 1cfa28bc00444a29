/*
 * Circular message record: its sender, role, text, date and picture, a student name and photo,
 * plus a list of student ids.
 */
package com.evmenex.Vaish_School_Gohana.Model;

import java.util.ArrayList;

public class Circular {
    public int senderId;
    public String sender;
    public String role;
    public String sms_detail;
    public String smsDate;
    public String circularPic;
    public String studentName;
    public String photo;
    public ArrayList<Integer> stuIds;
}
