package unnamed;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

class AnswersFilesManagerProvider {
    final Context context;
    final FileStore fileStore;

    public AnswersFilesManagerProvider(Context context, FileStore fileStore) {
        this.context = context;
        this.fileStore = fileStore;
    }

    /**
     * Throws IOException and refuses to run on the main thread, because it opens files for the
     * session event store.
     */
    public SessionAnalyticsFilesManager createFilesManager() throws IOException {

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("AnswersFilesManagerProvider cannot be called on the main thread");
        }

        final EventTransform eventTransform = new EventTransform();

        final EventSerializer eventSerializer = new EventSerializer();

        final File fileToUse = fileStore.a();

        // Events are written to "session_analytics.tap" and moved to the
        // "session_analytics_to_send" directory for sending.
        final SessionEventFileStore eventFileStore = new SessionEventFileStore(context, fileToUse,
                "session_analytics.tap", "session_analytics_to_send");

        return new SessionAnalyticsFilesManager(context, eventTransform, eventSerializer, eventFileStore);
    }
}
