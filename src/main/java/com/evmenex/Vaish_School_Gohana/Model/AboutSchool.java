/*
 * Plain data holder with two public string fields for school content and a picture.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class AboutSchool {
    public String schoolContent;
    public String schoolPic;
}
