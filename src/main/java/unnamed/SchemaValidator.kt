/*
 * Validates a parsed document against a schema map and records which definitions matched which
 * objects. check applies one node's keywords in a fixed order and returns false at the first
 * failure, recursing into property values, list items and combinators. checkReference and
 * checkAlternatives gather into a fresh list and merge it only on success, while check appends
 * straight into its caller's list.
 */
package unnamed

/** The outcome of a schema check: whether the document is valid, and its entries in document order. */
class ValidationResult {
    var valid: Boolean = false
    /**
     * Insertion order is document order. ValidationEntry keeps identity equality, so no entry is
     * merged away, and repeated validate calls on one result keep adding to the set.
     */
    val entries: MutableSet<ValidationEntry> = LinkedHashSet()
}

/** An object of the document matched by the schema definition [name], at [depth] among the entries. */
class ValidationEntry(val name: String, val depth: Int, val value: Any?)

/** The schema itself can't be used: a keyword's value is malformed or a reference is unknown. */
class ValidationException(message: String) : Exception(message)

/**
 * Checks a parsed JSON document (maps, lists, strings, numbers, booleans and nulls) against a JSON
 * schema with the keywords type, enum, const, properties, required, additionalProperties, items,
 * oneOf, anyOf, allOf and $ref to "#/definitions/NAME". Each object matched through a reference to
 * a definition that lists properties becomes an entry, and the entries inside it are one deeper.
 */
class SchemaValidator(private val schema: Map<String, Any>, private val result: ValidationResult) {
    private val definitions = schema["definitions"] as? Map<*, *> ?: emptyMap<Any, Any>()

    @Throws(ValidationException::class)
    fun validate(document: Any) {
        val entries = ArrayList<ValidationEntry>()
        result.valid = check(document, schema, 0, entries)
        // Copied even when the document is invalid, so the result then holds the entries gathered
        // before the failing keyword.
        result.entries.addAll(entries)
    }

    private fun check(value: Any?, node: Any?, depth: Int, entries: MutableList<ValidationEntry>): Boolean {
        if (node is Boolean) return node
        if (node !is Map<*, *>) throw ValidationException("Not a schema: $node")
        // The reference is checked first; if it passes, the node's other keywords still apply to
        // the same value.
        node["\$ref"]?.let { if (!checkReference(value, it, depth, entries)) return false }
        // type may be one name or a list, and the value needs only one of them, so [string, null]
        // accepts null.
        node["type"]?.let { type -> if ((if (type is List<*>) type else listOf(type)).none { hasType(value, it) }) return false }
        (node["enum"] as? List<*>)?.let { if (it.none { option -> same(option, value) }) return false }
        if (node.containsKey("const") && !same(node["const"], value)) return false
        if (value is Map<*, *>) {
            val properties = node["properties"] as? Map<*, *> ?: emptyMap<Any, Any>()
            // An absent or non-list required makes the expression null rather than false, so the
            // check passes.
            if ((node["required"] as? List<*>)?.all { value.containsKey(it) } == false) return false
            for ((key, item) in value) {
                // Listed keys use their own schema, and other keys use additionalProperties, or
                // true when that is absent. Property values keep the same depth; only references
                // deepen it.
                val property = properties[key] ?: node["additionalProperties"] ?: true
                if (!check(item, property, depth, entries)) return false
            }
        }
        if (value is List<*> && node.containsKey("items")) {
            if (value.any { !check(it, node["items"], depth, entries) }) return false
        }
        (node["allOf"] as? List<*>)?.let { all -> if (all.any { !check(value, it, depth, entries) }) return false }
        (node["anyOf"] as? List<*>)?.let { if (!checkAlternatives(value, it, depth, entries, false)) return false }
        (node["oneOf"] as? List<*>)?.let { if (!checkAlternatives(value, it, depth, entries, true)) return false }
        return true
    }

    private fun checkReference(value: Any?, reference: Any, depth: Int, entries: MutableList<ValidationEntry>): Boolean {
        // Only the #/definitions/ prefix is removed, so #/definitions/Item looks up Item; a
        // reference without that prefix is looked up as written.
        val name = (reference as? String)?.removePrefix("#/definitions/")
        val definition = definitions[name] ?: throw ValidationException("Unknown reference: $reference")
        // Non-objects, and definitions without properties, are checked in place with no entry of
        // their own and no change of depth.
        if (value !is Map<*, *> || (definition as? Map<*, *>)?.containsKey("properties") != true) {
            return check(value, definition, depth, entries)
        }
        val inner = ArrayList<ValidationEntry>()
        if (!check(value, definition, depth + 1, inner)) return false
        // The parent goes before its inner entries: a Person at depth 0 holding an Address gives
        // Person(0), then Address(1).
        entries += ValidationEntry(name!!, depth, value)
        entries += inner
        return true
    }

    /** The first matching alternative's entries are kept; with [one], exactly one may match. */
    private fun checkAlternatives(
        value: Any?, alternatives: List<*>, depth: Int, entries: MutableList<ValidationEntry>, one: Boolean
    ): Boolean {
        // Every alternative is tried, even after a match, so matches counts them all. Each try
        // gets its own list, so a failed alternative leaves no entries.
        var kept: List<ValidationEntry>? = null
        var matches = 0
        for (alternative in alternatives) {
            val tried = ArrayList<ValidationEntry>()
            if (check(value, alternative, depth, tried)) {
                matches++
                if (kept == null) kept = tried
            }
        }
        // anyOf fails when nothing matches, and oneOf also fails when two or more match, for
        // example two of three.
        if (kept == null || (one && matches > 1)) return false
        entries += kept
        return true
    }

    /**
     * integer accepts any Number with no fraction, so 2.0 counts and 2.5 does not, and infinities
     * are excluded. An unknown type name is a schema error rather than a mismatch.
     */
    private fun hasType(value: Any?, type: Any?): Boolean = when (type) {
        "object" -> value is Map<*, *>
        "array" -> value is List<*>
        "string" -> value is String
        "boolean" -> value is Boolean
        "null" -> value == null
        "number" -> value is Number
        "integer" -> value is Number && value.toDouble().let { it == Math.floor(it) && !it.isInfinite() }
        else -> throw ValidationException("Unknown type: $type")
    }

    /**
     * Numbers compare by double value, so 1 equals 1.0 for enum and const; all other values use
     * equals.
     */
    private fun same(expected: Any?, value: Any?): Boolean =
        if (expected is Number && value is Number) expected.toDouble() == value.toDouble() else expected == value
}
