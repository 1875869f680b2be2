/*
 * Loads the system partition's build.prop into a Properties object when an instance is created.
 * newInstance passes on the IOException if the file can't be opened or read, and the stream is
 * closed in either case.
 */
package com.velsanix.zaipin.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The system's build.prop, read once at start.
 */
public class BuildProperties {
    private final Properties properties = new Properties();

    private BuildProperties() throws IOException {
        try (InputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        }
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }
}
