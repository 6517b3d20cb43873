// Stand-in for the login SDK's QGUserData: the account that a sign-in gives.
package com.rallevia.android.sdk.bean;

public class QGUserData {
    private final String uid;
    private final String userName;
    private final String token;
    private final String openType;
    private final boolean guest;
    private final boolean preReg;

    public QGUserData(String uid, String userName, String token, String openType, boolean guest, boolean preReg) {
        this.uid = uid;
        this.userName = userName;
        this.token = token;
        this.openType = openType;
        this.guest = guest;
        this.preReg = preReg;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    /** The sign-in method: "0" for a guest. */
    public String getOpenType() {
        return openType;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isPreReg() {
        return preReg;
    }
}
