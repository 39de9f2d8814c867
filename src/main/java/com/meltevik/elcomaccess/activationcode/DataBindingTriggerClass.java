/*
 * An empty public class with no fields, constructors or methods declared.
 */
package com.meltevik.elcomaccess.activationcode;

public class DataBindingTriggerClass {
}
