package dodo.scroll;

import java.io.InputStream;

class UpdateResponseCallback implements RequestTask.Callback {

    final UpdateManager manager;

    UpdateResponseCallback(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(InputStream is, int length, String tag, String data) {
        Logger.info("新版本可供更新信息正常返回");
        byte[] bts = StreamUtils.readBytes(is);
        if (bts != null) {
            try {
                //检测是否包含BOM
                String decode = new String(bts, "UTF-8").trim();
                // trim() leaves U+FEFF in place, so a leading BOM is still at index 0 here. An
                // empty body makes charAt(0) throw, which is logged and reported below.
                if(decode.charAt(0) == 0xfeff){
                    decode = decode.substring(1);
                }
                // Removes every whitespace character, including any inside quoted values.
                String js = decode.replaceAll("\\s", "");
                manager.setUpdateInfo(js);
            } catch (Exception e) {
                Logger.error("返回升级信息 recGetRes()" + e.toString());
                manager.setState(-1);
            }
        } else {
            Logger.warn("返回信息有误");
            manager.setState(-1);
        }
    }

    @Override
    public void onRequestError(String error, String tag, String data) {
        Logger.warn("获取新版本信息失败 code:" + error);
        manager.setState(-1);
    }
}
