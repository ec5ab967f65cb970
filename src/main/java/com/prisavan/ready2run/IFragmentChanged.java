/*
 * Callback with a single notification that a fragment has finished.
 */
package com.prisavan.ready2run;

public interface IFragmentChanged {
    void fragmentFinished();
}
