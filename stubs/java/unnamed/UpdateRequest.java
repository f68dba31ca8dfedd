// Stand-in for the app-updater library's request: GETs the update JSON
// {"latestVersion","latestVersionCode",...} and compares its version code with the installed one.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateRequest {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String url;
    private UpdateListener listener;
    private boolean stopped;

    public UpdateRequest(Context context) {
        this.context = context;
    }

    /**
     * JSON is the only format, so the format is not kept.
     */
    public UpdateRequest setResponseFormat(ResponseFormat responseFormat) {
        return this;
    }

    public UpdateRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public UpdateRequest setListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Fetches off the main thread and answers on it, unless stop() was called first.
     */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(get(url));
                    int installedCode = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                    final UpdateInfo info = new UpdateInfo(json.getString("latestVersion"));
                    final boolean newer = json.getInt("latestVersionCode") > installedCode;
                    answer(new Runnable() {
                        @Override
                        public void run() {
                            listener.onUpdate(info, newer);
                        }
                    });
                } catch (final Exception e) {
                    answer(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new UpdateError(e));
                        }
                    });
                }
            }
        }).start();
    }

    public void stop() {
        stopped = true;
    }

    private void answer(final Runnable answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    answer.run();
                }
            }
        });
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public interface UpdateListener {

        void onUpdate(UpdateInfo updateInfo, Boolean hasNewerVersion);

        void onError(UpdateError updateError);
    }
}
