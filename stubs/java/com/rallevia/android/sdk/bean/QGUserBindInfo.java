// Stand-in for the login SDK's QGUserBindInfo: which accounts are bound to a uid. The stand-in
// binds only email (QuickGameManager.bindUser("13")); the other names stay empty.
package com.rallevia.android.sdk.bean;

public class QGUserBindInfo {
    private final String uid;
    private String emailAccountName = "";

    public QGUserBindInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public boolean isBindEmail() {
        return !emailAccountName.isEmpty();
    }

    public String getEmailAccountName() {
        return emailAccountName;
    }

    /** Stand-in: set by QuickGameManager when an email is bound. */
    public void setEmailAccountName(String emailAccountName) {
        this.emailAccountName = emailAccountName;
    }

    public String getFbAccountName() {
        return "";
    }

    public String getGoogleAccountName() {
        return "";
    }

    public String getLineAccountName() {
        return "";
    }

    public String getNaverAccountName() {
        return "";
    }

    public String getTwitterAccountName() {
        return "";
    }

    public String getVkAccountName() {
        return "";
    }
}
