/*
 * Result holder carrying one integer addedMoney, which is zero unless set.
 */
package com.dormemex.leeanlian.bean;

public class UserAddedMoneyBean extends ResultBean {

    /**
     * addedMoney : 0
     */

    public int addedMoney;

}
