/*
 * Single object through which the app reports analytics to Firebase. Every public event method
 * fills in standard Firebase parameters and funnels into the private sendEvent pair, which builds
 * one Bundle and logs it. The Firebase Analytics and Performance instances are fetched once, when
 * the object is initialised, and shared by all calls. The constants supply the event, content
 * type, category, item name, item id, screen name and user property strings that callers pass in.
 */
package com.meltevik.elcomaccess.core.app

import android.os.Bundle
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.google.firebase.perf.ktx.performance

/**
 *  Wrapper Class for Firebase Analytics
 *
 *  Contains all functions required to log custom events,
 *  set user properties and set screen names.
 *
 *  -> possibility to send screen_name events for fragment views
 *  -> possibility to send custom events for specific items
 *  -> possibility to set User Properties through specific keys
 *
 */
object AnalyticsWrapper {

    /**
     * Both instances are obtained when the object is first initialised, which happens on the first
     * call to any function here; reading the const vals below does not trigger it, because Kotlin
     * inlines them at compile time.
     */
    private val firebaseAnalytics = Firebase.analytics
    private val firebasePerformance = Firebase.performance

    /**
     * Toggle analytics collection state
     */
    fun toggleCollection(enable: Boolean) {
        // Analytics and performance collection are always switched together, so
        // toggleCollection(false) stops both and neither can stay enabled alone.
        firebaseAnalytics.setAnalyticsCollectionEnabled(enable)
        firebasePerformance.isPerformanceCollectionEnabled = enable
    }

    /**
     * Push a user Property, setting up a new key around the default set.
     */
    fun setUserProperty(key: String, value: String) {
        // No checks are made here; the key and value go to Firebase unchanged, and since only
        // Strings are accepted, a numeric property must be converted before the call.
        firebaseAnalytics.setUserProperty(key, value)
    }

    /**
     * Register a new screenView event for a given @param:screenName
     * The event is attached to the fragment class @param:screenClassName
     * thanks to @AnalyticsTagLoggerAnnotation(screenName) annotation.
     */
    fun setScreenName(screenName: String, screenClassName: String) {
        // Logs the standard screen view event with both parameters; ElcomAccessInterceptor calls
        // this when an annotated fragment resumes, passing the fragment's simple class name as
        // screenClassName.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            param(FirebaseAnalytics.Param.SCREEN_CLASS, screenClassName)
        }
    }

    /**
     * Register a button click event
     */
    fun <T> selectContentButton(itemCategory: String?, itemId: T?, itemName: String?) {
        // Overload without extras: passing null makes sendEvent start from a fresh, empty Bundle.
        selectContentCustom(CONTENT_TYPE_BUTTON, itemCategory, itemId, itemName, null)
    }

    /**
     * Register a button click event
     */
    fun <T> selectContentButton(itemCategory: String?, itemId: T?, itemName: String?, bundle: Bundle?) {
        // The caller's bundle is not copied; sendEvent writes the standard keys into this same
        // object, so it holds them after the call.
        selectContentCustom(CONTENT_TYPE_BUTTON, itemCategory, itemId, itemName, bundle)
    }

    /**
     * Method to generate select content events
     */
    fun <T> selectContentCustom(contentType: String?, itemCategory: String?, itemId: T?, itemName: String?, bundle: Bundle?) {
        // Every select_content event goes through here; button clicks differ from other selections
        // only by the content type, which is CONTENT_TYPE_BUTTON for the selectContentButton
        // overloads.
        sendEvent("select_content", contentType = contentType, itemCategory = itemCategory, itemId = itemId, itemName = itemName, bundle = bundle)
    }

    /**
     * Registers a custom event in the FirebaseAnalytics API.
     */
    fun <T> customEvent(contentType: String?, itemCategory: String?, itemId: T?, itemName: String?, bundle: Bundle?) {
        // Builds the parameters exactly like selectContentCustom; the only difference is the
        // custom_event event name.
        sendEvent(EVENT_TYPE_CUSTOM_EVENT, contentType = contentType, itemCategory = itemCategory, itemId = itemId, itemName = itemName, bundle = bundle)
    }

    /**
     * Generic Method for sending Firebase Events of type String || Int || Long
     */
    private fun <T> sendEvent(eventType: String, contentType: String?, itemCategory: String?, itemId: T?, itemName: String?, bundle: Bundle?) {
        // The caller's extras are the base, and each standard parameter added below overwrites any
        // value already stored under the same key.
        val eventBundle = bundle ?: Bundle()
        // TextUtils.isEmpty is true for both null and "", so an empty content type, category or
        // name is left out rather than logged as a blank value; for example, contentType "" adds
        // no CONTENT_TYPE entry.
        if (!TextUtils.isEmpty(contentType)) eventBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType)
        if (!TextUtils.isEmpty(itemCategory)) eventBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory)
        // The runtime type of the generic id chooses the Bundle setter: "abc" goes through
        // putString, 42L through putLong and 42 through putInt. Any other type, such as a Double,
        // throws IllegalArgumentException before anything is logged, while a null id just leaves
        // ITEM_ID out.
        itemId?.let { id ->
            when (id) {
                is String -> eventBundle.putString(FirebaseAnalytics.Param.ITEM_ID, id)
                is Long -> eventBundle.putLong(FirebaseAnalytics.Param.ITEM_ID, id)
                is Int -> eventBundle.putInt(FirebaseAnalytics.Param.ITEM_ID, id)
                else -> throw IllegalArgumentException()
            }
        }
        // Same empty rule as above: a null or "" item name adds no ITEM_NAME entry.
        if (!TextUtils.isEmpty(itemName)) eventBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName)
        // Hands the finished bundle to the overload below, which does nothing but log it.
        sendEvent(eventType, eventBundle)
    }

    /**
     * Generic Method for sending Firebase Events with a bundle containing all possible parameters
     */
    private fun sendEvent(eventType: String, bundle: Bundle) {
        // This is the only place where events reach Firebase, so all events from this object share
        // this single call.
        firebaseAnalytics.logEvent(eventType, bundle)
    }

    /*
        --------------------------------------------------------------------
        --------------------------- Static strings -------------------------
        --------------------------------------------------------------------
     */

    // EVENTS
    const val EVENT_TYPE_CUSTOM_EVENT = "custom_event"

    // PARAMS
    const val RESULT_PARAM: String = "result"

    // CONTENT TYPES
    const val CONTENT_TYPE_ITEM = "Item"
    /**
     * CONTENT_TYPE_BUTTON is applied automatically by selectContentButton; the other content types
     * are meant to be passed by hand to selectContentCustom or customEvent.
     */
    const val CONTENT_TYPE_BUTTON = "button"
    const val CONTENT_TYPE_LINK = "link"
    const val CONTENT_TYPE_ERROR = "error"

    // ITEM ID
    const val NETBIOS = "netbios"
    /**
     * Values for the itemId argument; since they are Strings, sendEvent stores them with
     * putString.
     */
    const val SERIAL_NUMBER = "serialnumber"
    const val IP = "ip"

    // ITEM CATEGORY
    const val ITEM_CATEGORY_ACTIVATION_CODE = "activation_code"
    /**
     * Values for the itemCategory argument, stored under ITEM_CATEGORY only when not empty.
     */
    const val ITEM_CATEGORY_MYHAGER_SERVERS_LIST = "myWelvera_servers_list"
    const val ITEM_CATEGORY_OTHER_SERVERS_LIST = "other_servers_list"
    const val ITEM_CATEGORY_DISCOVER_VIEW = "discovery_view"
    const val ITEM_CATEGORY_LOCAL_LOGIN = "local_login"
    const val ITEM_CATEGORY_CONNECTION = "connection"
    const val ITEM_CATEGORY_CALL_LOG = "calllog"
    const val ITEM_CATEGORY_ARCHIVE = "archive"
    const val ITEM_CATEGORY_CALL = "call"
    const val ITEM_CATEGORY_SETTINGS = "settings"
    const val ITEM_CATEGORY_INVITATION_VIEW = "invitation_view"
    const val ITEM_CATEGORY_DATA_PRIVACY = "data_privacy"

    // CUSTOM EVENT'S ITEM_NAME
    const val ITEM_NAME_ADD_A_SERVER = "add_a_server"
    const val ITEM_NAME_OPEN_PRIVACY_POLICY = "open_privacy_policy"
    const val ITEM_NAME_OPEN_TERMS_OF_USE = "open_terms_of_use"
    const val ITEM_NAME_LOG_IN_MYHAGER = "log_in_myWelvera"
    const val ITEM_NAME_LOG_OUT_MYHAGER = "log_out_myWelvera"
    const val ITEM_NAME_CONNECTION_METHOD = "connection_method"
    /**
     * Although they sit among the item names, these three are item id values;
     * ITEM_ID_CONNECTION_METHOD_SERIAL_NUMBER holds the same string as SERIAL_NUMBER above.
     */
    const val ITEM_ID_CONNECTION_METHOD_SERIAL_NUMBER = "serialnumber"
    const val ITEM_ID_CONNECTION_METHOD_IP_ADDRESS = "ipaddress"
    const val ITEM_ID_CONNECTION_METHOD_HOST_NAME = "hostname"
    const val ITEM_NAME_GET_LOCAL_IDENTIFICATION = "get_local_identification"
    const val ITEM_NAME_ACCEPT_INVITATION = "accept_invitation"
    const val ITEM_NAME_ACCEPT_INVITATION_BUTTON = "accept_invitation_button"
    const val ITEM_NAME_OPEN_MYHAGER_SERVERS_LIST_VIEW = "open_myWelvera_servers_list_view"
    const val ITEM_NAME_OPEN_OTHER_SERVERS_LIST_VIEW = "open_other_servers_list_view"
    const val ITEM_NAME_INVITATION_PENDING = "invitation_pending"
    const val ITEM_NAME_SELECT_MYHAGER_SERVER_FROM_LIST = "select_myWelvera_server_from_list"
    const val ITEM_NAME_SELECT_OTHER_SERVER_FROM_LIST = "select_other_server_from_list"
    const val ITEM_NAME_SELECT_MYHAGER_SERVER_FROM_HOME = "select_myWelvera_server_from_home"
    const val ITEM_NAME_SELECT_OTHER_SERVER_FROM_HOME = "select_other_server_from_home"
    const val ITEM_NAME_GO_BACK_TO_LOCAL_LOGIN = "go_back_to_local_login"
    const val ITEM_NAME_DISCONNECT_MYHAGER_FOR_OTHER_LOGIN = "disconnect_myWelvera_for_other_login"
    const val ITEM_NAME_CALL_SNAPSHOT_NO_CALL = "call_snapshot_nocall"
    const val ITEM_NAME_CALL_SNAPSHOT_INCOMING_CALL = "call_snapshot_incomingcall"
    const val ITEM_NAME_CALL_SNAPSHOT_OUTGOING_CALL = "call_snapshot_outgoingcall"
    const val ITEM_NAME_CALL_SNAPSHOT_CALL = "call_snapshot_call"
    const val ITEM_NAME_ARCHIVE_TAB = "archive_tab"
    const val ITEM_NAME_ARCHIVE_DELETE = "archive_deleted"
    const val ITEM_NAME_ARCHIVE_LOCATION = "archive_location"
    const val ITEM_NAME_ARCHIVE_VIDEO_PLAYED = "archive_videoplayed"
    const val ITEM_NAME_ARCHIVE_IMAGE_OPENED = "archive_imageopened"
    const val ITEM_NAME_ARCHIVE_SHARE = "archive_share"
    const val ITEM_NAME_CALL_UNLOCKDOOR_NOT_ANSWERING = "call_unlockdoor_notanswering"
    const val ITEM_NAME_CALL_UNLOCKDOOR_ANSWERING = "call_unlockdoor_answering"
    const val ITEM_NAME_CALL_INTERRUPTION_AUDIO = "call_interruption_audio"
    const val ITEM_NAME_CALL_LIGHT = "call_light"
    const val ITEM_NAME_CALL_LOUD_SPEAKER = "call_loudspeaker"
    const val ITEM_NAME_CALL_TAB = "call_tab"
    const val ITEM_NAME_CALL_OUTGOING_CALL = "call_outgoingcall"
    const val ITEM_NAME_CALL_INCOMING_CALL = "call_incomingcall"
    const val ITEM_NAME_CALL_LOG_TAB = "calllog_tab"
    const val ITEM_NAME_CALL_LOG_EDIT = "calllog_edit"
    const val ITEM_NAME_CALL_LOG_VIDEO_PLAYED = "calllog_videoplayed"
    const val ITEM_NAME_CALL_LOG_IMAGE_OPENED = "calllog_imageopened"
    const val ITEM_NAME_ACTIVATE = "activate"
    const val ITEM_NAME_SETTINGS_TAB = "settings_tab"
    const val ITEM_NAME_SETTINGS_NOTIFICATIONS = "settings_notification"
    const val ITEM_NAME_SETTINGS_LOGOUT = "settings_logout"
    const val ITEM_NAME_SETTINGS_OPEN_DOOR_ALWAYS = "settings_opendoor_always"
    const val ITEM_NAME_SETTINGS_RINGTONE = "settings_ringtone"
    const val ITEM_NAME_SETTINGS_REVOKE = "settings_revoke"
    const val ITEM_NAME_FORGET_SERVER_FROM_LIST = "forget_server_from_list"
    const val ITEM_NAME_FORGET_SERVER_FROM_HOME = "forget_server_from_home"
    const val ITEM_NAME_SHARE_NAVIGATION_DATA = "share_navigation_data"
    const val ITEM_NAME_DONT_SHARE_DATA = "dont_share_data"
    const val ITEM_NAME_CALL_REFUSE= "call_refuse"
    const val ITEM_NAME_CLICK_REFRESH="click_refresh"

    // CUSTOM EVENT's ITEM_ID (Attached to some item_name)
    const val ITEM_ID_SETTINGS_OPEN_DOOR_ALWAYS = "always"
    /**
     * String item ids, so like every String id they are stored under ITEM_ID with putString.
     */
    const val ITEM_ID_SETTINGS_OPEN_DOOR_NEVER = "never"
    const val ITEM_ID_SETTINGS_OPEN_DOOR_REMOTE = "remote"

    // SCREEN NAMES
    const val SCREEN_NAME_ACCEPT_INVITATION_CODE_SUCCESS_VIEW = "accept_invitation_code_success_view"
    /**
     * Strings for the screenName argument of setScreenName, for instance through the
     * AnalyticsTagLoggerAnnotation screenName read by ElcomAccessInterceptor.
     */
    const val SCREEN_NAME_ACCEPT_INVITATION_CODE_FAILURE_VIEW = "accept_invitation_code_failure_view"
    const val SCREEN_NAME_ACCEPT_INVITATION_CODE_VIEW = "accept_invitation_code_view"
    const val SCREEN_NAME_ADD_A_SERVER_VIEW = "add_a_server_view"
    const val SCREEN_NAME_OTHER_SERVERS_LIST_VIEW = "other_servers_list_view"
    const val SCREEN_NAME_LOCAL_LOGIN_VIEW = "local_login_view"
    const val SCREEN_NAME_INSTALLATIONS_LIST_VIEW = "installations_list_view"
    const val SCREEN_NAME_DISCOVERY_VIEW = "discovery_view"
    const val SCREEN_NAME_DATA_PRIVACY_VIEW = "data_privacy_view"
    /**
     * Some screen names repeat category strings, for example SCREEN_NAME_CALL_LOG and
     * ITEM_CATEGORY_CALL_LOG are both calllog; they go into different parameters, so they do not
     * clash.
     */
    const val SCREEN_NAME_CALL_LOG = "calllog"
    const val SCREEN_NAME_ARCHIVES = "archive"
    const val SCREEN_NAME_CALL = "call"
    const val SCREEN_NAME_SETTINGS = "settings"
    const val SCREEN_NAME_SETTINGS_NOTIFICATION = "settings_notifications"
    const val SCREEN_NAME_SETTINGS_APP = "settings_app"
    const val SCREEN_NAME_SETTINGS_ACCOUNT = "settings_account"
    const val SCREEN_NAME_SETTINGS_ABOUT = "settings_about"

    // USER PROPERTIES
    const val USER_PROPERTY_MYHAGER_SERVER_NUMBER = "myhager_server_number"
    /**
     * Keys for setUserProperty; the values paired with them must already be Strings.
     */
    const val USER_PROPERTY_PENDING_INVITATION_NUMBER = "pending_invitation_number"
    const val USER_PROPERTY_MISSED_CALLS_NUMBER = "missed_calls_number"
    const val USER_PROPERTY_ARCHIVE_NUMBER = "archive_number"
    const val USER_PROPERTY_CAMERA_NUMBER = "camera_number"
    const val USER_PROPERTY_VIDEO_NUMBER = "video_number"
}
