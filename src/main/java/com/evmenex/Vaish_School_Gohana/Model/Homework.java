/*
 * Homework record holding class, division, subject, text, picture path, creator and date, a
 * selection flag, and one student's identity and contact fields.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class Homework {
    public int homeworkId;
    public int classId;
    public String className;
    public String division;
    public String homework;
    public String picPath;
    public String strCrtDT;
    public String creatorName;
    public boolean isSelected;
    public int student_Id;
    public String first_name;
    public String father_name;
    public String father_contact;
    public String rollNo;
    public String subject;
}
