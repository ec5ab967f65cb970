/*
 * Callback contract for receiving the voice and auto-pause choices together.
 */
package com.prisavan.ready2run.Dialogs;

public interface SettingsDialogCallback {
        void changeValues(boolean voiceChoice, boolean autoPauseChoice);
}
