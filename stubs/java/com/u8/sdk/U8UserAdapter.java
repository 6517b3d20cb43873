// Stand-in for the U8 framework's U8UserAdapter: the user plug-in base, doing nothing until a
// plug-in overrides it.
package com.u8.sdk;

public abstract class U8UserAdapter {
    public void login() {
    }

    public void loginCustom(String userData) {
    }

    public void logout() {
    }

    public void switchLogin() {
    }

    public void exit() {
    }

    public void submitExtraData(UserExtraData data) {
    }

    public void extend(int code, String msg) {
    }

    public boolean isSupportMethod(String methodName) {
        return false;
    }
}
