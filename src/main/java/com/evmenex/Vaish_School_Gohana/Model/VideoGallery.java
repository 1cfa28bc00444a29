/*
 * One video entry, holding a display name and a URL string.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class VideoGallery {
    public String name;
    public String url;
}
