// Stand-in for com.google.android.gms.drive.query.SortOrder of the shut-down Google Drive Android API
// (play-services-drive, not served here; the Drive is kept on the device, see
// com.google.android.gms.drive.DriveStore): the order of query results.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.Comparator;

public final class SortOrder {
    final Comparator<Metadata> order;

    private SortOrder(Comparator<Metadata> order) {
        this.order = order;
    }

    public static class Builder {
        private Comparator<Metadata> order;

        public Builder addSortDescending(SortableField field) {
            Comparator<Metadata> c = field.order.reversed();
            order = order == null ? c : order.thenComparing(c);
            return this;
        }

        public SortOrder build() {
            return new SortOrder(order);
        }
    }
}
