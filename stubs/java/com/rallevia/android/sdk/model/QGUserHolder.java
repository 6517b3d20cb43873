// Stand-in for the login SDK's QGUserHolder: the outcome of a sign-in (1 success, 2 cancel, else fail).
package com.rallevia.android.sdk.model;

public class QGUserHolder {
    private final int stateCode;

    public QGUserHolder(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getStateCode() {
        return stateCode;
    }
}
