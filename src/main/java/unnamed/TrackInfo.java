package unnamed;

/**
 * The track a session plays.
 */
public interface TrackInfo {
}
