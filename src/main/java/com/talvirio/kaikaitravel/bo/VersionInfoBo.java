/*
 * Holds four upgrade-related strings: a download URL, an upgrade type, a version and a
 * description. They are exposed only through getters, with no setters or constructor in the class.
 */
package com.talvirio.kaikaitravel.bo;

public class VersionInfoBo extends Entity {
    private String apkUrl;
    private String upgradeType;
    private String upgradeVersion;
    private String description;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getUpgradeType() {
        return upgradeType;
    }

    public String getUpgradeVersion() {
        return upgradeVersion;
    }

    public String getDescription() {
        return description;
    }
}
