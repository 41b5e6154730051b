/*
 * Result holder for a single BEOrder; content stays null until assigned.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.BEOrder;

public class SchoolOrderContentBean extends ResultBean {

    public BEOrder content;
}
