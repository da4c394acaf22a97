/*
 * A plain record of device and app attributes, all held as strings. Every field starts as
 * "unknown", and each setter stores whatever it is given, null or empty included, so "unknown"
 * survives only where a field is never set. GetDeviceInfo.initDeviceInfo fills it in one pass and
 * maps missing values to "unknown" itself before most setter calls. sdkType, channel, lat and lng
 * have getters only, so nothing in this class moves them off "unknown".
 */
package com.brirovia.sh.adlayoutbi.bean;

/**
 * The device record sent as the header of install, first-launch and session records. What the
 * device does not say reads "unknown".
 */
public class DeviceInfoBean {

    /**
     * Filled from the host manifest's meta-data entry ADLAYOUTBI_KEY.
     */
    private String sdkKey = "unknown";
    private String cpuName = "unknown";
    /**
     * The library's own version as passed to initDeviceInfo; the host app's versionName goes to
     * appVersion and its integer versionCode, as a string, to versionCode.
     */
    private String version = "unknown";
    private String appVersion = "unknown";
    private String versionCode = "unknown";
    /**
     * The Settings.Secure ANDROID_ID of the device.
     */
    private String deviceId = "unknown";
    /**
     * Width then height in pixels, for example "1080x1920".
     */
    private String resolution = "unknown";
    /**
     * The active network's type name; it stays "unknown" when no network is active or the network
     * state can't be read.
     */
    private String access = "unknown";
    private String country = "unknown";
    private String osVersion = "unknown";
    private String deviceModel = "unknown";
    /**
     * A time zone ID such as "Europe/Berlin", set without the unknown check.
     */
    private String timezone = "unknown";
    private String sdkType = "unknown";
    private String carrier = "unknown";
    private String language = "unknown";
    private String channel = "unknown";
    private String lat = "unknown";
    private String lng = "unknown";

    public String getSdkKey() {
        return sdkKey;
    }

    public void setSdkKey(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public String getCpuName() {
        return cpuName;
    }

    public void setCpuName(String cpuName) {
        this.cpuName = cpuName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getChannel() {
        return channel;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
