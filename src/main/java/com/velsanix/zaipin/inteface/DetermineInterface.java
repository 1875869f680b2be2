/*
 * A single callback that receives one DetermineType value chosen by the caller.
 */
package com.velsanix.zaipin.inteface;

import com.velsanix.zaipin.enums.DetermineType;

public interface DetermineInterface {

    void callback(DetermineType determineType);
    
}
