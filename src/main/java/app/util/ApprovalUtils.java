package app.util;

import api.workflow.TripleString;

import app.offline.db.SyncEntry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Joins the app themes just fetched with the cached ones.
 */
public final class ApprovalUtils {
    /**
     * The fetched themes (head: process name, tail: theme), then each cached theme of a process
     * not fetched again, unless its version is among the stale ones. Either array may be null.
     */
    public static TripleString[] mergeApprovals(SyncEntry[] cached, TripleString[] loaded, List<String> staleVersions) {
        ArrayList<TripleString> merged = new ArrayList<>();
        HashSet<String> names = new HashSet<>();
        if (loaded != null) {
            for (TripleString theme : loaded) {
                merged.add(theme);
                names.add(theme.head);
            }
        }
        if (cached != null) {
            for (SyncEntry entry : cached) {
                if (names.contains(entry.title) || (staleVersions != null && staleVersions.contains(entry.detail))) {
                    continue;
                }
                TripleString theme = new TripleString();
                theme.head = entry.title;
                theme.middle = entry.name;
                theme.tail = entry.status;
                merged.add(theme);
            }
        }
        return merged.toArray(new TripleString[0]);
    }
}
