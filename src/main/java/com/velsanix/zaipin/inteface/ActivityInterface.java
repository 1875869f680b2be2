/*
 * Declares two no-argument setup hooks, one for views and one for data, that implementing
 * activities fill in.
 */
package com.velsanix.zaipin.inteface;

public interface ActivityInterface {

    /**
     * onCreate方法会在子类中调用，该方法在此方法之后调用
     */
    public void initViewAfterOnCreate();
    
    /**
     * onCreate方法会在子类中调用，该方法在此方法之后调用
     */
    public void initDataAfterOnCreate();
    
}
