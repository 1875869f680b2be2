/*
 * Builds one message from a server JSON object, reading the company name, type, text and creation
 * time.
 */
package com.velsanix.zaipin.main;

import com.velsanix.zaipin.enums.MessageType;

import org.json.JSONObject;

public class TMessage {
    public String company_name;
    public MessageType messageType;
    public String content;
    public long   time;
    public static TMessage parse(JSONObject jData) {
        TMessage notice = new TMessage();
        notice.company_name = jData.optString("company_name");
        notice.messageType = MessageType.getType(jData.optString("type"));
        notice.content = jData.optString("text");
        // The server value is in seconds and is scaled to milliseconds, so 60 becomes 60000; a
        // missing field gives 0.
        notice.time = jData.optLong("created") * 1000;
        return notice;
    }

}
