/*
 * Pairs an UpdateType with either a loading flag or a data string; each constructor sets only one
 * of them, leaving the other at false or null.
 */
package com.velsanix.zaipin.model;

import com.velsanix.zaipin.enums.UpdateType;

public class UpdateTypeModel {
    public boolean showLoading;
    public String data;
    public UpdateType updateType;

    public UpdateTypeModel(boolean showLoading, UpdateType updateType) {
        this.showLoading = showLoading;
        this.updateType = updateType;
    }

    public UpdateTypeModel(String data, UpdateType updateType) {
        this.data = data;
        this.updateType = updateType;
    }
}
