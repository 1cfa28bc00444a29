/*
 * Per-entity setting: an entity id and a flag for showing the video gallery.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class Setting {
    public int entityId;
    public boolean showVideoGallery;
}
