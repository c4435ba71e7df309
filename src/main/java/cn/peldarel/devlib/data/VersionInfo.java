package cn.peldarel.devlib.data;

/**
 * The app's version as read from its package: name and code, plus the API version and build
 * named in the manifest's meta-data.
 */
public class VersionInfo {

    private String versonName;
    private int versonCode;
    /** The API version sent with requests. */
    private String innerVersionName;
    public String buildVersion;

    public String getVersonName() {
        return versonName;
    }

    public void setVersonName(String versonName) {
        this.versonName = versonName;
    }

    public int getVersonCode() {
        return versonCode;
    }

    public void setVersonCode(int versonCode) {
        this.versonCode = versonCode;
    }

    public String getInnerVersionName() {
        return innerVersionName;
    }

    public void setInnerVersionName(String innerVersionName) {
        this.innerVersionName = innerVersionName;
    }
}
