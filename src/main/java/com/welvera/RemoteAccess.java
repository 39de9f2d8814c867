/*
 * Holds the remote-access block nested in the provisioning JSON, with every value kept as a
 * String, ports included. Most getters return "" instead of null through replaceNullByEmpty, so
 * callers can concatenate or compare the results without null checks. The RTSP and SIP TCP URL
 * getters fall back to ngrokUrl when their own value is empty, so the one address in ngrokUrl can
 * serve both.
 */
package com.welvera;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoteAccess {

    @Expose
    @SerializedName("sipId")
    private String sipId;

    @Expose
    @SerializedName("sipPassword")
    private String sipPassword;

    /**
     * The base URL that getRtspUrl and getSipTcpUrl fall back to when their own URL is null or
     * empty.
     */
    @Expose
    @SerializedName("ngrokUrl")
    private String ngrokUrl;

    @Expose
    @SerializedName("ngrokMainUrl")
    private String ngrokMainUrl;

    @Expose
    @SerializedName("ngrokMainProto")
    private String ngrokMainProto;

    @Expose
    @SerializedName("rtspUrl")
    private String rtspUrl;


    /**
     * Ports are strings: a JSON number such as 1234 is read by Gson as the text "1234", and a
     * missing port comes back as "" from its getter.
     */
    @Expose
    @SerializedName("rtspPort")
    private String rtspPort;

    @Expose
    @SerializedName("sipTcpUrl")
    private String sipTcpUrl;

    @Expose
    @SerializedName("sipTcpPort")
    private String sipTcpPort;

    @Expose
    @SerializedName("wsPort")
    private String wsPort;

    @Expose
    @SerializedName("stunTurnPrefix")
    private String stunTurnPrefix;

    @Expose
    @SerializedName("stunTurnUser")
    private String stunTurnUser;

    @Expose
    @SerializedName("stunTurnPassword")
    private String stunTurnPassword;

    @Expose
    @SerializedName("stunTurnHostname")
    private String stunTurnHostname;

    @Expose
    @SerializedName("stunTurnPort")
    private String stunTurnPort;

    /**
     * Unlike most getters here, getSipId and getSipPassword return the raw field, so they can
     * still be null.
     */
    public String getSipId() {
        return this.sipId;
    }

    public void setSipId(String sipId) {
        this.sipId = sipId;
    }

    public String getSipPassword() {
        return this.sipPassword;
    }

    public void setSipPassword(String sipPassword) {
        this.sipPassword = sipPassword;
    }

    public String getNgrokMainProto() {
        // Always HTTPS, whatever protocol was stored
        return "https";
    }

    public void setNgrokMainProto(String ngrokMainProto) {
        this.ngrokMainProto = ngrokMainProto;
    }

    public String getNgrokMainUrl() {
        return replaceNullByEmpty(this.ngrokMainUrl);
    }

    public void setNgrokMainUrl(String ngrokMainUrl) {
        this.ngrokMainUrl = ngrokMainUrl;
    }

    public String getNgrokUrl() {
        return replaceNullByEmpty(this.ngrokUrl);
    }

    public void setNgrokUrl(String ngrokUrl) {
        this.ngrokUrl = ngrokUrl;
    }

    /**
     * Falls back to ngrokUrl when rtspUrl is null or empty. For example, rtspUrl null and ngrokUrl
     * "abc" gives "abc", and both missing gives "".
     */
    public String getRtspUrl() {
        String urlToReturn = replaceNullByEmpty(this.rtspUrl);
        if (urlToReturn.equals("")) {
            urlToReturn = replaceNullByEmpty(this.ngrokUrl);
        }
        return urlToReturn;
    }

    public void setRtspUrl(String rtspUrl) {
        this.rtspUrl = rtspUrl;
    }

    public String getRtspPort() {
        return replaceNullByEmpty(this.rtspPort);
    }

    public void setRtspPort(String rtspPort) {
        this.rtspPort = rtspPort;
    }

    /**
     * Uses the same ngrokUrl fallback as getRtspUrl, so changing ngrokUrl changes both results
     * whenever their own URLs are unset.
     */
    public String getSipTcpUrl() {
        String urlToReturn = replaceNullByEmpty(this.sipTcpUrl);
        if (urlToReturn.equals("")) {
            urlToReturn = replaceNullByEmpty(this.ngrokUrl);
        }
        return urlToReturn;
    }

    public void setSipTcpUrl(String sipUrl) {
        this.sipTcpUrl = sipUrl;
    }

    public String getSipTcpPort() {
        return replaceNullByEmpty(this.sipTcpPort);
    }

    public void setSipTcpPort(String sipTcpPort) {
        this.sipTcpPort = sipTcpPort;
    }

    public String getWsPort() {
        return replaceNullByEmpty(this.wsPort);
    }

    public void setWsPort(String wsPort) {
        this.wsPort = wsPort;
    }

    public String getStunTurnPrefix() {
        return replaceNullByEmpty(this.stunTurnPrefix);
    }

    public void setStunTurnPrefix(String stunTurnPrefix) {
        this.stunTurnPrefix = stunTurnPrefix;
    }

    public String getStunTurnUser() {
        return replaceNullByEmpty(this.stunTurnUser);
    }

    public void setStunTurnUser(String stunTurnUser) {
        this.stunTurnUser = stunTurnUser;
    }

    public String getStunTurnPassword() {
        return replaceNullByEmpty(this.stunTurnPassword);
    }

    public void setStunTurnPassword(String stunTurnPassword) {
        this.stunTurnPassword = stunTurnPassword;
    }

    public String getStunTurnHostname() {
        return replaceNullByEmpty(this.stunTurnHostname);
    }

    public void setStunTurnHostname(String stunTurnHostname) {
        this.stunTurnHostname = stunTurnHostname;
    }

    public String getStunTurnPort() {
        return replaceNullByEmpty(this.stunTurnPort);
    }

    public void setStunTurnPort(String stunTurnPort) {
        this.stunTurnPort = stunTurnPort;
    }

    /**
     * Only null is mapped; an empty or blank string passes through unchanged, which is why the URL
     * getters test for "" after calling this.
     */
    private String replaceNullByEmpty(String str) {
        if (str == null) {
            str = "";
        }
        return str;
    }


}
