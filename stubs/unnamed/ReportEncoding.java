// Stand-in for a part of Firebase Crashlytics (not served): how a crash report is sent, as the
// UTF-8 bytes of its JSON.
package unnamed;

public final class ReportEncoding {
    public static final PayloadTransformer defaults = new CodecAdapter(4);

    private ReportEncoding() {
    }
}
