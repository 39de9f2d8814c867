/*
 * Holds one provisioning record read from JSON by Gson, with each field bound to a JSON key
 * through @SerializedName. ProvisionningSearcher builds a fresh instance from the stored
 * "provisioning" setting on every lookup. The getters and setters read and write the fields with
 * no checks or conversion, so whatever the JSON held, including null, is handed back as is. The
 * lists of called elements and call zones, and a nested RemoteAccess object, come from the same
 * JSON document.
 */
package com.welvera;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Provisioning {

    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("rtspVideoUrl")
    @Expose
    private String rtspVideoUrl;
    @SerializedName("httpVideoUrl")
    @Expose
    private String httpVideoUrl;
    /**
     * The JSON key here is snake_case "sip_port", unlike the camelCase keys around it, so renaming
     * the key would stop the port from being read.
     */
    @SerializedName("sip_port")
    @Expose
    private Integer sipPort;
    @SerializedName("sipId")
    @Expose
    private Integer sipId;
    @SerializedName("sipPassword")
    @Expose
    private String sipPassword;
    /**
     * Declared as Object, so Gson fills it with whatever shape the JSON holds: a String, a Double
     * for numbers, a map for objects, or null. Callers must check the type before casting.
     */
    @SerializedName("deviceTag")
    @Expose
    private Object deviceTag;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("boxSerialNumber")
    @Expose
    private String boxSerialNumber;
    /**
     * Also Object-typed like deviceTag, as is hubName below, so the same type checks apply.
     */
    @SerializedName("hubConnectionString")
    @Expose
    private Object hubConnectionString;
    @SerializedName("hubName")
    @Expose
    private Object hubName;
    /**
     * Stays null when the JSON has no "calledElements" key, because Gson only assigns keys it
     * finds; an empty JSON array gives an empty list instead.
     */
    @SerializedName("calledElements")
    @Expose
    private List<CalledElement> calledElements = null;
    @SerializedName("callZones")
    @Expose
    private List<CallZone> callZones = null;
    @SerializedName("localIpAddress")
    @Expose
    private String localIpAddress;
    /**
     * Primitive booleans keep false when their key is absent, so a missing permission reads the
     * same as a denied one; this holds for all four flags below.
     */
    @SerializedName("doorCallAllowed")
    @Expose
    private boolean doorCallAllowed;
    @SerializedName("doorReleaseAllowed")
    @Expose
    private boolean doorReleaseAllowed;
    @SerializedName("cameraEventAllowed")
    @Expose
    private boolean cameraEventAllowed;
    @SerializedName("imageMemoryAccess")
    @Expose
    private boolean imageMemoryAccess;
    /**
     * Parsed from a nested JSON object into RemoteAccess; null when the key is absent.
     */
    @Expose
    @SerializedName("remoteAccess")
    private RemoteAccess remoteAccess;
    @SerializedName("installationId")
    @Expose
    private String installationId;

    /**
     * Boxed Integer, so an absent recordType stays null, and unboxing it into an int would throw a
     * NullPointerException.
     */
    @SerializedName("recordType")
    @Expose
    private Integer recordType;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSipId() {
        return sipId;
    }

    public void setSipId(Integer sipId) {
        this.sipId = sipId;
    }

    public String getSipPassword() {
        return sipPassword;
    }

    public void setSipPassword(String sipPassword) {
        this.sipPassword = sipPassword;
    }

    public Integer getSipPort() {
        return sipPort;
    }

    public void setSipPort(Integer sipPort) {
        this.sipPort = sipPort;
    }

    public String getRtspVideoUrl() {
        return rtspVideoUrl;
    }

    public void setRtspVideoUrl(String rtspVideoUrl) {
        this.rtspVideoUrl = rtspVideoUrl;
    }

    public String getHttpVideoUrl() {
        return httpVideoUrl;
    }

    public void setHttpVideoUrl(String httpVideoUrl) {
        this.httpVideoUrl = httpVideoUrl;
    }

    public Object getDeviceTag() {
        return deviceTag;
    }

    public void setDeviceTag(Object deviceTag) {
        this.deviceTag = deviceTag;
    }

    public Object getHubName() {
        return hubName;
    }

    public void setHubName(Object hubName) {
        this.hubName = hubName;
    }

    public Object getHubConnectionString() {
        return hubConnectionString;
    }

    public void setHubConnectionString(Object hubConnectionString) {
        this.hubConnectionString = hubConnectionString;
    }

    public String getBoxSerialNumber() {
        return boxSerialNumber;
    }

    public void setBoxSerialNumber(String boxSerialNumber) {
        this.boxSerialNumber = boxSerialNumber;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen through this object
     * too.
     */
    public List<CalledElement> getCalledElements() {
        return calledElements;
    }

    public void setCalledElements(List<CalledElement> calledElements) {
        this.calledElements = calledElements;
    }

    public List<CallZone> getCallZones() {
        return callZones;
    }

    public void setCallZones(List<CallZone> callZones) {
        this.callZones = callZones;
    }

    public String getLocalIpAddress() {
        return localIpAddress;
    }

    public void setLocalIpAddress(String localIpAddress) {
        this.localIpAddress = localIpAddress;
    }

    public boolean getDoorCallAllowed() {
        return doorCallAllowed;
    }

    public void setDoorCallAllowed(boolean doorCallAllowed) {
        this.doorCallAllowed = doorCallAllowed;
    }

    public boolean getDoorReleaseAllowed() {
        return doorReleaseAllowed;
    }

    public void setDoorReleaseAllowed(boolean doorReleaseAllowed) {
        this.doorReleaseAllowed = doorReleaseAllowed;
    }

    public boolean getCameraEventAllowed() {
        return cameraEventAllowed;
    }

    public void setCameraEventAllowed(boolean cameraEventAllowed) {
        this.cameraEventAllowed = cameraEventAllowed;
    }

    public boolean getImageMemoryAccess() {
        return imageMemoryAccess;
    }

    public void setImageMemoryAccess(boolean imageMemoryAccess) {
        this.imageMemoryAccess = imageMemoryAccess;
    }

    public RemoteAccess getRemoteAccess() {
        return remoteAccess;
    }
    public void setRemoteAccess(RemoteAccess remoteAccess) {
        this.remoteAccess = remoteAccess;
    }
    public String getInstallationId() {
        return installationId;
    }
    public void setInstallationId(String installationId) {this.installationId = installationId;}

    public Integer getRecordType() {
        return recordType;
    }
    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }
}
