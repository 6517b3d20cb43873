// Stand-in for the login SDK's AgreementListener: told whether the player agreed to the terms.
package com.rallevia.android.sdk.listener;

public interface AgreementListener {
    void onDismiss(boolean agreed);
}
