/*
 * An RxJava mapping step. It turns a template response into a map from each template's name to its
 * content, kept in the order of the response.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.rxjava3.functions.Function;
import se.synenia.domain.model.IssueIdentifier;
import se.synenia.prenlyapi.api.model.TemplateResponseTO;
import se.synenia.prenlyapi.api.model.TemplateTO;

/** The article templates of an issue's title, by name. */
public final class TemplateInfoMapper implements Function<Object, Object> {

    private final IssueIdentifier identifier;
    private final int kind;

    public TemplateInfoMapper(IssueIdentifier identifier, int kind) {
        this.identifier = identifier;
        this.kind = kind;
    }

    @Override
    public Object apply(Object response) {
        // LinkedHashMap keeps the response's order. A name that repeats keeps its first position
        // but takes the content of its last occurrence.
        Map<String, String> templates = new LinkedHashMap<>();
        // The input must be a TemplateResponseTO. Any other object fails this cast with a
        // ClassCastException.
        for (TemplateTO template : ((TemplateResponseTO) response).getTemplates()) {
            templates.put(template.getName(), template.getContent());
        }
        return templates;
    }
}
