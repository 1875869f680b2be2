/*
 * A callback that receives a raw String plus an int type chosen by the caller.
 */
package com.velsanix.zaipin.inteface;

public interface JsonStrInterface {
    
    public void parse(String string,int type);

}
