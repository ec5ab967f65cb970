package com.prisavan.ready2run.IOCustomTools;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

/**
 * Base of the screens that export to Google Drive: it holds the API client and uploads text files
 * to the Drive root folder.
 */
public class GDriveActivity extends AppCompatActivity {

    protected GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .build();
    }

    public void uploadFile(String name, String content) {
        if (!mGoogleApiClient.isConnected()) mGoogleApiClient.connect();
        try {
            Drive.DriveApi.getRootFolder(mGoogleApiClient).createFile(mGoogleApiClient, name, content);
            Toast.makeText(this, "File " + name + " uploaded", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Upload failed", Toast.LENGTH_SHORT).show();
        }
    }
}
