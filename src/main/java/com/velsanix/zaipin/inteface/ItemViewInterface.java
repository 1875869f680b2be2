/*
 * A click callback that hands over an ImageView and a TextView, plus text, colour and type values
 * for the implementer to apply.
 */
package com.velsanix.zaipin.inteface;

import android.widget.ImageView;
import android.widget.TextView;

public interface ItemViewInterface {
    
    public void click(ImageView image_color, TextView tv_type, String text,String text_color,String type,
            int tv_color,int bg_color);

}
