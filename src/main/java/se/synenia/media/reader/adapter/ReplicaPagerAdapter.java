/*
 * Supplies a ViewPager with one fragment per replica item and manages those fragments directly
 * through a FragmentManager. A ReplicaAdapter built with attachment lists of 4 decides what each
 * position holds, and most public methods pass straight through to it. instantiateItem and
 * destroyItem only record adds and removes in a shared pending transaction, which finishUpdate
 * commits, so the pager's startUpdate → instantiate/destroy → finishUpdate sequence must run for
 * fragments to appear. Created fragments are cached by position in a SparseArray until destroyItem
 * removes them, and setPrimaryItem shows the menu and user-visible hint of only the current
 * fragment.
 */
package se.synenia.media.reader.adapter;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.synenia.domain.model.Issue;
import se.synenia.media.reader.replica.ReplicaActivity;
import se.synenia.media.reader.replica.ReplicaAttachmentsFragment;
import se.synenia.media.reader.replica.ReplicaSearchBoxes;
import se.synenia.media.reader.replica.ReplicaSpreadFragment;

public class ReplicaPagerAdapter extends PagerAdapter {

    /**
     * Pending transaction shared by instantiateItem and destroyItem; it is null between
     * finishUpdate and the next change.
     */
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryItem = null;

    private final FragmentManager fragmentManager;
    private final ReplicaActivity replicaActivity;
    private final ReplicaSearchBoxes searchBoxes;
    private ReplicaAdapter replicaAdapter;
    /**
     * Set once search boxes go to a fragment and never cleared, so at most one fragment created by
     * this adapter receives them.
     */
    private boolean hasSearchBoxesBeenShown = false;
    /**
     * Fragments keyed by pager position; an entry exists from instantiateItem until destroyItem.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<>();

    public ReplicaPagerAdapter(FragmentManager fm, Issue contextIssue,
                               Issue sourceIssue, ReplicaActivity replicaActivity,
                               ReplicaSearchBoxes searchBoxes, boolean singlePageMode) {
        fragmentManager = fm;
        this.replicaActivity = replicaActivity;
        this.searchBoxes = searchBoxes;
        replicaAdapter = new ReplicaAdapter(contextIssue, sourceIssue, singlePageMode, 4); // TODO: Magic number
    }

    private ReplicaSearchBoxes generateSearchBoxesForPage(ReplicaAdapter.Item page) {
        if (shouldShowSearchBoxesForPage(page)) {
            hasSearchBoxesBeenShown = true;
            return searchBoxes;
        } else {
            return null;
        }
    }

    private boolean shouldShowSearchBoxesForPage(ReplicaAdapter.Item page) {
        if (hasSearchBoxesBeenShown) {
            return false;
        }

        return SearchBoxHelperKt.shouldShowSearchBoxesForPage(page, searchBoxes);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added to the container by its id, so a container without an id can't host
        // them.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns a cached fragment without touching the transaction, so a position isn't added
        // twice.
        Fragment f = fragments.get(position);
        if (null != f) {
            return f;
        }

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        f = createNewFragment(position);

        // New fragments start hidden from the menu and marked not visible; setPrimaryItem turns
        // this on for the current one only.
        f.setMenuVisibility(false);
        f.setUserVisibleHint(false);
        fragments.put(position, f);

        currentTransaction.add(container.getId(), f);
        return f;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Only acts when the primary fragment changes, moving menu visibility and the user-visible
        // hint from the old one to the new one.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            try {
                // Commit immediately, allowing state loss
                currentTransaction.commitNowAllowingStateLoss();
            } catch (IllegalStateException e) {
                // A transaction that can't be committed now (e.g. while another one runs) is
                // committed as soon as the fragment manager can
                currentTransaction.commitAllowingStateLoss();
            }
            // Cleared so the next instantiate or destroy call starts a new transaction.
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returns null, so the pager keeps no adapter state, and restoreState below has nothing to
        // restore.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;

        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // Dropping the cache entry makes a later instantiateItem at this position create a new
        // fragment.
        fragments.remove(position);

        currentTransaction.remove(fragment);
    }

    private Fragment createNewFragment(int position) {
        // Fragments left of the current item get offset 102 and those to the right get 101. The
        // current item gets 101 in single-page mode; in spread mode it gets 102 when the current
        // page index is odd and 101 otherwise.
        int currentPos = replicaActivity.getCurrentItem();

        int offset;
        if (position < currentPos) {
            // Fragment to the left of the current item
            offset = 102;
        } else if (position > currentPos) {
            // Fragment to the right of the current item
            offset = 101;
        } else if (replicaAdapter.getSinglePageMode()) {
            offset = 101;
        } else {
            // Fragment for the current spread, depends on the current page index
            offset = replicaActivity.getPageIndex() % 2 != 0
                    ? 102
                    : 101;
        }

        return createNewFragment(position, offset);
    }

    private Fragment createNewFragment(int position, int offset) {
        ReplicaAdapter.Item item = replicaAdapter.getItem(position);

        // Page and spread items both get a spread fragment with any search boxes; attachment items
        // get an attachments fragment. Anything else returns null.
        if (item.isPage() || item.isSpread()) {
            return ReplicaSpreadFragment.newInstance(item, generateSearchBoxesForPage(item), offset);
        } else if (item.isAttachment()) {
            return ReplicaAttachmentsFragment.newInstance(item, offset, getSinglePageMode());
        }
        return null;
    }

    /******************************* Extra delegate methods *********************************/

    public final int getAttachmentPosByItemPos(int itemPos) {
        return replicaAdapter.getAttachmentPosByItemPos(itemPos);
    }

    @Override
    public int getCount() {
        return replicaAdapter.getItemCount();
    }

    /**
     * Get fragment or null if no fragment at position.
     */
    public Fragment getExistingFragment(int position) {
        return fragments.get(position);
    }

    /**
     * Get fragments created so far.
     */
    public List<Fragment> getFragments() {
        // Keys are sorted so the fragments come back in pager position order.
        List<Integer> keys = new ArrayList<>();

        for (int i = 0; i < fragments.size(); i++) {
            keys.add(fragments.keyAt(i));
        }

        Collections.sort(keys);

        List<Fragment> ret = new ArrayList<>();
        for (int key : keys) {
            ret.add(fragments.get(key));
        }

        return ret;
    }

    public ReplicaAdapter.Item getItem(int position) {
        return replicaAdapter.getItem(position);
    }

    public final int getItemPosByAttachmentPos(int attPos) {
        return replicaAdapter.getItemPosByAttachmentPos(attPos);
    }

    public final int getItemPosByPagePos(int pagePos) {
        return replicaAdapter.getItemPosByPagePos(pagePos);
    }

    @Override
    public int getItemPosition(Object object) {
        // -1 is PagerAdapter.POSITION_UNCHANGED, so on notifyDataSetChanged the pager keeps each
        // existing fragment where it is.
        return -1;
    }

    public ReplicaAdapter.Item getPage(int pagePos) {
        return replicaAdapter.getPage(pagePos);
    }

    public ReplicaAdapter.Item getPage(ReplicaAdapter.ItemPredicate predicate) {
        return replicaAdapter.getPage(predicate);
    }

    public final int getPageIndexOnSpreadByPagePos(int pagePos) {
        return replicaAdapter.getPageIndexOnSpreadByPagePos(pagePos);
    }

    public final int getPagePos(int spreadPos) {
        return replicaAdapter.getPagePos(spreadPos);
    }

    public final int getPagePos(int spreadPos, int pageNo) {
        return replicaAdapter.getPagePos(spreadPos, pageNo);
    }

    public final int getPagePosByItemPos(int itemPos) {
        return replicaAdapter.getPagePosByItemPos(itemPos);
    }

    public final int getSpreadPosBySpreadId(int spreadId) {
        return replicaAdapter.getSpreadPosBySpreadId(spreadId);
    }

    /**
     * Uses the page-to-item conversion, not ReplicaAdapter.getPosByPage, so the argument is a page
     * position rather than a page number.
     */
    public int getPosByPage(int pagePos) {
        return this.replicaAdapter.getItemPosByPagePos(pagePos);
    }

    public boolean getSinglePageMode() {
        return replicaAdapter.getSinglePageMode();
    }

    public final int getSpreadPos(int pagePos) {
        return replicaAdapter.getSpreadPos(pagePos);
    }

    public final int getSpreadPosByItemPos(int itemPos) {
        return replicaAdapter.getSpreadPosByItemPos(itemPos);
    }

    public ReplicaAdapter.Item getSpread(int spreadPos) {
        return replicaAdapter.getSpread(spreadPos);
    }

    public ReplicaAdapter.Item getSpread(ReplicaAdapter.ItemPredicate predicate) {
        return replicaAdapter.getSpread(predicate);
    }

}
