package com.velsanix.zaipin.inteface;

import com.velsanix.zaipin.model.District;

/**
 * Receives three District levels at once, in the order p, c, d.
 */
public interface DistrictInterface {
    
    public void callback(District p,District c,District d);

}
