package com.welsatec.util;

public interface OnJniListener
{
    /** The engine asks to buy an item. */
    public void onStartIap(int item);
}
