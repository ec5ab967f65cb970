package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a Google Drive folder: a folder on this machine.
 */
public class DriveFolder {
    private final File mDir;

    DriveFolder(File dir) {
        mDir = dir;
    }

    /**
     * Writes to a local folder at once, whereas Google Drive stores files on its servers.
     */
    public File createFile(GoogleApiClient client, String title, String content) throws IOException {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected");
        if (!mDir.isDirectory() && !mDir.mkdirs()) throw new IOException("Cannot create " + mDir);
        File file = new File(mDir, title);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
        return file;
    }
}
