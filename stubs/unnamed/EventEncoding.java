// Stand-in for a part of Firebase Cloud Messaging (not served): the writer of its events in the
// protocol buffer wire format.
package unnamed;

public final class EventEncoding {
    public static final ReportBuilder writer = new ReportBuilder(0);

    private EventEncoding() {
    }
}
