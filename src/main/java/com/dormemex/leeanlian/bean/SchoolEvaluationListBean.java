/*
 * Result holder carrying a list of BESchoolEvaluation entries, starting as an empty list.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.BESchoolEvaluation;

import java.util.ArrayList;

public class SchoolEvaluationListBean extends ResultBean {
    public ArrayList<BESchoolEvaluation> list = new ArrayList<BESchoolEvaluation>();
}
