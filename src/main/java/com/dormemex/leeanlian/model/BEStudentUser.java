package com.dormemex.leeanlian.model;

/**
 * @description:学员用户类
 */
public class BEStudentUser extends BEUser {
}
