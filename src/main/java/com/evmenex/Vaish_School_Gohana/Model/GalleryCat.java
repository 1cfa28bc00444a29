/*
 * Gallery category record: an id, a name and the owning entity id.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class GalleryCat {
    public int galleryCatId;
    public String galleryCatName;
    public int entityId;
}
