/*
 * Moshi-generated model of a cloud installation, with every field optional so missing JSON keys
 * fall back to null or an empty list. Authorization groups are read as enum values whose strings
 * match the JSON, while handover status is kept as a raw string and only mapped to an enum by the
 * handover property on each read.
 */
package com.meltevik.domovea.bo

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * A domovea-cloud installation
 *
 * @param [name] represent's installation name
 * @param [serialNumber] the installation's serial number
 *
 */

@JsonClass(generateAdapter = true)
data class Installation(
    @Json(name = "installationId") val installationId: Long? = null,
    @Json(name = "externalId") val externalId: String? = null,
    @Json(name = "serialNumber") val serialNumber: String? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "locationName") val locationName: String? = null,
    @Json(name = "connectivityStatus") val connectivityStatus: Boolean? = null,
    @Json(name = "remoteUrl") val remoteUrl: String? = null,
    @Json(name = "hostName") val hostName: String? = null,
    @Json(name = "tenantId") val tenantId: String? = null,
    @Json(name = "authorizationGroups") val authorizationGroups: List<AuthorizationGroup> = emptyList(),
    @Json(name = "handoverStatus") val handoverStatus: String? = null
) : Serializable {
    /**
     * Each value is the exact JSON string; AuthorizationGroupAdapter matches case-sensitively, so
     * "OwnerActive" would become UNDEFINED.
     */
    enum class AuthorizationGroup(val value: String) {
        UNDEFINED("undefined"),
        INSTALLER_ACTIVE("installerActive"),
        INSTALLER_INACTIVE("installerInactive"),
        OWNER_ACTIVE("ownerActive"),
        REFERENT_ACTIVE("referentActive"),
        REFERENT_INACTIVE("referentInactive"),
        RESTRICTED_ACTIVE("restrictedActive"),
        RESTRICTED_INACTIVE("restrictedInactive")
    }

    /**
     * Values repeat the constant names and are compared ignoring case, so "runtime" also yields
     * RUNTIME.
     */
    enum class HandoverStatus(val value: String) {
        FACTORY_NO_INSTALLER_NO_MYHAGER("FACTORY_NO_INSTALLER_NO_MYHAGER"),
        FACTORY_INSTALLER_MYHAGER("FACTORY_INSTALLER_MYHAGER"),
        HANDOVER_IN_PROGRESS_NO_EMAIL("HANDOVER_IN_PROGRESS_NO_EMAIL"),
        HANDOVER_IN_PROGRESS_EMAIL("HANDOVER_IN_PROGRESS_EMAIL"),
        END_USER_NO_ACCOUNT_NO_MYHAGER("END_USER_NO_ACCOUNT_NO_MYHAGER"),
        END_USER_ACCOUNT_MYHAGER("END_USER_ACCOUNT_MYHAGER"),
        INSTALLER_TO_END_USER_ACCOUNT("INSTALLER_TO_END_USER_ACCOUNT"),
        RUNTIME("RUNTIME")
    }

    /**
     * Recomputed per access; a null or unknown handoverStatus matches nothing, since a null
     * receiver's equals gives false here, and so falls back to RUNTIME.
     */
    val handover: HandoverStatus
        get() = HandoverStatus.values()
                .find { status -> this.handoverStatus.equals(status.value, ignoreCase = true) }
                ?: HandoverStatus.RUNTIME

}
