/*
 * The signed-in user's role string and entity id.
 */
package com.evmenex.Vaish_School_Gohana.Model;

public class UserDetail {
    public String role;
    public int entityId;
}
