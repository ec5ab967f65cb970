/*
 * The fragments are read back from the given saved file through JsonFromFileReader, and their
 * points are appended to a single track segment, so the output keeps the fragment order. Nothing
 * is written to disk here; the caller receives the whole document as one string.
 */
package com.prisavan.ready2run.IOCustomTools;

import com.prisavan.ready2run.FragmentInfo;

import java.io.File;
import java.util.Locale;

/**
 * Writes a finished training's points as GPX 1.1: one track with the given name, one track point
 * per point, fragment after fragment.
 */
public class GPXWriter {

    public static String getGPXfromLoctionList(File f, String name) {
        StringBuilder gpx = new StringBuilder();
        gpx.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<gpx version=\"1.1\" creator=\"Ready2Run\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n")
                .append("<trk><name>").append(escape(name)).append("</name><trkseg>\n");
        for (FragmentInfo fragment : JsonFromFileReader.getFragmentsFromFile(f)) {
            // A fragment whose point list is null adds nothing to the track.
            if (fragment.getPoints() == null) continue;
            for (LocationShort p : fragment.getPoints()) {
                // Locale.US keeps the decimal separator a dot, and seven decimals are printed, so
                // a latitude of 50.00008 becomes 50.0000800.
                gpx.append(String.format(Locale.US, "<trkpt lat=\"%.7f\" lon=\"%.7f\"></trkpt>\n",
                        p.getLatitude(), p.getLongitude()));
            }
        }
        return gpx.append("</trkseg></trk>\n</gpx>\n").toString();
    }

    private static String escape(String text) {
        // The ampersand is replaced first, so the ampersands of the entities added after it are
        // not escaped a second time.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
