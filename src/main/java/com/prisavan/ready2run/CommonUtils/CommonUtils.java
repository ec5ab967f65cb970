/*
 * Character codes for fragment states and speed feedback, plus integer training states that are
 * compared by range. Several codes share one character ('f', 'n', 's'), so comparisons cannot tell
 * those constants apart.
 */
package com.prisavan.ready2run.CommonUtils;

public class CommonUtils {
    public static final char FS_NOT_STARTED = 'n';
    public static final char FS_OVER = 'f';
    public static final char FS_STARTED = 's';
    public static final char FS_INTERVAL = 'i';
    public static final char FS_FAILED = 'f';
    public static final char FS_COMPLITED = 'c';
    public static final char FS_SPEED_OK = 'n';
    public static final char FS_SPEED_UP = 's';
    public static final char FS_INFINITY = 'q';


    public static final int  TRAINING_ACTIVE = 1;
    public static final int  TRAINING_FINISHED = 3;
    public static final int  TRAINING_ENDED = 10;
    public static final int  BEFOR_TRAINING = 0;

}
