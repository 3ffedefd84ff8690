/*
 * Routes a dialog result to UpdateManager according to the dialog's tag, after first setting the
 * manager's state to 7. A forced-update tip either downloads or finishes the activity. A normal
 * tip downloads only on result 1. An install prompt launches the installer for apkPath. Prefixing
 * the tag with "" turns a null tag into "null", so the comparisons never throw.
 */
package dodo.scroll;

import dodo.controls.DialogView;

class UpdateTipsListener implements DialogView.ResultListener {

    final UpdateManager manager;

    UpdateTipsListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(int result, final String tag) {
        manager.setState(7);
        if ("MSG_UP_FORCED_TIPS".equals("" + tag)) {
            switch (result) {
                case 1:
                    Logger.info("要下载APK");
                    // A forced update whose download does not start ends the activity as well.
                    if (!manager.startDownload() && manager.activity != null) {
                        manager.activity.finish();
                    }
                    break;
                // Result 0 falls through into case 2, so both finish the activity.
                case 0:
                    //结束Activity
                case 2:
                    if (manager.activity != null) {
                        manager.activity.finish();
                    }
                    break;
            }
        } else if ("MSG_UP_NORMAL_TIPS".equals("" + tag)) {
            switch (result) {
                case 1:
                    Logger.info("要下载APK");
                    manager.startDownload();
                    break;
            }
        } else if ("MSG_INSTALL_APK".equals("" + tag)) {
            switch (result) {
                case 1:
                    Logger.info("安装APK");
                    if (manager.apkPath != null) {
                        ApkInstaller.installApk(manager.activity, manager.apkPath);
                    }
                    break;
            }
            // With updateType 1, the activity finishes after the install prompt whatever the
            // result was.
            if (manager.updateType == 1) {
                if (manager.activity != null) {
                    manager.activity.finish();
                }
            }
        }
    }
}
