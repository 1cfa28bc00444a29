/*
 * Groups one ExamHeader with a list of per-student marks details.
 */
package com.evmenex.Vaish_School_Gohana.Model;

import java.util.ArrayList;

public class ExamFull {
    public ExamHeader examHeader;
    public ArrayList<ExamMarksDetail> listExamDetail;
}
