/*
 * Coach evaluation record with two double ratings and an int type; strings default to empty,
 * attachList and bitmapList start as separate empty lists, and headBitmap stays null until an
 * image is assigned.
 */
package com.dormemex.leeanlian.model;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * @description:教练评价对象
 */
public class BECoachEvaluation {
    public String content = "";
    public String nickname = "";
    public String time = "";
    public double mannerRate;
    public double qualityRate;
    public int type;
    public ArrayList<String> attachList = new ArrayList<>();
    public ArrayList<Bitmap> bitmapList = new ArrayList<>();
    public String headImageUrl = "";
    public Bitmap headBitmap;
}
