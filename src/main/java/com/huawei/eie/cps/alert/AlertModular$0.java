package com.huawei.eie.cps.alert;

/**
 * Has no members and no behavior.
 */
class AlertModular$0 {}
