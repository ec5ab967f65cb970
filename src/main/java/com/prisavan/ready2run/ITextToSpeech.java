/*
 * Callback interface whose one method signals that an initialization has completed.
 */
package com.prisavan.ready2run;

public interface ITextToSpeech {
    public void initComplieted();
}
