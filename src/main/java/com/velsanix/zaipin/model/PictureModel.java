/*
 * An image reference with an id and a URL, built either from JSON by parse or directly with the
 * two-argument constructor.
 */
package com.velsanix.zaipin.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PictureModel implements Serializable {
    public int pictureId;
    public String url;

    public static PictureModel parse(JSONObject jData){
        PictureModel model = new PictureModel();
        // A missing id gives 0 and a missing url gives an empty string.
        model.pictureId = jData.optInt("id");
        model.url = jData.optString("url");
        return model;
    }

    public PictureModel(int pictureId, String url) {
        this.pictureId = pictureId;
        this.url = url;
    }

    public PictureModel() {
    }
}
