/*
 * Carries one page's search-hit boxes as a Parcelable, which is how ReplicaActivity.startActivity
 * receives them. writeToParcel flattens each box into four doubles, a word string and a highlight
 * int. CREATOR reads these back in the same fixed order. A box's type survives only as a search
 * word: any other type is written as an empty word and comes back as Unknown.
 */
package se.synenia.media.reader.replica;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.archive.ReplicaPageBox;
import se.synenia.domain.model.archive.ReplicaPageBoxType;

/** The hits of a search on one page, to be drawn on it in the replica reader. */
public class ReplicaSearchBoxes implements Parcelable {

    private final int pageNumber;
    private final List<ReplicaPageBox> searchBoxes;

    public ReplicaSearchBoxes(int pageNumber, List<ReplicaPageBox> searchBoxes) {
        this.pageNumber = pageNumber;
        this.searchBoxes = searchBoxes;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public List<ReplicaPageBox> getSearchBoxes() {
        return searchBoxes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Each box as its place and size, and its search word ("" for another kind of box). */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match createFromParcel exactly. A Parcel has no field names,
        // so changing one side alone misreads every later value.
        dest.writeInt(pageNumber);
        // The count comes first, so the reader knows how many box records follow.
        dest.writeInt(searchBoxes.size());
        for (ReplicaPageBox box : searchBoxes) {
            dest.writeDouble(box.getLeft());
            dest.writeDouble(box.getTop());
            dest.writeDouble(box.getWidth());
            dest.writeDouble(box.getHeight());
            dest.writeString(box.getType() instanceof ReplicaPageBoxType.SearchWord
                    ? ((ReplicaPageBoxType.SearchWord) box.getType()).getWord() : "");
            // Highlighting is written as an int: 1 when highlighted, 0 otherwise.
            dest.writeInt(box.getHighlighted() ? 1 : 0);
        }
    }

    public static final Creator<ReplicaSearchBoxes> CREATOR = new Creator<ReplicaSearchBoxes>() {
        @Override
        public ReplicaSearchBoxes createFromParcel(Parcel source) {
            int pageNumber = source.readInt();
            int count = source.readInt();
            List<ReplicaPageBox> boxes = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                double left = source.readDouble();
                double top = source.readDouble();
                double width = source.readDouble();
                double height = source.readDouble();
                String word = source.readString();
                // Any non-zero value reads as highlighted.
                boolean highlighted = source.readInt() != 0;
                // An empty word maps to Unknown, so a SearchWord whose word is empty also comes
                // back as Unknown.
                boxes.add(new ReplicaPageBox(left, top, width, height, word.isEmpty()
                        ? ReplicaPageBoxType.Unknown.INSTANCE : new ReplicaPageBoxType.SearchWord(word), highlighted));
            }
            return new ReplicaSearchBoxes(pageNumber, boxes);
        }

        @Override
        public ReplicaSearchBoxes[] newArray(int size) {
            return new ReplicaSearchBoxes[size];
        }
    };
}
