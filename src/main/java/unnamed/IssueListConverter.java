/*
 * Static converters from issue transfer objects to domain values, plus an abstract encode method
 * that subclasses implement to write a value into a request.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import se.synenia.domain.model.IssueIdentifier;
import se.synenia.domain.model.IssuePart;
import se.synenia.prenlyapi.api.model.IssuePartTO;
import se.synenia.prenlyapi.api.model.RelatedIssueTO;

/**
 * Puts a value into a request being built, by the parameter it stands for; and converts an
 * issue's parts and the issues it refers to (main and insert issues).
 */
public abstract class IssueListConverter {
    public abstract void encode(ByteStringWriter writer, Object value);

    public static ArrayList<IssuePart> convertParts(List<IssuePartTO> parts) {
        // Builds a new mutable list in the input's order; an empty input gives an empty list.
        ArrayList<IssuePart> result = new ArrayList<>();
        for (IssuePartTO part : parts) {
            result.add(new IssuePart(part.getId(), part.getName(), part.getSlug()));
        }
        return result;
    }

    public static ArrayList<IssueIdentifier> convertRelatedIssues(List<RelatedIssueTO> issues) {
        ArrayList<IssueIdentifier> result = new ArrayList<>();
        for (RelatedIssueTO issue : issues) {
            // Keeps only the title id and issue id of each related issue, so two related issues
            // give two identifiers in the same order.
            result.add(new IssueIdentifier(issue.getTitleId(), issue.getId()));
        }
        return result;
    }
}
