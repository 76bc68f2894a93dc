// Stand-in for com.google.android.gms.drive.query.Filters of the shut-down Google Drive Android API
// (play-services-drive, not served here; the Drive is kept on the device, see
// com.google.android.gms.drive.DriveStore): eq(field, value) and and(filters...).
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Objects;

public final class Filters {
    private Filters() {
    }

    public static <T> Filter eq(SearchableField<T> field, T value) {
        return new Filter() {
            @Override
            boolean matches(Metadata metadata) {
                return Objects.equals(field.value.apply(metadata), value);
            }
        };
    }

    public static Filter and(Filter filter, Filter... filters) {
        return new Filter() {
            @Override
            boolean matches(Metadata metadata) {
                if (!filter.matches(metadata)) return false;
                for (Filter f : filters) {
                    if (!f.matches(metadata)) return false;
                }
                return true;
            }
        };
    }
}
