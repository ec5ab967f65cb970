package com.prisavan.ready2run.IOCustomTools;

import java.util.Locale;

/**
 * Turns times and distances into the texts the screens show; decimals always use a dot.
 */
public class FormatTool {

    /**
     * 125 gives "02:05"; minutes grow past two digits.
     */
    public static String secondsToTimeString(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 3725 gives "01:02:05".
     */
    public static String secondsToHHMMSS(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    public static String doubleToFormatedString(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * Pace in minutes per km, as mm:ss: 5.5 gives "05:30".
     */
    public static String getPaceString(double minutesPerKm) {
        return secondsToTimeString((int) Math.round(minutesPerKm * 60));
    }
}
