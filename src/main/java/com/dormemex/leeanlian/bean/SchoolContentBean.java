/*
 * Result holder for a single BESchoolUser; content stays null until assigned.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.BESchoolUser;

public class SchoolContentBean extends ResultBean {

    public BESchoolUser content;
}
