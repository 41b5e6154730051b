/*
 * Menu entry pairing an integer icon id with a name; the no-argument constructor leaves iconId at
 * 0 and name empty.
 */
package com.dormemex.leeanlian.model;

/**
 * @description:侧边菜单项类
 */
public class BEMenuItem {
    public int iconId;
    public String name = "";

    public BEMenuItem() {
    }

    public BEMenuItem(int iconId, String name) {
        this.iconId = iconId;
        this.name = name;
    }
}
