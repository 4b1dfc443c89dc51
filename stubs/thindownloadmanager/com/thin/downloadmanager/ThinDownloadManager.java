// Stand-in for the thin download manager library: downloads requests over HTTP on a pool of worker
// threads, retrying as each request's policy says, and reports to its listener on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager implements DownloadManager {
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Integer> statuses = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();

    public ThinDownloadManager(int threadPoolSize) {
        executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>());
    }

    public int add(DownloadRequest request) {
        int id = lastId.incrementAndGet();
        statuses.put(id, STATUS_PENDING);
        executor.execute(new Task(id, request));
        return id;
    }

    public int query(int id) {
        Integer status = statuses.get(id);
        return status == null ? STATUS_NOT_FOUND : status;
    }

    private class Task implements Runnable, Comparable<Task> {
        final int id;
        final DownloadRequest request;
        int lastProgress = -1;

        Task(int id, DownloadRequest request) {
            this.id = id;
            this.request = request;
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.request.priority.compareTo(request.priority);
            return byPriority != 0 ? byPriority : Integer.compare(id, other.id);
        }

        @Override
        public void run() {
            statuses.put(id, STATUS_RUNNING);
            DefaultRetryPolicy policy = request.retryPolicy;
            float timeout = policy.timeoutMs;
            int errorCode = 0;
            String error = null;
            for (int attempt = 0; attempt <= policy.maxRetries; attempt++, timeout *= policy.backoffMultiplier) {
                try {
                    errorCode = fetch((int) timeout);
                    if (errorCode == 0) {
                        statuses.remove(id);
                        post(() -> request.listener.onDownloadComplete(id));
                        return;
                    }
                    error = "HTTP " + errorCode;
                } catch (IOException e) {
                    // Failures reach onDownloadFailed with the raw HTTP status as the error code,
                    // or -1 when the connection throws, in this stub; the thin download manager
                    // library passes its own error constants from DownloadManager instead.
                    errorCode = -1;
                    error = e.toString();
                }
            }
            statuses.remove(id);
            int code = errorCode;
            String message = error;
            post(() -> request.listener.onDownloadFailed(id, code, message));
        }

        /** Returns 0 once the file is written, else the HTTP status that stopped it. */
        private int fetch(int timeout) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            File file = new File(request.destination.getPath());
            try {
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    return status;
                }
                long total = connection.getContentLengthLong();
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        progress(total, done);
                    }
                    progress(done, done);
                }
                return 0;
            } catch (IOException e) {
                file.delete();
                throw e;
            } finally {
                connection.disconnect();
            }
        }

        private void progress(long total, long done) {
            int percent = total > 0 ? (int) (done * 100 / total) : 0;
            if (percent != lastProgress) {
                lastProgress = percent;
                post(() -> request.listener.onProgress(id, total, done, percent));
            }
        }

        private void post(Runnable call) {
            if (request.listener != null) {
                mainHandler.post(call);
            }
        }
    }
}
