/*
 * Keeps per-item state of the replica pager, its item and a scroll position, in a process-wide
 * registry, so the state outlives the fragments that show it. fromId returns the one member for an
 * issue, position and kind, creating it on first request. saveInstanceState writes just those
 * three keys, and fromBundle uses them to find the same member again. If the registry is empty by
 * then, fromBundle yields a fresh member with no item and scroll position 0. No shown code removes
 * a member from the registry.
 */
package se.synenia.media.reader.replica;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.media.reader.adapter.ReplicaAdapter;

/**
 * What a replica pager item keeps beyond its fragment objects: the item and which half of a
 * spread it shows (101 the left, 102 the right). One per issue, item position and kind of item.
 */
public class ReplicaPersistentMember {

    private static final String KEY_CONTEXT_ISSUE = "replica_member_context_issue";
    private static final String KEY_POSITION = "replica_member_position";
    private static final String KEY_IS_PAGE = "replica_member_is_page";
    /**
     * Keyed by the identifier's string form, the position and the flag, joined with slashes.
     * Shared by all callers; it is only touched inside the synchronized fromId.
     */
    private static final Map<String, ReplicaPersistentMember> MEMBERS = new HashMap<>();

    private final IssueIdentifier contextIssueIdentifier;
    private final int itemPosition;
    private final boolean isPage;
    private ReplicaAdapter.Item item = null;
    private int scrollPosition = 0;

    private ReplicaPersistentMember(IssueIdentifier contextIssueIdentifier, int itemPosition, boolean isPage) {
        this.contextIssueIdentifier = contextIssueIdentifier;
        this.itemPosition = itemPosition;
        this.isPage = isPage;
    }

    /**
     * Synchronized, so two threads asking for the same key get the same member.
     */
    public static synchronized ReplicaPersistentMember fromId(IssueIdentifier contextIssueIdentifier, int position,
                                                              boolean isPage) {
        // Relies on IssueIdentifier's string form: two identifiers with equal strings share a
        // member.
        String key = contextIssueIdentifier + "/" + position + "/" + isPage;
        ReplicaPersistentMember member = MEMBERS.get(key);
        if (member == null) {
            member = new ReplicaPersistentMember(contextIssueIdentifier, position, isPage);
            MEMBERS.put(key, member);
        }
        return member;
    }

    /** The member saved in the bundle, or null when it holds none. */
    public static ReplicaPersistentMember fromBundle(Bundle bundle) {
        // The position key marks a bundle written by saveInstanceState; any other bundle gives
        // null.
        if (bundle == null || !bundle.containsKey(KEY_POSITION)) {
            return null;
        }
        return fromId(bundle.getParcelable(KEY_CONTEXT_ISSUE), bundle.getInt(KEY_POSITION), bundle.getBoolean(KEY_IS_PAGE));
    }

    public void saveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_CONTEXT_ISSUE, contextIssueIdentifier);
        outState.putInt(KEY_POSITION, itemPosition);
        outState.putBoolean(KEY_IS_PAGE, isPage);
    }

    public ReplicaAdapter.Item getItem() {
        return item;
    }

    public void setItem(ReplicaAdapter.Item item) {
        this.item = item;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public int getItemPosition() {
        return itemPosition;
    }
}
