package unnamed;

/**
 * What decodes a session's media.
 */
public interface SessionDecoder {
}
