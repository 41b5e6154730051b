/*
 * Result holder pairing a list of BECoachEvaluation entries with three separate integer counts,
 * each zero by default.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.BECoachEvaluation;

import java.util.ArrayList;

public class CoachEvaluationListBean extends ResultBean {
    public int type1Num;
    public int type2Num;
    public int type3Num;
    public ArrayList<BECoachEvaluation> list = new ArrayList<BECoachEvaluation>();
}
