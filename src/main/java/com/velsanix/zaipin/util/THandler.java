/*
 * Abstract Handler with no added members; AnimationUtils subclasses it anonymously.
 */
package com.velsanix.zaipin.util;

import android.os.Handler;

public abstract class THandler extends Handler {

}
