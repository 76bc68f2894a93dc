// Stand-in for com.google.android.gms.drive.query.SearchableField of the shut-down Google Drive Android API
// (play-services-drive, not served here; the Drive is kept on the device, see
// com.google.android.gms.drive.DriveStore): the metadata fields a filter can test.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.function.Function;

public final class SearchableField<T> {
    public static final SearchableField<String> MIME_TYPE = new SearchableField<>(Metadata::getMimeType);
    public static final SearchableField<Boolean> TRASHED = new SearchableField<>(Metadata::isTrashed);

    final Function<Metadata, T> value;

    private SearchableField(Function<Metadata, T> value) {
        this.value = value;
    }
}
