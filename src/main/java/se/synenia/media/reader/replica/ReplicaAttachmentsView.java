/*
 * Builds a vertical column of tappable insert fronts for a replica issue. setAttachments adds one
 * equally weighted ImageView per insert, sets its tap to open that insert in ReplicaActivity, and
 * asks IssueDownloadService for the insert's thumbnail. When the download delivers, the activity's
 * postAttachmentJob gets an AttachmentJob, whose run decodes the fetched file and sets it on that
 * view. Views are only ever added, so a second call to setAttachments stacks another set below the
 * first.
 */
package se.synenia.media.reader.replica;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import se.synenia.domain.model.InsertIssue;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.Media;
import se.synenia.media.reader.service.issuedownloadservice.IssueDownloadService;

/**
 * A column of an issue's inserts, each as the picture of its front; a tap opens the insert in
 * the replica reader.
 */
public class ReplicaAttachmentsView extends LinearLayout {

    /** Shows a downloaded front picture; run on the activity's thread. */
    public static class AttachmentJob implements Runnable {
        private final ImageView view;
        private final IssueIdentifier identifier;
        private final Media media;

        AttachmentJob(ImageView view, IssueIdentifier identifier, Media media) {
            this.view = view;
            this.identifier = identifier;
            this.media = media;
        }

        @Override
        public void run() {
            // Decodes under the context issue's identifier, the same one the download was
            // requested with, not the insert's own identifier.
            view.setImageBitmap(IssueDownloadService.decodeMedia(identifier, media));
        }
    }

    public ReplicaAttachmentsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAttachments(ReplicaActivity activity, IssueIdentifier contextIssueIdentifier, List<InsertIssue> inserts) {
        for (InsertIssue insert : inserts) {
            ImageView front = new ImageView(getContext());
            front.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A height of 0 with weight 1 splits the column's height equally among the fronts:
            // with three inserts, each gets a third.
            addView(front, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
            IssueIdentifier identifier = new IssueIdentifier(insert.getTitleId(), insert.getId());
            // Opens the insert as an issue of its own while keeping the outer issue as context,
            // with spread and page both -1 and no search boxes.
            front.setOnClickListener(v -> ReplicaActivity.startActivity(activity, contextIssueIdentifier, identifier,
                    -1, -1, null));
            Media media = insert.getThumbnail();
            // An insert without a thumbnail keeps an empty ImageView that can still be tapped.
            if (media != null) {
                IssueDownloadService.downloadMedia(contextIssueIdentifier, media,
                        fetched -> activity.postAttachmentJob(new AttachmentJob(front, contextIssueIdentifier, fetched)));
            }
        }
    }
}
