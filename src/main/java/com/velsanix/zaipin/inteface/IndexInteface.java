/*
 * A callback that reports a chosen int index together with a String text.
 */
package com.velsanix.zaipin.inteface;

public interface IndexInteface {

    public void callBack(int index,String text);

}
