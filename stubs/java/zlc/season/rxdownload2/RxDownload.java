// Small replacement for RxDownload2 (zlc.season.rxdownload2), written for this project: downloads a URL
// over OkHttp into savePath + saveName on one connection, emitting progress and retrying on failure.
package zlc.season.rxdownload2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Fetches the URL in one OkHttp call into savePath + saveName, emitting progress per chunk; a
 * failed or short download deletes the file and is retried.
 */
public class RxDownload {

    private static final RxDownload INSTANCE = new RxDownload();
    private final OkHttpClient client = new OkHttpClient();
    private int maxThread = 3;
    private int maxRetryCount = 3;

    public static RxDownload getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Ignored here, unlike RxDownload2, which splits a download across up to this many threads.
     */
    public RxDownload maxThread(int max) {
        maxThread = max;
        return this;
    }

    public RxDownload maxRetryCount(int max) {
        maxRetryCount = max;
        return this;
    }

    public Observable<DownloadStatus> download(String url, String saveName, String savePath) {
        return Observable.<DownloadStatus>create(emitter -> {
            Call call = client.newCall(new Request.Builder().url(url).build());
            emitter.setCancellable(call::cancel);
            File file = new File(savePath + saveName);
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                File dir = file.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                long total = body.contentLength();
                long done = 0;
                byte[] buf = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buf)) != -1 && !emitter.isDisposed()) {
                        out.write(buf, 0, n);
                        done += n;
                        emitter.onNext(new DownloadStatus(done, total));
                    }
                }
                if (total > 0 && done < total && !emitter.isDisposed()) {
                    throw new IOException("incomplete download: " + done + "/" + total);
                }
                emitter.onComplete();
            } catch (IOException e) {
                file.delete();
                emitter.tryOnError(e);
            }
        }).retry(maxRetryCount);
    }
}
