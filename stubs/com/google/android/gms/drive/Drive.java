package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for the Google Drive entry point of Google Play services.
 */
public final class Drive {
    public static final Api API = new Api("drive");
    public static final DriveApi DriveApi = new DriveApi();
}
