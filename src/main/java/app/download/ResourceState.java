/*
 * Describes the state of a downloadable resource as one of six subclasses, each with a label
 * string distinct from its toString text. Five hold no data and are shared through an INSTANCE
 * field, with equality decided by type alone, so a separately constructed copy still equals the
 * shared one; DownloadingState carries a progress number and compares by it. isReady splits the
 * states into three idle ones and three busy ones.
 */
package app.download;


public abstract class ResourceState {
    /**
     * Lowercase identifier such as "out_of_sync", which is not the same text that toString
     * returns.
     */
    public final String label;

    public ResourceState(String str) {
        this.label = str;
    }

    // True when no download, removal or sync is in progress.
    public final boolean isReady() {
        // Downloading, Removing and Syncing give false; for example, a DownloadingState at any
        // progress is not ready.
        return (this instanceof UnavailableState) || (this instanceof AvailableState) || (this instanceof OutOfSyncState);
    }

    public static final class UnavailableState extends ResourceState {
        public static final UnavailableState INSTANCE = new UnavailableState("unavailable");

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof UnavailableState;
        }

        @Override
        public final int hashCode() {
            // Fixed constant: all instances are equal, so they must share one hash.
            return -703956750;
        }

        @Override
        public final String toString() {
            return "Unavailable";
        }

        public UnavailableState(String str) {
            super(str);
        }
    }

    public static final class DownloadingState extends ResourceState {
        /**
         * No range is enforced here; any int is accepted, including negative values.
         */
        public final int progress;

        public DownloadingState() {
            // Starts at progress 0, so it equals new DownloadingState(0).
            this(0);
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof DownloadingState)) {
                return false;
            }
            // Only progress matters: DownloadingState(40) equals another DownloadingState(40) but
            // not DownloadingState(41).
            return this.progress == ((DownloadingState) obj).progress;
        }

        @Override
        public final int hashCode() {
            // Using the progress itself keeps the hashes of equal states equal.
            return this.progress;
        }

        @Override
        public final String toString() {
            return "Downloading(progress=" + this.progress + ")";
        }

        public DownloadingState(int i) {
            // The label is fixed here, unlike the other states, which receive it as a constructor
            // argument.
            super("downloading");
            this.progress = i;
        }
    }

    public static final class RemovingState extends ResourceState {
        public static final RemovingState INSTANCE = new RemovingState("removing");

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof RemovingState;
        }

        @Override
        public final int hashCode() {
            // Constant hash, as with every state here that carries no data.
            return -2115701025;
        }

        @Override
        public final String toString() {
            return "Removing";
        }

        public RemovingState(String str) {
            super(str);
        }
    }

    public static final class AvailableState extends ResourceState {
        public static final AvailableState INSTANCE = new AvailableState("available");

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof AvailableState;
        }

        @Override
        public final int hashCode() {
            return 1116335083;
        }

        @Override
        public final String toString() {
            return "Available";
        }

        public AvailableState(String str) {
            super(str);
        }
    }

    public static final class SyncingState extends ResourceState {
        /**
         * Syncing counts as busy in isReady, while OutOfSync counts as idle.
         */
        public static final SyncingState INSTANCE = new SyncingState("syncing");

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof SyncingState;
        }

        @Override
        public final int hashCode() {
            return 838202633;
        }

        @Override
        public final String toString() {
            return "Syncing";
        }

        public SyncingState(String str) {
            super(str);
        }
    }

    public static final class OutOfSyncState extends ResourceState {
        public static final OutOfSyncState INSTANCE = new OutOfSyncState("out_of_sync");

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            return obj instanceof OutOfSyncState;
        }

        @Override
        public final int hashCode() {
            // Constant because equality ignores everything but the type.
            return -1228627166;
        }

        @Override
        public final String toString() {
            return "OutOfSync";
        }

        public OutOfSyncState(String str) {
            super(str);
        }
    }
}
