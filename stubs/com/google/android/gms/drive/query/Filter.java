// Stand-in for com.google.android.gms.drive.query.Filter of the shut-down Google Drive Android API
// (play-services-drive, not served here; the Drive is kept on the device, see
// com.google.android.gms.drive.DriveStore): a test on an entry's metadata.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public abstract class Filter {
    abstract boolean matches(Metadata metadata);
}
