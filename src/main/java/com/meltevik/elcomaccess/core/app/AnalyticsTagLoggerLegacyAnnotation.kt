package com.meltevik.elcomaccess.core.app

/**
 * The analytics screen name of a legacy activity or fragment, logged on each resume by
 * ElcomAccessApplication and its fragment callbacks.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class AnalyticsTagLoggerLegacyAnnotation(val screenName: String)
