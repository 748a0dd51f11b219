/*
 * Declares an empty class with no fields, constants or methods.
 */
package com.huawei.eie.sms.sm;

public class WapPushMessageConstants {

}
