// Stand-in for com.google.android.gms.drive.query.SortableField of the shut-down Google Drive Android API
// (play-services-drive, not served here; the Drive is kept on the device, see
// com.google.android.gms.drive.DriveStore): the metadata fields results can be sorted by.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Comparator;

public final class SortableField {
    public static final SortableField MODIFIED_DATE = new SortableField(Comparator.comparing(Metadata::getModifiedDate));

    final Comparator<Metadata> order;

    private SortableField(Comparator<Metadata> order) {
        this.order = order;
    }
}
