/*
 * Language codes stored in preferences, and a mutable global debug switch.
 */
package com.prisavan.ready2run.IOCustomTools;

public abstract class Consts {
    public static final int LANGUAGE_US = 1;
    public static final int LANGUAGE_UK = 2;

    public static boolean debug = false;
}
