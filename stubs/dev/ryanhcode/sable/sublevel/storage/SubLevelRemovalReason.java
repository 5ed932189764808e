// Stand-in for the host (Sable physics mod): why a sub-level is removed.
package dev.ryanhcode.sable.sublevel.storage;

public enum SubLevelRemovalReason {
    REMOVED
}
