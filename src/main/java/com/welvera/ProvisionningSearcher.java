/*
 * Answers questions about the current provisioning by parsing the "provisioning" setting with Gson
 * on each call and then searching its called elements or call zones. Nothing is cached: every
 * public method goes through getProvisioning, so a change to the setting, or its removal by
 * Revoke, is seen on the next call. When no provisioning is stored, the lookups return null, false
 * or an empty string instead of throwing.
 */
package com.welvera;

import com.google.gson.Gson;
import com.welvera.settings.SettingsManager;

import java.util.List;

public class ProvisionningSearcher {


    private ProvisionningSearcher() {
    }

    /**
     * Returns the outdoor flag of the last element whose SIP id equals sip_in. When none matches,
     * the first element's value is returned. Returns null when nothing is provisioned or no element
     * is stored.
     */
    public static Integer getOutDoorAudioVideo(int sip_in) {
        Provisioning provisioning = getProvisioning();
        if (provisioning != null) {
            List<CalledElement> calledElements = provisioning.getCalledElements();
            // An empty list is caught here because the fallback below would otherwise read element
            // 0 of an empty list.
            if (calledElements.isEmpty()) {
                return null;
            }
            // For SIP ids [10, 20, 10] and sip_in 10, the loop ends with index 2; for sip_in 30,
            // it stays at 0.
            Integer result = 0;
            int index = 0;
            while (index < calledElements.size()) {
                if (calledElements.get(index).getSipId() != null) {
                    // getSipId() is unboxed for the comparison with an int, which is why null ids
                    // are skipped just above; the same guard appears in every loop below.
                    if (calledElements.get(index).getSipId() == sip_in) {
                        result = index;
                    }
                }
                index++;
            }
            return calledElements.get(result).getOutdoorAudioVideo();
        }
        return null;
    }

    /**
     * Gives false when nothing is provisioned, so a missing provisioning denies door calls;
     * getDoorReleaseAllowed and getImageMemoryAccess follow the same rule.
     */
    public static boolean getDoorCallAllowed() {
        Provisioning provisioning = getProvisioning();
        if (provisioning != null) {
            return provisioning.getDoorCallAllowed();
        }
        return false;
    }

    public static boolean getDoorReleaseAllowed() {
        Provisioning provisioning = getProvisioning();
        if (provisioning != null) {
            return provisioning.getDoorReleaseAllowed();
        }
        return false;
    }


    /**
     * Parses a new Provisioning on each call, so callers get independent objects and edits to them
     * are never saved back; malformed JSON makes Gson throw rather than return null.
     */
    public static Provisioning getProvisioning() {
        if (SettingsManager.getInstance().exist("provisioning")) {
            Gson gson = new Gson();
            return gson.fromJson(SettingsManager.getInstance().getSettingStringValue("provisioning"), Provisioning.class);
        }
        return null;
    }

    public static boolean getImageMemoryAccess() {
        Provisioning provisioning = getProvisioning();
        if (provisioning != null) {
            return provisioning.getImageMemoryAccess();
        }
        return false;
    }

    /**
     * Unlike getOutDoorAudioVideo, the found flag makes an unmatched id yield "" instead of the
     * first element's name; with several matches, the last one's name is returned.
     */
    public static String getNameSipIN(int sip_in) {
        Provisioning provisioning = getProvisioning();
        if (provisioning != null) {
            List<CalledElement> calledElements = provisioning.getCalledElements();
            Integer result = 0;
            boolean found = false;
            int index = 0;
            while (index < calledElements.size()) {
                if (calledElements.get(index).getSipId() != null) {
                    if (calledElements.get(index).getSipId() == sip_in) {
                        result = index;
                        found = true;
                    }
                }
                index++;
            }
            if (found) {
                return calledElements.get(result).getName();
            }
        }
        return "";
    }


    /**
     * Returns the first element with a matching SIP id, whereas getNameSipIN keeps the last one,
     * so the two can disagree when ids repeat.
     */
    public static CalledElement getCalledElementBySipId(int sip) {
        Provisioning provisioning = getProvisioning();
        if (provisioning != null) {
            List<CalledElement> calledElements = provisioning.getCalledElements();
            int index = 0;
            while (index < calledElements.size()) {
                if (calledElements.get(index).getSipId() != null) {
                    if (calledElements.get(index).getSipId() == sip) {
                        return calledElements.get(index);
                    }
                }
                index++;
            }
        }
        return null;
    }

    /**
     * Same first-match search, keyed on the element's order value; elements with no order are
     * skipped.
     */
    public static CalledElement getCalledElementByOrder(int order) {
        Provisioning provisioning = getProvisioning();
        if (provisioning != null) {
            List<CalledElement> calledElements = provisioning.getCalledElements();
            int index = 0;
            while (index < calledElements.size()) {
                if (calledElements.get(index).getOrder() != null) {
                    if (calledElements.get(index).getOrder() == order) {
                        return calledElements.get(index);
                    }
                }
                index++;
            }
        }
        return null;
    }

    /**
     * Zone ids are compared with equals, so the match is case-sensitive and a null callZoneId
     * argument never matches.
     */
    public static boolean userIsInCallZone(String callZoneId) {
        Provisioning provisioning = getProvisioning();
        if (provisioning != null) {
            List<CallZone> callZones = provisioning.getCallZones();
            int index = 0;
            while (index < callZones.size()) {
                if (callZones.get(index).getCallZoneId() != null) {
                    if (callZones.get(index).getCallZoneId().equals(callZoneId)) {
                        return true;
                    }
                }
                index++;
            }
        }
        return false;
    }


}
