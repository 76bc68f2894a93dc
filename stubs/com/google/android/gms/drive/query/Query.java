// Stand-in for com.google.android.gms.drive.query.Query of the shut-down Google Drive Android API
// (play-services-drive, not served here; the Drive is kept on the device, see
// com.google.android.gms.drive.DriveStore): all its filters must match; results come in its sort order if one is set.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

import java.util.ArrayList;
import java.util.List;

public final class Query {
    private final List<Filter> filters;
    private final SortOrder sortOrder;

    private Query(List<Filter> filters, SortOrder sortOrder) {
        this.filters = filters;
        this.sortOrder = sortOrder;
    }

    /** The entries that match, sorted. */
    public List<Metadata> apply(List<Metadata> entries) {
        List<Metadata> out = new ArrayList<>();
        for (Metadata m : entries) {
            boolean ok = true;
            for (Filter f : filters) ok &= f.matches(m);
            if (ok) out.add(m);
        }
        if (sortOrder != null && sortOrder.order != null) out.sort(sortOrder.order);
        return out;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();
        private SortOrder sortOrder;

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Builder setSortOrder(SortOrder sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        public Query build() {
            return new Query(new ArrayList<>(filters), sortOrder);
        }
    }
}
