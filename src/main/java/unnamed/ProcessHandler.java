/*
 * Maps a JSON-RPC answer's result node with the shared Jackson mapper. Kind 13 maps the whole node
 * to one Issue. Any other kind reads the node as a sequence of title groups and filters them by
 * the argument, which must then be a List.
 */
package unnamed;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.TitleGroup;

/** Reads a JSON-RPC result: kind 13 an Issue, 14 the title groups that hold any of the given titles. */
public final class ProcessHandler implements Function1<Object, Object> {

    private final int kind;
    private final RepositoryImpl repository;
    private final Object argument;

    public ProcessHandler(int kind, RepositoryImpl repository, Object argument) {
        this.kind = kind;
        this.repository = repository;
        this.argument = argument;
    }

    @Override
    public Object invoke(Object answer) {
        JsonNode result = ((ApiResult) answer).result;
        try {
            if (kind == 13) {
                return JacksonMappers.mapper.treeToValue(result, Issue.class);
            }
            List<TitleGroup> groups = new ArrayList<>();
            // Iterating a JsonNode walks array elements or object values; a scalar or empty result
            // yields an empty list.
            for (JsonNode node : result) {
                TitleGroup group = JacksonMappers.mapper.treeToValue(node, TitleGroup.class);
                // A group is kept if it shares a title id with the argument: [1, 2] against [2, 5]
                // matches, but [1] against [3] does not.
                if (!Collections.disjoint(group.getTitleIds(), (List<?>) argument)) {
                    groups.add(group);
                }
            }
            return groups;
        } catch (JsonProcessingException e) {
            // Function1.invoke cannot declare checked exceptions, so mapping failures are rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
