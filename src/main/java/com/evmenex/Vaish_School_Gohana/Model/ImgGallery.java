/*
 * A gallery image: its integer id and its image name string.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class ImgGallery {
    public int galleryId;
    public String imgName;
}
