// Stand-in for the thin download manager library (not served by any registry): the statuses query gives.
package com.thin.downloadmanager;

public interface DownloadManager {
    int STATUS_PENDING = 1;
    int STATUS_RUNNING = 2;
    /** Not queued or running: never added, or already ended (completed or failed). */
    int STATUS_NOT_FOUND = -1;
}
