/*
 * Converts one value per call, with the conversion chosen by the int kind fixed at construction.
 * API transfer objects become domain objects, signals become a shared empty response, and values
 * or throwables are wrapped as success or failure results. apply is the single entry point. Kinds
 * 2, 3, 6 and 7 go through toEmptyResponse, and kinds 8, 9, 12 and 13 go through mapIssues; both
 * helpers switch on the same kind again. The only state is the final kind, so each static instance
 * can be reused across calls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import io.reactivex.rxjava3.functions.Function;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import se.synenia.domain.model.ArticleAudio;
import se.synenia.domain.model.ArticleAudioInfo;
import se.synenia.domain.model.FavoriteTransferList;
import se.synenia.domain.model.Issue;
import se.synenia.domain.model.IssueCollectionResult;
import se.synenia.domain.model.IssueInfo;
import se.synenia.domain.model.IssueMetaData;
import se.synenia.domain.model.Media;
import se.synenia.domain.model.Teaser;
import se.synenia.domain.model.Title;
import se.synenia.domain.model.TitleSharing;
import se.synenia.domain.model.TransferredFavorites;
import se.synenia.domain.model.archive.ArchiveSearchEntry;
import se.synenia.domain.model.archive.ArchiveSearchResult;
import se.synenia.domain.model.archive.ReplicaPageBox;
import se.synenia.domain.model.archive.ReplicaPageBoxType;
import se.synenia.domain.model.archive.SearchArticle;
import se.synenia.domain.model.archive.SearchIssue;
import se.synenia.domain.model.archive.SearchReplica;
import se.synenia.domain.model.archive.SearchSection;
import se.synenia.domain.model.archive.SearchTitle;
import se.synenia.domain.model.net.ApiEmptyResponse;
import se.synenia.domain.model.net.DataResult;
import se.synenia.domain.model.startpage.ArticlesComponentData;
import se.synenia.domain.model.startpage.StartPageArticle;
import se.synenia.media.reader.api.rest.response.EmptyResponse;
import se.synenia.prenlyapi.api.model.ArchiveSearchEntryTO;
import se.synenia.prenlyapi.api.model.ArchiveSearchResultTO;
import se.synenia.prenlyapi.api.model.ArticleAudioInfoTO;
import se.synenia.prenlyapi.api.model.AvailableTitlesListResponseTO;
import se.synenia.prenlyapi.api.model.AvailableTitlesTO;
import se.synenia.prenlyapi.api.model.HitBoxTO;
import se.synenia.prenlyapi.api.model.IssueListTO;
import se.synenia.prenlyapi.api.model.IssueMetaDataResponseTO;
import se.synenia.prenlyapi.api.model.IssueMetaDataTO;
import se.synenia.prenlyapi.api.model.IssueTO;
import se.synenia.prenlyapi.api.model.MediaTO;
import se.synenia.prenlyapi.api.model.SearchArticleTO;
import se.synenia.prenlyapi.api.model.SearchIssueTO;
import se.synenia.prenlyapi.api.model.SearchReplicaTO;
import se.synenia.prenlyapi.api.model.SearchSectionTO;
import se.synenia.prenlyapi.api.model.SearchTitleTO;
import se.synenia.prenlyapi.api.model.TeaserTO;
import se.synenia.prenlyapi.api.model.TitleTransferListTO;
import se.synenia.prenlyapi.api.model.TransferredFavoritesTO;
import se.synenia.prenlyapi.api.model.audio.ArticleAudioTO;
import se.synenia.prenlyapi.api.model.startpage.StartPageArticleDataTO;
import se.synenia.prenlyapi.api.model.startpage.StartPageArticleTO;

// Maps API responses to domain models; the kind selects which conversion is applied.
public final class ResponseMapper implements Function {
    /**
     * One shared instance exists for each kind from 2 through 21. apply also handles kind 0
     * (identity) and kind 1 (system property lookup), which are reachable only by calling the
     * constructor directly.
     */
    public static final ResponseMapper EMPTY_RESPONSE_MAPPER = new ResponseMapper(2);
    public static final ResponseMapper EMPTY_RESPONSE_ALT_MAPPER = new ResponseMapper(3);
    public static final ResponseMapper ARTICLE_AUDIO_MAPPER = new ResponseMapper(4);
    public static final ResponseMapper ARTICLES_COMPONENT_MAPPER = new ResponseMapper(5);
    public static final ResponseMapper EMPTY_RESPONSE_MAPPER_C = new ResponseMapper(6);
    public static final ResponseMapper EMPTY_RESPONSE_MAPPER_D = new ResponseMapper(7);
    public static final ResponseMapper ISSUE_LIST_MAPPER = new ResponseMapper(8);
    public static final ResponseMapper ISSUE_INFO_LIST_MAPPER = new ResponseMapper(9);
    public static final ResponseMapper ISSUE_COLLECTION_MAPPER = new ResponseMapper(10);
    public static final ResponseMapper ISSUE_META_DATA_MAPPER = new ResponseMapper(11);
    public static final ResponseMapper ISSUE_LIST_MAPPER_B = new ResponseMapper(12);
    public static final ResponseMapper ISSUE_LIST_MAPPER_C = new ResponseMapper(13);
    public static final ResponseMapper FAVORITE_TRANSFER_MAPPER = new ResponseMapper(14);
    public static final ResponseMapper AVAILABLE_TITLES_MAPPER = new ResponseMapper(15);
    public static final ResponseMapper ARCHIVE_SEARCH_MAPPER = new ResponseMapper(16);
    public static final ResponseMapper TRANSFERRED_FAVORITES_MAPPER = new ResponseMapper(17);
    public static final ResponseMapper API_EMPTY_SUCCESS_MAPPER = new ResponseMapper(18);
    public static final ResponseMapper API_EMPTY_FAILURE_MAPPER = new ResponseMapper(19);
    public static final ResponseMapper DATA_RESULT_SUCCESS_MAPPER = new ResponseMapper(20);
    public static final ResponseMapper DATA_RESULT_FAILURE_MAPPER = new ResponseMapper(21);

    /**
     * Read by apply, toEmptyResponse, mapIssues and toString. A value outside 0 through 20 falls
     * to apply's default branch and is handled like 21, so it expects a Throwable.
     */
    public final int kind;

    public ResponseMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object t) {
        Object result = t;
        switch (this.kind) {
            // Kind 0 returns its input untouched, and toString reports this kind as an identity
            // function.
            case 0:
                result = t;
                break;
            case 1:
                // Kind 1 treats the input as a system property key. A non-String input fails the
                // cast, and an unset property yields null.
                result = System.getProperty((String) t);
                break;
            case 2:
                // Kinds 2, 3, 6 and 7 ignore the signal's content; toEmptyResponse only rejects
                // null and returns the shared EmptyResponse instance.
                result = toEmptyResponse((Signal) t);
                break;
            case 3:
                result = toEmptyResponse((Signal) t);
                break;
            case 4:
                ArticleAudioTO articleAudioResponse = (ArticleAudioTO)t;
                // A null response is rejected with an exception before any getter runs. Hash,
                // size, duration and url are then copied into ArticleAudio in that order.
                Intrinsics.checkNotNullParameter(articleAudioResponse, "it");
                result = new ArticleAudio(articleAudioResponse.getHash(), articleAudioResponse.getFileSize(),
                        articleAudioResponse.getDuration(), articleAudioResponse.getUrl());
                break;
            case 5: {
                StartPageArticleDataTO articleData = (StartPageArticleDataTO)t;
                Intrinsics.checkNotNullParameter(articleData, "it");
                int titleId = articleData.getTitleId();
                String issueId = articleData.getIssueId();
                String issueName = articleData.getIssueName();
                LocalDate publicationDate = articleData.getPublicationDate();
                Iterable articles = articleData.getArticles();
                // collectionSizeOrDefault sizes the list to the article count when articles is a
                // Collection, and to 10 otherwise. One StartPageArticle is added per article, so
                // the sizes match.
                ArrayList<StartPageArticle> startPageArticles = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(articles, 10));
                for (StartPageArticleTO article : (Iterable<StartPageArticleTO>) articles) {
                    Intrinsics.checkNotNullParameter(article, "<this>");
                    MediaTO thumbnail = article.getThumbnail();
                    Media media;
                    // A missing thumbnail or audio block becomes null on the article instead of
                    // dropping the article. Thumbnails here are labelled image/jpeg with size 0,
                    // while the other branches pass a null type.
                    if (thumbnail != null) {
                        media = new Media(thumbnail.getChecksum(), thumbnail.getThumbnailUrl(), thumbnail.getUrl(),
                                "image/jpeg", 0L);
                    } else {
                        media = null;
                    }
                    ArticleAudioInfoTO audio = article.getAudio();
                    ArticleAudioInfo audioInfo;
                    if (audio != null) {
                        // Only duration and file size are copied; any other fields of
                        // ArticleAudioInfo keep their defaults.
                        audioInfo = new ArticleAudioInfo();
                        audioInfo.duration = audio.getDuration();
                        audioInfo.fileSize = audio.getFileSize();
                    } else {
                        audioInfo = null;
                    }
                    // Each article keeps its own title and issue ids, alongside the outer ones
                    // given to ArticlesComponentData.
                    startPageArticles.add(new StartPageArticle(article.getId(), article.getTitleId(), article.getIssueId(),
                            article.getHeadline(), article.getExcerpt(), article.getPageNo(), article.getSectionName(),
                            media, audioInfo));
                }
                // The outer title, issue and date come from the response root, and list order
                // follows the response.
                result = new ArticlesComponentData(titleId, issueId, issueName, publicationDate, startPageArticles);
                break;
            }
            case 6:
                result = toEmptyResponse((Signal) t);
                break;
            case 7:
                result = toEmptyResponse((Signal) t);
                break;
            case 8:
            // Kinds 8 and 9 share this call, but mapIssues branches on kind again: kind 8 returns
            // the IssueTO elements as a list, and kind 9 converts each one to IssueInfo.
            case 9:
                result = mapIssues((IssueListTO) t);
                break;
            case 10: {
                IssueListTO issueList = (IssueListTO) t;
                Intrinsics.checkNotNullParameter(issueList, "response");
                Iterable issues = issueList.getIssues();
                // Throws if getIssues returned null, so an absent list fails here instead of
                // producing an empty result.
                Intrinsics.checkNotNullExpressionValue(issues, "getIssues(...)");
                ArrayList<IssueInfo> issueInfos = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(issues, 10));
                for (IssueTO issue : (Iterable<IssueTO>) issues) {
                    String id = issue.getId();
                    int titleId = issue.getTitleId();
                    String name = issue.getName();
                    String slug = issue.getSlug();
                    LocalDate publicationDate = issue.getPublicationDate();
                    DateTime lastModified = issue.getLastModified();
                    MediaTO thumbnail = issue.getThumbnail();
                    Media media;
                    if (thumbnail == null) {
                        media = null;
                    } else {
                        media = new Media(thumbnail.getChecksum(), thumbnail.getThumbnailUrl(), thumbnail.getUrl(),
                                null, 0L);
                    }
                    // IssueListConverter converts the parts and the main and insert issue
                    // references. The IssueInfo built next gets 0 as its second argument for every
                    // issue.
                    ArrayList parts = IssueListConverter.convertParts(issue.getParts());
                    ArrayList mainIssues = IssueListConverter.convertRelatedIssues(issue.getMainIssues());
                    ArrayList insertIssues = IssueListConverter.convertRelatedIssues(issue.getInsertIssues());
                    issueInfos.add(new IssueInfo(id, 0, titleId, name, slug, publicationDate, lastModified, media,
                            parts, mainIssues, insertIssues));
                }
                // A reported total of zero or less is replaced by the number of mapped issues. For
                // example, a getTotalCount() of 0 with 3 issues gives a total of 3, while a
                // reported 50 is kept even if only 3 issues arrived.
                int totalCount = issueList.getTotalCount() > 0 ? issueList.getTotalCount() : issueInfos.size();
                result = new IssueCollectionResult(issueInfos, totalCount);
                break;
            }
            case 11: {
                IssueMetaDataResponseTO metaDataResponse = (IssueMetaDataResponseTO) t;
                Intrinsics.checkNotNullParameter(metaDataResponse, "response");
                // Both meta and its teaser list must be non-null, and each teaser keeps only its
                // article id and headline.
                IssueMetaDataTO meta = metaDataResponse.getMeta();
                Intrinsics.checkNotNullExpressionValue(meta, "getMeta(...)");
                Iterable teasers = meta.getTeasers();
                Intrinsics.checkNotNullExpressionValue(teasers, "getTeasers(...)");
                ArrayList<Teaser> teaserList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(teasers, 10));
                for (TeaserTO teaser : (Iterable<TeaserTO>) teasers) {
                    teaserList.add(new Teaser(teaser.getArticleId(), teaser.getHeadline()));
                }
                // Label, article count and description are taken from meta unchanged.
                result = new IssueMetaData(teaserList, meta.getIssueLabel(), meta.getArticleCount(),
                        meta.getIssueDescription());
                break;
            }
            case 12:
                result = mapIssues((IssueListTO) t);
                break;
            case 13:
                result = mapIssues((IssueListTO)t);
                break;
            case 14: {
                TitleTransferListTO transferList = (TitleTransferListTO)t;
                Intrinsics.checkNotNullParameter(transferList, "response");
                // Both id lists are passed through without copying or null checks.
                List<Integer> previousTitleIds = transferList.getPreviousTitleIds();
                List<Integer> currentTitleIds = transferList.getCurrentTitleIds();
                result = new FavoriteTransferList(previousTitleIds, currentTitleIds);
                break;
            }
            case 15:
                AvailableTitlesListResponseTO availableTitlesListResponse = (AvailableTitlesListResponseTO)t;
                Intrinsics.checkNotNullParameter(availableTitlesListResponse, "response");
                Iterable<AvailableTitlesTO> availableTitles = availableTitlesListResponse.getTitles();
                Intrinsics.checkNotNullExpressionValue(availableTitles, "getTitles(...)");
                // Not presized, because null title entries are dropped by the check below, so the
                // result can be shorter than the response. A non-null entry must carry a thumbnail
                // and sharing settings, since both are read directly. Each new Title starts with
                // an empty issue list.
                ArrayList titles = new ArrayList();
                for(AvailableTitlesTO parsedTitle: availableTitles) {
                    Title title = parsedTitle == null ? null : new Title(new ArrayList<Issue>(), parsedTitle.getId(), parsedTitle.getName(),
                            parsedTitle.getLocale(), parsedTitle.getDefaultTemplateId(), parsedTitle.getType(), parsedTitle.getSlug(),
                            parsedTitle.getDescription(), parsedTitle.getSortorder(), parsedTitle.isUserSearchable(), parsedTitle.isPreselectedInArchive(),
                            parsedTitle.isPreselectedInAutomaticDownloads(), parsedTitle.isVisibleInArchive(), parsedTitle.isUserPreferredOption(),
                            parsedTitle.isVisibleInAutomaticDownloads(), parsedTitle.isEnabledInTitlePages(), new Media(parsedTitle.getThumbnail().getChecksum(),
                                    parsedTitle.getThumbnail().getThumbnailUrl(), parsedTitle.getThumbnail().getUrl(), null, 0),
                            new TitleSharing(parsedTitle.getSharing().getArticleSharingEnabled(), parsedTitle.getSharing().getSpreadSharingEnabled()));
                    if(title != null)
                        titles.add(title);
                }
                // Kind 15 returns a plain list of Title, not a wrapper object, so no total count
                // travels with it.
                result = titles;
                break;
            case 16: {
                ArchiveSearchResultTO searchResult = (ArchiveSearchResultTO)t;
                Intrinsics.checkNotNullParameter(searchResult, "response");
                Iterable searchResults = searchResult.getSearchResults();
                Intrinsics.checkNotNullExpressionValue(searchResults, "getSearchResults(...)");
                // Not presized, because null entries are dropped, so the list can be shorter than
                // the response.
                ArrayList<ArchiveSearchEntry> entries = new ArrayList<>();
                for (ArchiveSearchEntryTO entryResponse : (Iterable<ArchiveSearchEntryTO>) searchResults) {
                    ArchiveSearchEntry entry;
                    // A null entry maps to null and is filtered out at the end. For a non-null
                    // entry, each nested part is mapped on its own, and a missing part stays null.
                    if (entryResponse == null) {
                        entry = null;
                    } else {
                        String description = entryResponse.getDescription();
                        String excerpt = entryResponse.getExcerpt();
                        String headline = entryResponse.getHeadline();
                        String type = entryResponse.getType();
                        SearchIssueTO issueResponse = entryResponse.getIssue();
                        SearchIssue issue;
                        if (issueResponse == null) {
                            issue = null;
                        } else {
                            issue = new SearchIssue(issueResponse.getId(), issueResponse.getPublicationDate(),
                                    issueResponse.getDefaultView());
                        }
                        SearchSectionTO sectionResponse = entryResponse.getSection();
                        SearchSection section;
                        if (sectionResponse == null) {
                            section = null;
                        } else {
                            // Section id and name are read as fields, not through getters.
                            section = new SearchSection(sectionResponse.id, sectionResponse.name);
                        }
                        SearchReplicaTO replicaResponse = entryResponse.getReplica();
                        SearchReplica replica;
                        if (replicaResponse == null) {
                            replica = null;
                        } else {
                            replica = new SearchReplica(replicaResponse.getSpreadId(), replicaResponse.getSpreadNo(),
                                    replicaResponse.getPageNo());
                        }
                        SearchArticleTO articleResponse = entryResponse.getArticle();
                        SearchArticle article;
                        if (articleResponse == null) {
                            article = null;
                        } else {
                            article = new SearchArticle(articleResponse.getId(), articleResponse.getArticleVersionId(),
                                    articleResponse.getSpreadNo(), articleResponse.getPageNo(),
                                    articleResponse.getAuthors());
                        }
                        SearchTitleTO titleResponse = entryResponse.getTitle();
                        SearchTitle title;
                        if (titleResponse == null) {
                            title = null;
                        } else {
                            title = new SearchTitle(titleResponse.getId(), titleResponse.getName());
                        }
                        // Hit boxes, unlike the other nested parts, must be present: a null list
                        // throws here.
                        Iterable hitBoxes = entryResponse.getHitBoxes();
                        Intrinsics.checkNotNullExpressionValue(hitBoxes, "getHitBoxes(...)");
                        ArrayList<ReplicaPageBox> pageBoxes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(hitBoxes, 10));
                        for (HitBoxTO hitBox : (Iterable<HitBoxTO>) hitBoxes) {
                            String hitBoxType = hitBox.getType();
                            String lowerCaseType;
                            if (hitBoxType != null) {
                                // Lowercasing with a fixed English locale keeps the comparison
                                // independent of the device locale, so a type of WORD or Word
                                // becomes word and matches.
                                Locale locale = Locale.ENGLISH;
                                Intrinsics.checkNotNullExpressionValue(locale, "ENGLISH");
                                lowerCaseType = hitBoxType.toLowerCase(locale);
                                Intrinsics.checkNotNullExpressionValue(lowerCaseType, "this as java.lang.String).toLowerCase(locale)");
                            } else {
                                lowerCaseType = null;
                            }
                            ReplicaPageBoxType boxType;
                            // areEqual accepts null, so a box with no type, or any type other than
                            // word, becomes Unknown.
                            if (Intrinsics.areEqual(lowerCaseType, "word")) {
                                String word = hitBox.getWord();
                                if (word == null) {
                                    // A word box without a word gets an empty string instead of
                                    // null.
                                    word = "";
                                }
                                boxType = new ReplicaPageBoxType.SearchWord(word);
                            } else {
                                boxType = ReplicaPageBoxType.Unknown.INSTANCE;
                            }
                            // Coordinates are copied unchanged, and every box is created with its
                            // last flag set to false.
                            pageBoxes.add(new ReplicaPageBox(hitBox.getLeft(), hitBox.getTop(), hitBox.getWidth(),
                                    hitBox.getHeight(), boxType, false));
                        }
                        MediaTO mediaResponse = entryResponse.getMedia();
                        Media media;
                        if (mediaResponse == null) {
                            media = null;
                        } else {
                            // Entry media gets a null type and size 0, the same as in the issue
                            // branches.
                            media = new Media(mediaResponse.getChecksum(), mediaResponse.getThumbnailUrl(),
                                    mediaResponse.getUrl(), null, 0L);
                        }
                        entry = new ArchiveSearchEntry(description, excerpt, headline, type, issue, section,
                                replica, article, title, pageBoxes, media);
                    }
                    // Entries that were null in the response are skipped; the others are added in
                    // response order.
                    if (entry != null) {
                        entries.add(entry);
                    }
                }
                // The total comes straight from the response and, unlike kind 10, is not replaced
                // when it is zero.
                result = new ArchiveSearchResult(entries, searchResult.getTotalCount());
                break;
            }
            case 17:
                // Only the title id list is kept, and the cast happens after the null check.
                Intrinsics.checkNotNullParameter(t, "response");
                result = new TransferredFavorites(((TransferredFavoritesTO)t).getTitleIds());
                break;
            case 18:
                // Kind 18 ignores the value beyond rejecting null and returns a success result
                // with no payload.
                Intrinsics.checkNotNullParameter(t, "it");
                result = ApiEmptyResponse.success();
                break;
            case 19:
                Intrinsics.checkNotNullParameter(t, "error");
                // Kinds 19 and 21 expect a Throwable, which ErrorTranslator turns into the error
                // carried by the failure result.
                result = ApiEmptyResponse.failure(ErrorTranslator.translate((Throwable) t));
                break;
            case 20:
                // Kind 20 wraps the input unchanged, with no null check, so any value becomes the
                // success payload.
                result = DataResult.success(t);
                break;
            // Handles kind 21 and any unexpected kind the same way.
            default:
                Intrinsics.checkNotNullParameter(t, "error");
                result = DataResult.failure(ErrorTranslator.translate((Throwable) t));
                break;
        }
        return result;
    }

    /**
     * Every branch is the same: the input must be non-null, and the shared EmptyResponse instance
     * is returned whatever the kind.
     */
    public final EmptyResponse toEmptyResponse(Signal response) {
        switch (this.kind) {
            case 2: {
                Intrinsics.checkNotNullParameter(response, "it");
                return EmptyResponse.INSTANCE;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(response, "it");
                return EmptyResponse.INSTANCE;
            }
            case 6: {
                Intrinsics.checkNotNullParameter(response, "it");
                return EmptyResponse.INSTANCE;
            }
            default: {
                Intrinsics.checkNotNullParameter(response, "it");
                return EmptyResponse.INSTANCE;
            }
        }
    }

    /**
     * Only kind 9 maps issues to IssueInfo. Kinds 8, 12, 13 and any other kind return the IssueTO
     * elements of getIssues as a list made by toList, so the element type callers get depends on
     * the kind.
     */
    public final List mapIssues(final IssueListTO issueListResponse) {
        switch(this.kind) {
            case 8: {
                Intrinsics.checkNotNullParameter(issueListResponse, "issueListResponse");
                return CollectionsKt.toList(issueListResponse.getIssues());
            }
            case 9: {
                Intrinsics.checkNotNullParameter(issueListResponse, "issueListResponse");
                final Iterable rootIssues = issueListResponse.getIssues();
                Intrinsics.checkNotNullExpressionValue(rootIssues, "getIssues(...)");
                final ArrayList issuesMapped = new ArrayList();
                final Iterator rootIssueIter = rootIssues.iterator();
                while(rootIssueIter.hasNext()) {
                    final IssueTO rootIssue = (IssueTO) rootIssueIter.next();
                    // Each element must be non-null. The IssueInfo built here matches kind 10 in
                    // apply, with 0 as the second argument and image media carrying no type and
                    // size 0.
                    Intrinsics.checkNotNullParameter(rootIssue, "issueTO");
                    final MediaTO rootIssueMedia = rootIssue.getThumbnail();
                    final Media mediaOrNull = rootIssueMedia == null ? null : new Media(rootIssueMedia.getChecksum(),
                            rootIssueMedia.getThumbnailUrl(), rootIssueMedia.getUrl(), null, 0);
                    IssueInfo mappedIssue = new IssueInfo(rootIssue.getId(), 0, rootIssue.getTitleId(), rootIssue.getName(),
                            rootIssue.getSlug(), rootIssue.getPublicationDate(), rootIssue.getLastModified(), mediaOrNull,
                            IssueListConverter.convertParts(rootIssue.getParts()), IssueListConverter.convertRelatedIssues(rootIssue.getMainIssues()),
                            IssueListConverter.convertRelatedIssues(rootIssue.getInsertIssues()));
                    issuesMapped.add(mappedIssue);
                }
                return issuesMapped;
            }
            case 12: {
                Intrinsics.checkNotNullParameter(issueListResponse, "issueListResponse");
                return CollectionsKt.toList(issueListResponse.getIssues());
            }
            default: {
                Intrinsics.checkNotNullParameter(issueListResponse, "issueListResponse");
                return CollectionsKt.toList(issueListResponse.getIssues());
            }
        }
    }

    @Override
    public final String toString() {
        // Kind 0 reports itself as an identity function; every other kind uses the default Object
        // description.
        switch (this.kind) {
            case 0:
                return "IdentityFunction";
            default:
                return super.toString();
        }
    }
}
