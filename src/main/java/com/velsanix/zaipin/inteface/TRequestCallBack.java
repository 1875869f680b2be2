package com.velsanix.zaipin.inteface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request result; callers here read jData when success is true, otherwise they show msg.
 */
public interface TRequestCallBack{

    public void callBack(JSONObject jData,JSONArray jArray,String msg,boolean success);

}
