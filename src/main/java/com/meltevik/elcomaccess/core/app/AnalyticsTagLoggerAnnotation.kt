package com.meltevik.elcomaccess.core.app

/**
 * The analytics screen name of a fragment, logged by ElcomAccessInterceptor on each resume.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class AnalyticsTagLoggerAnnotation(val screenName: String)
