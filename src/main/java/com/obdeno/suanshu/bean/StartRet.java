/*
 * Models the start response: a taoPassword, a device id and, nested, the version info that
 * UpdateChecker reads through getters.
 */
package com.obdeno.suanshu.bean;

/**
 * 开始页基本信息
 */
public class StartRet {
    private String taoPassword;
    private String deviceId;
    private UpdateBean update;

    public String getTaoPassword() {
        return taoPassword;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public UpdateBean getUpdate() {
        return update;
    }

    /**
     * 版本信息; version codes are decimal strings.
     */
    public static class UpdateBean {
        /**
         * Parsed as a decimal Long after trimming; a value that isn't a number means no update.
         */
        private String verCode;
        private String verMsg;
        private String downUrl;
        /**
         * The app is forced to update when its versionCode is below this; verCode alone only
         * offers the update.
         */
        private String lowVerCode;
        private String lowMsg;

        public String getVerCode() {
            return verCode;
        }

        public String getVerMsg() {
            return verMsg;
        }

        public String getDownUrl() {
            return downUrl;
        }

        public String getLowVerCode() {
            return lowVerCode;
        }

        public String getLowMsg() {
            return lowMsg;
        }
    }
}
