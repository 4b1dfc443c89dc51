// Stand-in for the thin download manager library: how long to wait and how often to try again.
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
    final int timeoutMs;
    final int maxRetries;
    final float backoffMultiplier;

    public DefaultRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
