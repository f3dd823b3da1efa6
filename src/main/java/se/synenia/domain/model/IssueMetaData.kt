/*
 * Summarizes an issue's content; each teaser points at an article by id and gives its headline.
 */
package se.synenia.domain.model

/** What an issue holds, in short: its teasers, label, article count and description. */
data class IssueMetaData(val teasers: List<Teaser>, val issueLabel: String?, val articleCount: Int, val issueDescription: String?)

data class Teaser(val articleId: Int, val headline: String?)
