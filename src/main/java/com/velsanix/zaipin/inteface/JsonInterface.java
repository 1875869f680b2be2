package com.velsanix.zaipin.inteface;

import org.json.JSONObject;

/**
 * Hands over an already decoded JSONObject, with an int type chosen by the caller.
 */
public interface JsonInterface {
    
    public void parse(JSONObject object,int type);

}
