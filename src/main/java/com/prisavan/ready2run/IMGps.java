/*
 * Observer interface through which CGpsManager reports fix changes, filtered moves and raw
 * coordinates.
 */
package com.prisavan.ready2run;

import android.location.Location;

public interface IMGps {
    void lFixFound();
    void lFixLost();
    void lChangedLocation(double distDif, Location location);
    void changeRawCoordinates(Location l, double dist);
}
