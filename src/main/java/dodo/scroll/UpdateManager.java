package dodo.scroll;

import android.app.Activity;

/**
 * Self-update state read by UpdateResponseCallback and UpdateTipsListener. The app checks for
 * updates through the Umeng update agent, so nothing here fetches or downloads anything.
 */
class UpdateManager {
    Activity activity;
    String apkPath;
    String updateInfo;
    int updateType;
    int state;

    void setUpdateInfo(String info) {
        updateInfo = info;
    }

    void setState(int state) {
        this.state = state;
    }

    /** Returns whether a download started; there is no download source, so never. */
    boolean startDownload() {
        return false;
    }
}
