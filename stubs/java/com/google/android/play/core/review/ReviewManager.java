// Stand-in for Play's in-app review ReviewManager: the review flows complete at once.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    private static int flowsLaunched = 0;

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        flowsLaunched++;
        return new Task<>(null, null);
    }

    /** Tests: how many review flows were launched. */
    public static int getFlowsLaunched() {
        return flowsLaunched;
    }
}
