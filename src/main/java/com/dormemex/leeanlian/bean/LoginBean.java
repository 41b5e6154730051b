/*
 * Result holder for one BEUser plus an integer state; content is null initially.
 */
package com.dormemex.leeanlian.bean;

import com.dormemex.leeanlian.model.BEUser;

public class LoginBean extends ResultBean {
    public BEUser content;
    public int state;
}
