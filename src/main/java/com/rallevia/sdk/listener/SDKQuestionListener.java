package com.rallevia.sdk.listener;

/**
 * Result of the questionnaire or web pay page.
 */
public interface SDKQuestionListener {
    void onSuccess(String msg);

    void onCancel();

    void onFail(String error);
}
