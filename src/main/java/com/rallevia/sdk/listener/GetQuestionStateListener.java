package com.rallevia.sdk.listener;

/**
 * Whether the questionnaire is to be shown for the current role.
 */
public interface GetQuestionStateListener {
    void questionStateShow();

    void questionStateDismiss();
}
