/*
 * Runs the Play in-app review in two asynchronous steps: requestReviewFlow obtains a ReviewInfo,
 * and only if that succeeds does launchReviewFlow show the dialog with it. A failed first step
 * reports onException, while the second step always ends in onFinish. The listener may be null, in
 * which case every outcome is dropped.
 */
package com.rallevia.sdk.ui;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.rallevia.sdk.listener.AppReviewListener;

public class ReviewManager {

    public void requestReview(Activity activity, AppReviewListener appReviewListener) {
        com.google.android.play.core.review.ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(
                (task) -> onReviewRequestComplete(activity, manager, appReviewListener, task)
        );
    }

    private void onReviewRequestComplete(Activity activity, com.google.android.play.core.review.ReviewManager manager, AppReviewListener appReviewListener, Task<ReviewInfo> task) {
        // 如果任务成功
        if (task.isSuccessful()) {
            // 取得 ReviewInfo 藉由 result
            ReviewInfo reviewInfo = task.getResult();
            // The ReviewInfo goes straight into the launch, together with the same manager that
            // produced it.
            launchReviewFlow(activity, manager, reviewInfo, appReviewListener);
        } else {
            // 有某些問題導致不能顯示 in-app review Dialog
            if (appReviewListener != null) {
                appReviewListener.onException("has not create ReviewInfo object");
            }

        }
    }

    private void launchReviewFlow(Activity activity, com.google.android.play.core.review.ReviewManager manager, ReviewInfo reviewInfo, AppReviewListener appReviewListener) {
        // 使用在 In-App Review flow 中呼叫 launchReviewFlow 方法
        Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener((task) -> notifyReviewFinished(appReviewListener, task));
    }

    /**
     * The task's outcome is never inspected, so onFinish fires whether the flow completed or
     * failed.
     */
    private static void notifyReviewFinished(AppReviewListener appReviewListener, Task<Void> task) {
        if (appReviewListener != null) {
            appReviewListener.onFinish("finish review operation");
        }
    }
}
