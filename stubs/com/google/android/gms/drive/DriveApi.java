package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;

/**
 * Stand-in for the Google Drive API: the drive is the folder "drive" beside the app's files
 * folder on this machine, so that uploads can be read back.
 */
public class DriveApi {
    public DriveFolder getRootFolder(GoogleApiClient client) {
        if (!client.isConnected() || !client.hasApi(Drive.API))
            throw new IllegalStateException("GoogleApiClient is not connected to Drive");
        return new DriveFolder(new File(client.getContext().getFilesDir().getParentFile(), "drive"));
    }
}
