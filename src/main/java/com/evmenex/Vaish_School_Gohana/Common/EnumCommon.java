/*
 * Shared string keys for the kinds of school notices. Each value is spelled exactly as its field
 * name, so callers compare against one definition.
 */
package com.evmenex.Vaish_School_Gohana.Common;

public class EnumCommon {
    public static final String homework = "homework";
    public static final String attendance = "attendance";
    public static final String circular = "circular";
    public static final String homeworkIncomplete = "homeworkIncomplete";
    public static final String indecipline = "indecipline";
    public static final String testMarks = "testMarks";
}
