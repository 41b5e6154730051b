/*
 * Result holder for a single BECoachUser; content stays null until assigned.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.BECoachUser;

public class CoachContentBean extends ResultBean {

    public BECoachUser content;
}
