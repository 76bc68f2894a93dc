// Stand-in for net.rdrei.android.dirchooser.DirectoryChooserConfig (android-directorychooser: served,
// but its runtime dependency com.gu:option is not). Shrunk names as the callers use them: e() is
// builder(); on the builder d(name) is newDirectoryName, a(allow) allowNewDirectoryNameModification,
// b(allow) allowReadOnlyDirectory, c() build().
package net.rdrei.android.dirchooser;

public final class DirectoryChooserConfig {
    final String newDirectoryName;
    final String initialDirectory;
    final boolean allowReadOnlyDirectory;
    final boolean allowNewDirectoryNameModification;

    private DirectoryChooserConfig(Builder b) {
        newDirectoryName = b.newDirectoryName;
        initialDirectory = b.initialDirectory;
        allowReadOnlyDirectory = b.allowReadOnlyDirectory;
        allowNewDirectoryNameModification = b.allowNewDirectoryNameModification;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static Builder e() {
        return builder();
    }

    public static final class Builder {
        private String newDirectoryName = "";
        private String initialDirectory = "";
        private boolean allowReadOnlyDirectory;
        private boolean allowNewDirectoryNameModification;

        public Builder d(String newDirectoryName) {
            this.newDirectoryName = newDirectoryName;
            return this;
        }

        public Builder a(boolean allow) {
            allowNewDirectoryNameModification = allow;
            return this;
        }

        public Builder b(boolean allow) {
            allowReadOnlyDirectory = allow;
            return this;
        }

        public DirectoryChooserConfig build() {
            return new DirectoryChooserConfig(this);
        }

        public DirectoryChooserConfig c() {
            return build();
        }
    }
}
