package unnamed;

/** The issues kept on the device (RepositoryIssueCacheProvider). */
public interface IssueCache {
}
