package com.velsanix.zaipin.inteface;

import org.json.JSONObject;

/**
 * Hands over an already decoded JSONObject, with an int index chosen by the caller.
 */
public interface JsonInterface {
    
    public void parse(JSONObject object,int index);

}
