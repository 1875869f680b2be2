/*
 * A single callback method that reports one boolean result to its implementer.
 */
package com.velsanix.zaipin.inteface;

public interface CallBackInterface {

    /**
     * 回调方法
     * @param flag
     */
    public void callback(boolean flag);
    
}
