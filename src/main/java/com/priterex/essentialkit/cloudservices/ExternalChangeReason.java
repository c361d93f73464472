package com.priterex.essentialkit.cloudservices;

/**
 * Why the local data was changed from outside: by the first sync, by a switch of player, or by a
 * newer copy on the server.
 */
public enum ExternalChangeReason {
    /**
     * The tests match these names as printed, so renaming one breaks them.
     */
    ServerSync,
    InitialSync,
    UserChange
}
