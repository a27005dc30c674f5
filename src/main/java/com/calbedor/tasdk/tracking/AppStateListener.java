/*
 * Callbacks for page starts and foreground or background switches, each with activity and start
 * counts.
 */
package com.calbedor.tasdk.tracking;

public interface AppStateListener {
    void onPageStarted(int activityCount, int startedCount);
    void onEnterForeground(int activityCount, int startedCount, long timeElapsed);
    void onEnterBackground(int activityCount, int startedCount, long timeElapsed);
}
