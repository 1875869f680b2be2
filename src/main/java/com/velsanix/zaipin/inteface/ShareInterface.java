/*
 * A callback that receives the picked ShareType and leaves the sharing work to the implementer.
 */
package com.velsanix.zaipin.inteface;

import com.velsanix.zaipin.enums.ShareType;

public interface ShareInterface {
    
    void share(ShareType shareType);

}
