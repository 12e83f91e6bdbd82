// Stand-in for the ProgressManager library (me.jessyan.progressmanager): only the members this app calls.
package me.jessyan.progressmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import me.jessyan.progressmanager.body.ProgressInfo;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps the request body of any request whose exact url string has registered listeners in a
 * counting body, and posts the running byte count and any write error to the main thread.
 */
public class ProgressManager {
    private static volatile ProgressManager sInstance;
    private final Map<String, List<ProgressListener>> mListeners = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AtomicLong mNextId = new AtomicLong(1);

    private ProgressManager() {
    }

    public static ProgressManager getInstance() {
        if (sInstance == null) {
            synchronized (ProgressManager.class) {
                if (sInstance == null) {
                    sInstance = new ProgressManager();
                }
            }
        }
        return sInstance;
    }

    /** Adds a network interceptor that counts the bytes of request bodies sent to watched urls. */
    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addNetworkInterceptor(chain -> chain.proceed(wrap(chain.request())));
    }

    public void addRequestListener(String url, ProgressListener listener) {
        synchronized (mListeners) {
            List<ProgressListener> list = mListeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                mListeners.put(url, list);
            }
            list.add(listener);
        }
    }

    private Request wrap(Request request) {
        if (request.body() == null) {
            return request;
        }
        List<ProgressListener> listeners;
        synchronized (mListeners) {
            List<ProgressListener> list = mListeners.get(request.url().toString());
            if (list == null || list.isEmpty()) {
                return request;
            }
            listeners = new ArrayList<>(list);
        }
        return request.newBuilder()
                .method(request.method(), new CountingBody(request.body(), listeners, mNextId.getAndIncrement()))
                .build();
    }

    /** 包装请求体，写出时统计字节数并在主线程通知监听 */
    private final class CountingBody extends RequestBody {
        private final RequestBody mDelegate;
        private final List<ProgressListener> mBodyListeners;
        private final long mId;

        CountingBody(RequestBody delegate, List<ProgressListener> listeners, long id) {
            mDelegate = delegate;
            mBodyListeners = listeners;
            mId = id;
        }

        @Override
        public MediaType contentType() {
            return mDelegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mDelegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long mWritten;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    mWritten += byteCount;
                    final ProgressInfo info = new ProgressInfo(mWritten, total);
                    // This stub posts a progress update for every chunk written, unlike the
                    // library, which holds updates back until its refresh interval has passed.
                    mHandler.post(() -> {
                        for (ProgressListener l : mBodyListeners) {
                            l.onProgress(info);
                        }
                    });
                }
            });
            try {
                mDelegate.writeTo(counting);
                counting.flush();
            } catch (IOException e) {
                mHandler.post(() -> {
                    for (ProgressListener l : mBodyListeners) {
                        l.onError(mId, e);
                    }
                });
                throw e;
            }
        }
    }
}
