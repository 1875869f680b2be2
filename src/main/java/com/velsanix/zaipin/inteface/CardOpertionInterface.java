/*
 * Callbacks for job-card actions: delete, edit or switch the state of one EnterpriseJob, or add a
 * new one.
 */
package com.velsanix.zaipin.inteface;

import com.velsanix.zaipin.main.enterprise.EnterpriseJob;

public interface CardOpertionInterface {
	
    void del(EnterpriseJob model);
    
    void edit(EnterpriseJob model);
    
    void add();
    
    void switchState(boolean state,EnterpriseJob model);
}
