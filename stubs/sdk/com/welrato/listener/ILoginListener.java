package com.welrato.listener;

import com.welrato.data.UcsReason;

/** Stand-in for the IM SDK's login listener; called on the main looper. */
public interface ILoginListener {

    void onLogin(UcsReason reason);
}
