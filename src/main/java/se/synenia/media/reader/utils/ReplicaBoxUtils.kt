package se.synenia.media.reader.utils

import se.synenia.domain.model.ReplicaPageBoxTO
import se.synenia.domain.model.archive.ReplicaPageBox
import se.synenia.domain.model.archive.ReplicaPageBoxType

/** A web address a browser opens. */
fun isUrlValidForBrowser(url: String?): Boolean =
    url != null && (url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true))

/** A link that writes a mail. */
fun isUrlAComposeMailLink(url: String?): Boolean = url != null && url.startsWith("mailto:", ignoreCase = true)

/** The box as a replica page shows it: a link's, else an article's. */
fun ReplicaPageBoxTO.toReplicaPageBox(): ReplicaPageBox = ReplicaPageBox(
    left, top, width, height,
    if (url != null) ReplicaPageBoxType.Url(url) else ReplicaPageBoxType.Article(articleId, subArticleId))
