// Stand-in for the community UI SDK's APICommunityInterface: keeps what it is asked to show.
package com.uu.community;

import android.app.Activity;

public enum APICommunityInterface {
    INSTANCE;

    private String lastServerId;

    public void showCommunityUI(Activity activity, String serverId) {
        lastServerId = serverId;
    }

    /** Tests: the server id given to the last showCommunityUI call, or null. */
    public String getLastServerId() {
        return lastServerId;
    }
}
