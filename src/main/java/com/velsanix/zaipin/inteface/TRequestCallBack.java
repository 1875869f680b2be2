package com.velsanix.zaipin.inteface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request result; callers here read jData when flag is true, otherwise they show msg.
 */
public interface TRequestCallBack{

    public void callBack(JSONObject jData,JSONArray jArray,String msg,boolean flag);

}
