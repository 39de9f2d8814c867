/*
 * Declares an empty public class with no fields or methods.
 */
package com.meltevik.elcomaccess.login;

public class DataBindingTriggerClass {

}
