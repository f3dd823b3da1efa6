/*
 * Turns an issue's replica spreads into a flat list of items that a pager shows, and maps
 * positions between pages, spreads, items and attachments. The constructor builds a page list and
 * a spread list from the same spreads, then uses one of them as the item list depending on
 * single-page mode. It fills two int arrays that convert page positions to spread positions and
 * back. If the bucket size is positive, it appends attachment items built from insert issues after
 * the page or spread items. The public lookups only read this state, so each position they return
 * refers to the list fixed at construction.
 */
package se.synenia.media.reader.adapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.ReplicaPage;
import se.synenia.domain.model.ReplicaSpread;
import se.synenia.media.reader.utils.ArrayUtils;

public class ReplicaAdapter {
    private static final String TAG = ReplicaAdapter.class.getSimpleName();

    /**
     * One pager entry: a page, a spread or an attachment group. A page item also carries its
     * spread, while an attachment item has neither page nor spread but non-null attachment lists.
     */
    public static class Item {
        final Issue contextIssue;
        final Issue sourceIssue;
        final ReplicaPage page;
        final ReplicaSpread spread;
        final List<InsertIssue> attachments1;
        final List<InsertIssue> attachments2;
        final int position;
        final int sourcePosition;

        public Item(Issue contextIssue, Issue sourceIssue, ReplicaSpread spread, int position, int sourcePosition) {
            this(contextIssue, sourceIssue, null, spread, position, sourcePosition);
        }

        public Item(Issue contextIssue, Issue sourceIssue, ReplicaPage page, ReplicaSpread spread, int position, int sourcePosition) {
            this.contextIssue = contextIssue;
            this.sourceIssue = sourceIssue;
            this.page = page;
            this.spread = spread;

            attachments1 = null;
            attachments2 = null;
            this.position = position;
            this.sourcePosition = sourcePosition;
        }

        /**
         * Copies both attachment lists into new lists, so later changes to the caller's lists
         * don't reach the item; neither argument may be null. The source position is always 0
         * here.
         */
        public Item(Issue contextIssue, Issue sourceIssue, List<InsertIssue> atts1, List<InsertIssue> atts2, int position) {
            this.contextIssue = contextIssue;
            this.sourceIssue = sourceIssue;
            this.page = null;
            this.spread = null;

            attachments1 = new ArrayList<>();
            attachments2 = new ArrayList<>();
            attachments1.addAll(atts1);
            attachments2.addAll(atts2);
            this.position = position;
            sourcePosition = 0;
        }

        public Issue getContextIssue() {
            return contextIssue;
        }

        public Issue getSourceIssue() {
            return sourceIssue;
        }

        public ReplicaSpread getSpread() {
            return spread;
        }

        public ReplicaPage getPage() {
            return page;
        }

        public List<InsertIssue> getAttachments1() {
            return attachments1;
        }

        public List<InsertIssue> getAttachments2() {
            return attachments2;
        }

        public int getPosition() {
            return position;
        }

        public int getSourcePosition() {
            return sourcePosition;
        }

        public IssueIdentifier getContextIssueIdentifier() {
            return contextIssue != null ? contextIssue.getIdentifier() : null;
        }

        /**
         * Checks page before spread because a page item also has its spread set, so testing spread
         * first would report every page as SPREAD.
         */
        public ItemType getType() {
            if (isPage()) {
                return ItemType.PAGE;
            } else if (isSpread()) {
                return ItemType.SPREAD;
            } else if (isAttachment()) {
                return ItemType.ATTACHMENT;
            }
            return ItemType.INVALID;
        }

        /**
         * Only the spread null check guards the next line, so a spread item must have a non-null
         * source issue.
         */
        public boolean equalsSpread(IssueIdentifier sourceIssueIdentifier, int spreadId) {
            if (spread == null) return false;
            if (!sourceIssue.getIdentifier().equals(sourceIssueIdentifier)) return false;
            return spread.getId() == spreadId;
        }

        public boolean isAttachment() {
            return attachments1 != null || attachments2 != null;
        }

        public boolean isPage() {
            return page != null;
        }

        public boolean isSpread() {
            return spread != null;
        }
    }

    public enum ItemType {
        INVALID, PAGE, SPREAD, ATTACHMENT
    }

    protected Issue contextIssue;
    protected Issue issue;
    /**
     * Chooses whether items holds one entry per page or one per spread; attachment grouping also
     * depends on it.
     */
    private final boolean singlePageMode;
    /**
     * Number of insert issues per attachment list; zero or less means no attachment items are
     * added.
     */
    private final int attachmentBucketSize;
    // Masters
    private final List<Item> pages = new ArrayList<>();
    private final List<Item> spreads = new ArrayList<>();
    // Slaves
    private final int[] spreadToPagePositions;
    private final int[] pageToSpreadPositions;
    // Actual worker
    private List<Item> items;

    /**
     * Index of the first attachment item, which equals the count of page or spread items; it
     * equals items.size() when no attachments were added.
     */
    private final int firstAttachmentItem; // Considered at last

    public ReplicaAdapter(Issue contextIssue, Issue issue, boolean singlePageMode, int attachmentBucketSize) {
        this.contextIssue = contextIssue;
        this.issue = issue;
        this.singlePageMode = singlePageMode;
        this.attachmentBucketSize = attachmentBucketSize;

        if (issue != null) {
            List<Item> pagesPre = collectPages();
            List<Item> spreadsPre = collectSpreads();

            pages.addAll(pagesPre);
            spreads.addAll(spreadsPre);

            // The chosen list itself becomes items, so adding attachments later changes it but not
            // the copies in pages and spreads.
            if (singlePageMode) {
                items = pagesPre;
            } else {
                items = spreadsPre;
            }

            spreadToPagePositions = new int[spreadsPre.size()];
            pageToSpreadPositions = new int[pagesPre.size()];

            Item spreadPrev = null;
            int spreadPos = 0;
            int pagePos = 0;
            // Builds running sums of page counts; for example, spreads with 1, 2 and 2 pages give
            // spreadToPagePositions [0, 1, 3] and pageToSpreadPositions [0, 1, 1, 2, 2]. Each step
            // fills the page entries of the previous spread, so the last spread is handled after
            // the loop.
            for (Item spread : spreadsPre) {

                if (spreadPrev == null) {
                    spreadToPagePositions[spreadPos] = 0;
                } else {
                    spreadToPagePositions[spreadPos] = spreadToPagePositions[spreadPos - 1]
                            + spreadPrev.spread.getPageCount();
                    // Fill pagePos to spreadPos nearest spread to left
                    for (int page = 0; page < spreadPrev.spread.getPageCount(); page++) {
                        pageToSpreadPositions[pagePos] = spreadPos - 1;
                        pagePos++;
                    }
                }

                spreadPrev = spread;
                spreadPos++;
            }
            // Each spread's getPageCount must agree with the pages collected from it, or pagePos
            // runs past pageToSpreadPositions or leaves trailing entries at 0.
            if (spreadPrev != null) {
                // Last page to last spread
                for (int page = 0; page < spreadPrev.spread.getPageCount(); page++) {
                    pageToSpreadPositions[pagePos] = spreadsPre.size() - 1;
                    pagePos++;
                }
            }

            // Read before the attachments are appended, so it marks where they begin.
            firstAttachmentItem = this.items.size();

            // Attachments
            if (attachmentBucketSize > 0) {
                // Attachment positions continue from the item count, so the first attachment's
                // position equals its index in items.
                List<Item> attachments = collectAttachments(this.items.size());
                this.items.addAll(attachments);
            }

        } else {
            spreadToPagePositions = new int[0];
            pageToSpreadPositions = new int[0];

            items = new ArrayList<>();
            firstAttachmentItem = this.items.size();

        }
    }

    private List<Item> collectAttachments(int firstSourcePosition) {
        final List<Item> attachments;
        // Without a context issue the inserts come from the shown issue itself; with one, only the
        // context issue's inserts are used.
        if (contextIssue == null) {
            attachments = collectAttachments(issue, firstSourcePosition);
        } else {
            attachments = contextIssue.getInsertIssues().isEmpty()
                    ? Collections.emptyList()
                    : collectAttachments(contextIssue, firstSourcePosition);
        }

        return attachments;
    }

    /**
     * The parameter shadows the contextIssue field, but the Item constructor still receives the
     * issue field as the source issue.
     */
    private List<Item> collectAttachments(Issue contextIssue, int firstSourcePosition) {
        List<InsertIssue> insertIssues = contextIssue.getInsertIssues();
        if (insertIssues.isEmpty()) return Collections.emptyList();

        // Separate in buckets of size attachmentBucketSize
        List<List<InsertIssue>> buckets = new ArrayList<>();
        {
            List<InsertIssue> bucket = new ArrayList<>();
            // The issue itself leads the first bucket, so with a bucket size of 4 and five inserts
            // the buckets are [self, a, b, c] and [d, e].
            bucket.add(new InsertIssue(contextIssue)); // Add self as first insert issue
            for (InsertIssue insertIssue : insertIssues) {
                bucket.add(insertIssue);
                if (bucket.size() >= attachmentBucketSize) {
                    buckets.add(bucket);
                    bucket = new ArrayList<>();
                }
            }
            if (!bucket.isEmpty()) buckets.add(bucket);
        }

        List<Item> ret = new ArrayList<>();
        // Single-page mode gives one item per bucket with an empty second list. Spread mode pairs
        // consecutive buckets in one item, and an odd last bucket gets an empty second list; the
        // two buckets above become one item.
        if (singlePageMode) {
            for (List<InsertIssue> atts : buckets) {
                ret.add(new Item(contextIssue, issue, atts, new ArrayList<>(), ret.size() + firstSourcePosition));
            }
        } else {
            Iterator<List<InsertIssue>> bucketIterator = buckets.iterator();
            while (bucketIterator.hasNext()) {
                List<InsertIssue> atts1 = bucketIterator.next();
                List<InsertIssue> atts2 = bucketIterator.hasNext() ? bucketIterator.next() : new ArrayList<>();
                ret.add(new Item(contextIssue, issue, atts1, atts2, ret.size() + firstSourcePosition));
            }
        }

        return ret;
    }

    private List<Item> collectPages() {
        // Single-element array so the lambda can advance the counter; positions run 0, 1, 2, …
        // across every page of every spread in order.
        final int[] position = new int[1];
        position[0] = 0;
        List<Item> ret = new ArrayList<>();
        for (ReplicaSpread spread : issue.getReplicaSpreads()) {
            ret.addAll(ArrayUtils.convert(spread.getPages(), page -> createPageItem(spread, position, page)));

        }
        return ret;
    }

    private List<Item> collectSpreads() {
        final int[] position = new int[1];
        position[0] = 0;
        List<Item> ret = new ArrayList<>();
        ret.addAll(ArrayUtils.convert(issue.getReplicaSpreads(),
                spread -> createSpreadItem(position, spread)));

        return ret;
    }

    private Item createPageItem(ReplicaSpread spread, int[] position, ReplicaPage page) {
        Item item = new Item(contextIssue, issue, page, spread, position[0], position[0]);
        position[0]++;
        return item;
    }

    private Item createSpreadItem(int[] position, ReplicaSpread spread) {
        Item item = new Item(contextIssue, issue, spread, position[0], position[0]);
        position[0]++;
        return item;
    }

    /**
     * Counts the non-empty attachment lists in the attachment items before itemPos. For example,
     * two spread-mode attachment items that each have two non-empty lists give 2 for the second
     * item. In single-page mode the second list is always empty, so the result is the number of
     * earlier attachment items.
     */
    public final int getAttachmentPosByItemPos(int itemPos) {
        if (itemPos < 0 || itemPos >= items.size())
            return -1;

        if (!items.get(itemPos).isAttachment())
            return -1;

        int numAttachments = 0;
        // The range ends at firstAttachmentItem, so the break only fires on a non-attachment item
        // inside that range.
        for (int i = itemPos - 1; i >= firstAttachmentItem; i--) {
            Item item = items.get(i);
            if (!item.isAttachment())
                break;

            if (!item.attachments1.isEmpty())
                numAttachments++;
            if (!item.attachments2.isEmpty())
                numAttachments++;
        }

        return numAttachments;
    }

    public Item getItem(int index) {
        if (index < 0 || index >= items.size())
            return null;

        return items.get(index);
    }

    /**
     * Get item count.
     * <p>
     * Accounts for pages, spreads and attachments.
     */
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inverse of getAttachmentPosByItemPos: walks attachment items counting non-empty lists until
     * the count reaches attPos. With two lists per item, attPos 3 gives firstAttachmentItem + 1;
     * -1 when attPos is negative, too large or there are no attachments.
     */
    public final int getItemPosByAttachmentPos(int attPos) {
        int itemPos = -1;

        if (attPos >= 0 && firstAttachmentItem < items.size()) {
            int numAttachments = 0;
            for (int i = firstAttachmentItem; i < items.size(); i++) {
                Item item = items.get(i);
                if (!item.attachments1.isEmpty()) {
                    if (numAttachments == attPos) {
                        itemPos = i;
                        break;
                    }
                    numAttachments++;
                }
                if (!item.attachments2.isEmpty()) {
                    if (numAttachments == attPos) {
                        itemPos = i;
                        break;
                    }
                    numAttachments++;
                }
            }
        }

        return itemPos;
    }

    public final int getItemPosByPagePos(int pagePos) {
        // In single-page mode page items start at 0 and precede attachments, so a page position is
        // already an item position.
        if (singlePageMode) return pagePos;
        else return getSpreadPos(pagePos);
    }

    /**
     * Returns the live list, so a caller's changes alter what every lookup here sees.
     */
    public List<Item> getItems() {
        return items;
    }

    public Item getPage(int pagePos) {
        if (pagePos >= 0 && pagePos < pages.size()) return pages.get(pagePos);
        else return null;
    }

    public Item getPage(ItemPredicate predicate) {
        for (Item page : pages) {
            if (predicate.test(page)) return page;
        }

        return null;
    }

    /**
     * With spreads of 1, 2 and 2 pages, page position 4 lies on spread 2, whose first page is 3,
     * giving index 1.
     */
    public final int getPageIndexOnSpreadByPagePos(int pagePos) {
        if (pagePos >= 0 && pagePos < pages.size()) return pagePos - getPagePos(getSpreadPos(pagePos));
        else return -1;
    }

    public final int getPagePos(int spreadPos) {
        if (spreadPos >= 0 && spreadPos < spreadToPagePositions.length) {
            return spreadToPagePositions[spreadPos];
        } else {
            return -1;
        }
    }

    /**
     * pageNo is added without a range check, so the result can point past the spread's pages.
     */
    public final int getPagePos(int spreadPos, int pageNo) {
        if (spreadPos >= 0 && spreadPos < spreadToPagePositions.length) {
            return spreadToPagePositions[spreadPos] + pageNo;
        } else {
            return -1;
        }
    }

    public final int getPagePosByItemPos(int itemPos) {
        if (itemPos < 0 || itemPos >= items.size()) {
            return -1;
        }

        Item item = items.get(itemPos);

        if (item.isAttachment()) {
            return -1;
        }

        // In spread mode the item position is a spread position, so the result is that spread's
        // first page.
        return singlePageMode ? itemPos : getPagePos(itemPos);
    }

    public final int getPagePosFromPageNr(int spreadPos, int pageNo) {
        if (spreadPos >= 0 && spreadPos < spreadToPagePositions.length) {
            return spreadToPagePositions[spreadPos] + pageNo;
        } else {
            return -1;
        }
    }

    public boolean getSinglePageMode() {
        return singlePageMode;
    }

    public final int getSpreadPos(int pagePos) {
        final int spreadPos;
        if (pagePos >= 0 && pagePos < pageToSpreadPositions.length) {
            spreadPos = pageToSpreadPositions[pagePos];
        } else {
            spreadPos = -1;
        }

        return spreadPos;
    }

    public final int getSpreadPosByItemPos(int itemPos) {
        if (itemPos < 0 || itemPos >= items.size())
            return -1;

        if (items.get(itemPos).isAttachment())
            return -1;

        // In spread mode an item position is already a spread position.
        return singlePageMode ? getSpreadPos(itemPos) : itemPos;
    }

    public Item getSpread(int spreadPos) {
        if (spreadPos >= 0 && spreadPos < spreads.size())
            return spreads.get(spreadPos);
        else
            return null;
    }

    public Item getSpread(ItemPredicate predicate) {
        for (Item spread : spreads) {
            if (predicate.test(spread)) return spread;
        }

        return null;
    }

    /**
     * Returns 0 both when the first spread matches and when no spread has the id.
     */
    public final int getSpreadPosBySpreadId(int spreadId) {
        int pos = 0;
        for (int i = 0; i < spreads.size(); i++) {
            ReplicaSpread spread = spreads.get(i).spread;
            if (spread != null && spread.getId() == spreadId) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Returns the first item whose spread covers pageNo and that is either a spread item or the
     * page item with that number. Attachment items have no spread and are skipped. Returns 0 when
     * nothing matches.
     */
    public final int getPosByPage(int pageNo) {
        int posToUse = 0;

        int index = 0;
        for (Item page : items) {
            ReplicaPage replicaPage = page.getPage();
            if (page.getSpread() != null && (replicaPage == null || replicaPage.getPageNumber() == pageNo) &&
                    pageNo >= page.getSpread().getFirstPageNumber() && pageNo <= page.getSpread().getLastPageNumber()) {
                posToUse = index;
                break;
            }
            index++;
        }
        return posToUse;
    }

    public final int getPosByPage(int spreadId, int pageNo) {
        int posToUse = 0;

        // search item by spread and page number
        int index = 0;
        for (Item page : items) {
            ReplicaPage replicaPage = page.getPage();
            if (page.getSpread() != null && (replicaPage == null || replicaPage.getPageNumber() == pageNo) &&
                    page.getSpread().getId() == spreadId
                    && pageNo >= page.getSpread().getFirstPageNumber()
                    && pageNo <= page.getSpread().getLastPageNumber()) {
                posToUse = index;
                break;
            }
            index++;
        }

        // search item by spread if we cannot find item by page
        if (posToUse == 0) {
            index = 0;
            for (Item page : items) {
                if (page.getSpread() != null && page.getSpread().getId() == spreadId) {
                    posToUse = index;
                    break;
                }
                index++;
            }
        }
        return posToUse;
    }


    public interface ItemPredicate {
        public boolean test(ReplicaAdapter.Item page);
    }

}
