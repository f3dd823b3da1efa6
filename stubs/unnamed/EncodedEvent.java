// Stand-in for a part of Firebase Cloud Messaging (not served): an event of the messaging client,
// a message that writes its own fields.
package unnamed;

public abstract class EncodedEvent extends GeneratedMessage {
}
