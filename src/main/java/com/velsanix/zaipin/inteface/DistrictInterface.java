package com.velsanix.zaipin.inteface;

import com.velsanix.zaipin.model.District;

/**
 * Receives three District levels at once, in the order province, city, district.
 */
public interface DistrictInterface {
    
    public void callback(District province,District city,District district);

}
