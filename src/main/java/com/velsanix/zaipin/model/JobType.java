/*
 * Pairs a job type's display name with its id string, both given to the single constructor.
 */
package com.velsanix.zaipin.model;

import java.io.Serializable;

public class JobType implements Serializable {
    //工作类型名称
    public String jobTypeName;
    //id字符串
    public String idStr;

    public JobType(String jobTypeName, String idStr) {
        this.jobTypeName = jobTypeName;
        this.idStr = idStr;
    }
}
