package com.sun.jna;

/** Version information for the JNA jar and native library. */
interface Version {
    /**
     * Version string of the Java jar; VERSION_NATIVE below is tracked separately.
     */
    final static String VERSION = "4.0.0-SNAPSHOT";

    final static String VERSION_NATIVE = "4.0.0";
}
