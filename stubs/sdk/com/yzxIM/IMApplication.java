package com.yzxIM;

import android.app.Application;

/** Stand-in for the IM SDK's application base class: a plain Application. */
public class IMApplication extends Application {
}
