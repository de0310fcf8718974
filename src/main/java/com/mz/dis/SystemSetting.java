/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.mz.dis;

public class SystemSetting {
}
