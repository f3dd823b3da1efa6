/*
 * Lets delete handling work with any shown item through its issue identifier alone.
 * PublicationPreviewAdapter.PreviewItem implements it.
 */
package se.synenia.media.reader.screens.adapter.items;

import se.synenia.domain.model.IssueIdentifier;

/** A shown issue that is downloaded, and so can be deleted from the device. */
public interface RemovableItem {

    IssueIdentifier getIssueIdentifier();
}
