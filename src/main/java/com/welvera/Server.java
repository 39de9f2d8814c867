/*
 * Describes a device by name, address, serial number, availability and type, and is Serializable.
 * The constructor maps two type strings onto the types the rest of the code checks for.
 * getDisplayName builds the label for the device from its name and, when it applies, its address.
 */
package com.welvera;

import androidx.core.util.PatternsCompat;

import java.io.Serializable;

public class Server implements Serializable {


    public static final String TYPE_RTD113 = "urn:schemas-elcom-de:device:RTD113";
    public static final String TYPE_TJA510 = "urn:schemas-welvera-com:device:tja510:1";
    public static final String TYPE_ISS300 = "urn:schemas-elcom-de:device:iss-300:1";
    public static final String TYPE_RTD610 = "urn:schemas-welvera-com:device:rtd610a:1";

    private String friendlyName;
    private String ipAddress;
    private String serialNumber;
    private boolean isAvailable;
    private String serverType;

    public Server(String friendlyName, String ipAdress, String serialNumber, String serverType) {
        this.friendlyName = friendlyName;
        this.ipAddress = ipAdress;
        this.serialNumber = serialNumber;
        // RTD610 is matched whole but ignoring case, and is stored as TJA510. Any type containing
        // the RTD113 string, in any case, is stored as ISS300, so checks such as those in Revoke
        // only need those two constants.
        if (serverType.compareToIgnoreCase(TYPE_RTD610) == 0) {
            this.serverType = TYPE_TJA510;
        } else if (serverType.toLowerCase().contains(TYPE_RTD113.toLowerCase())) {
            this.serverType = TYPE_ISS300;
        } else {
            this.serverType = serverType;
        }
    }

    @Override
    public String toString() {
        return "Server{" +
                "friendlyName='" + friendlyName + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", serverType='" + serverType + '\'' +
                ", isAvailable=" + isAvailable +
                '}';
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getDisplayName() {
        StringBuilder displayNameSb = new StringBuilder(friendlyName);
        // The address is appended only when it differs from the name and contains an IP address: a
        // name "Door" with a dotted IPv4 address gives "Door - " followed by that address, while a
        // name equal to the address gives just the address.
        if (!friendlyName.equals(ipAddress) && PatternsCompat.IP_ADDRESS.matcher(ipAddress).find()) {
            displayNameSb.append(" - ");
            displayNameSb.append(ipAddress);
        }
        return displayNameSb.toString();
    }


}
