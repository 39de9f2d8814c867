package com.meltevik.elcomaccess.home;

/*
 * This class guarantees the existence of DataBindingInfo
 * ensuring that all modules in an App contribute to the same file.
 */
public class DataBindingTriggerClass {
}
