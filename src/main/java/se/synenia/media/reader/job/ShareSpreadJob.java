/*
 * Calls the repository's shareSpread on the calling thread. It then switches to the main thread,
 * where it either starts the share chooser with the returned address and passes that address to
 * the callback, or runs the error runnable. Only the main-thread part touches the context.
 */
package se.synenia.media.reader.job;

import android.content.Context;
import android.content.Intent;

import se.synenia.domain.model.net.DataResult;
import se.synenia.media.reader.R;
import se.synenia.media.reader.net.apiRequestHandle.ApiRequestHandler;
import se.synenia.media.reader.thread.Dispatch;
import se.synenia.media.reader.utils.ParametrizedRunnable;
import se.synenia.media.reader.utils.RepositoryFactory;

/**
 * Asks the content server for the address to share a spread by, and hands it to the share sheet.
 * The callback gets the address; on failure the error runnable gets the message. Both on the main
 * thread.
 */
public class ShareSpreadJob implements Runnable {

    private final Context context;
    private final int spreadId;
    private final ApiRequestHandler.Callback callback;
    private final ParametrizedRunnable<String> errorRunnable;

    public ShareSpreadJob(Context context, int spreadId, ApiRequestHandler.Callback callback,
                          ParametrizedRunnable<String> errorRunnable) {
        this.context = context;
        this.spreadId = spreadId;
        this.callback = callback;
        this.errorRunnable = errorRunnable;
    }

    @Override
    public void run() {
        // This call waits for the server's answer, so run belongs on a background thread. result
        // is effectively final, so the main-thread lambda can read it.
        DataResult<String> result = RepositoryFactory.INSTANCE.obtainRepo().shareSpread(spreadId);
        Dispatch.async.main(() -> {
            if (result.indicatesSuccess() && result.getData() != null) {
                String url = result.getData();
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, url);
                // The chooser is started before the callback runs, so the callback learns the
                // address after the share sheet has been launched.
                context.startActivity(Intent.createChooser(send, context.getString(R.string.share_spread_chooser)));
                callback.onUrl(url);
            } else {
                // Only a non-null message replaces the runnable's arguments; otherwise it runs
                // with whatever arguments it already held.
                if (result.getError() != null && result.getError().getMessage() != null) {
                    errorRunnable.setArgs(result.getError().getMessage());
                }
                errorRunnable.run();
            }
        });
    }
}
