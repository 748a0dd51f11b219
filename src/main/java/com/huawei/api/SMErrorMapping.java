/*
 * Error type strings map to a short code text and a longer description through two shared static
 * lookup tables. The type, code and description constants are declared in groups, and the static
 * initializer registers them by type: every type that has a CODE constant goes into codeMap, and
 * every type goes into descMap. Parameter errors and the config-read error have only descriptions,
 * so codeMap.get returns null for them while descMap.get returns text. Both maps are raw HashMaps,
 * so a lookup returns Object and the caller must cast it to String.
 */
package com.huawei.api;

import java.util.HashMap;

/*
 * 此错误映射类为API错误映射类。
 */
public class SMErrorMapping {
    /**
     * Error types are String keys of varying length ("1000", "10001", "100501"), so look them up
     * by exact string. Comparing as numbers or by prefix would mix up "1000" and "10001".
     */
    public static final String SQL_INSERT_ERROR_TYPE = "1003";
    /**
     * Seven CODE constants hold exactly this text, so the code text alone cannot tell the errors
     * apart; only the type key identifies which operation failed.
     */
    public static final String SQL_INSERT_ERROR_CODE = "Failed to operate databases!";
    /**
     * Descriptions are handed out exactly as written, including the doubled space here, so any
     * caller that compares against this text must match it character for character.
     */
    public static final String SQL_INSERT_ERROR_DESC = "Failed  Insert Short Message";

    /**
     * Going by the descriptions, 1004 is for deleting an MO message and 10062 for deleting a user,
     * so pick the type by what was being deleted.
     */
    public static final String SQL_DELETE_ERROR_TYPE = "1004";
    public static final String SQL_DELETE_ERROR_CODE = "Failed to operate databases!";
    public static final String SQL_DELETE_ERROR_DESC = "Failed Delete MO Message";

    /**
     * Parameter error types follow "1005" plus the two-digit suffix of the constant name, for
     * example PARAM_ERROR_TYPE_12 is "100512". No _20 exists.
     */
    public static final String PARAM_ERROR_TYPE_01 = "100501";
    /**
     * Both 100501 and 100511 describe a time parameter. They are separate keys with different
     * texts, so a caller must use the constant that matches the check that failed.
     */
    public static final String PARAM_ERROR_DESC_01 = "Invalid  Time Parameter";

    public static final String PARAM_ERROR_TYPE_02 = "100502";
    public static final String PARAM_ERROR_DESC_02 = "Unsend Short Message source Address parameter Exception";

    public static final String PARAM_ERROR_TYPE_03 = "100503";
    public static final String PARAM_ERROR_DESC_03 = "Unsend Short Message Destination Address Parameter Exception ";

    public static final String PARAM_ERROR_TYPE_05 = "100505";
    public static final String PARAM_ERROR_DESC_05 = "Short Message Content Parameter Exception";

    public static final String PARAM_ERROR_TYPE_06 = "100506";
    public static final String PARAM_ERROR_DESC_06 = "Status Report Parameter Exception";

    /**
     * 100510 and 100503 both describe a destination address parameter but are distinct keys with
     * distinct descriptions.
     */
    public static final String PARAM_ERROR_TYPE_10 = "100510";
    public static final String PARAM_ERROR_DESC_10 = "Destination Address Parameter Exception  ";

    public static final String PARAM_ERROR_TYPE_12 = "100512";
    public static final String PARAM_ERROR_DESC_12 ="User Account (Operator_ID) Parameter Exception";

    public static final String PARAM_ERROR_TYPE_13 = "100513";
    public static final String PARAM_ERROR_DESC_13 = "User Code Parameter Exception";

    public static final String PARAM_ERROR_TYPE_14 = "100514";
    public static final String PARAM_ERROR_DESC_14 = "User Name Parameter Exception";

    public static final String PARAM_ERROR_TYPE_15 = "100515";
    public static final String PARAM_ERROR_DESC_15 = "User Password Parameter Exception";

    public static final String PARAM_ERROR_TYPE_16 = "100516";
    public static final String PARAM_ERROR_DESC_16 = "User Type Parameter Exception ";

    public static final String PARAM_ERROR_TYPE_17 = "100517";
    public static final String PARAM_ERROR_DESC_17 = "Send The Ordinary Short Message Authorization Parameter Exception";

    public static final String PARAM_ERROR_TYPE_18 = "100518";
    public static final String PARAM_ERROR_DESC_18 = "Multiple Send Short Message Authorization Parameter Exception";

    public static final String PARAM_ERROR_TYPE_19 = "100519";
    public static final String PARAM_ERROR_DESC_19 = "Send The Point To Point Short Message Authorization Parameter Exception ";

    public static final String PARAM_ERROR_TYPE_21 = "100521";
    public static final String PARAM_ERROR_DESC_21 = "The Amount Of Max Send Short Message Parameter Exception";

    public static final String PARAM_ERROR_TYPE_22 = "100522";
    public static final String PARAM_ERROR_DESC_22 = "Identifier Flag Parameter Exception";

    /**
     * SQL_INSERT_TYPE ("1006") is separate from SQL_INSERT_ERROR_TYPE ("1003"): the first is for
     * user records, the second for short messages.
     */
    public static final String SQL_INSERT_TYPE = "1006";
    public static final String SQL_INSERT_CODE = "Failed to operate databases!";
    public static final String SQL_INSERT_DESC = "Failed Insert User!";

    /**
     * The user and USSD database types add one digit from 1 to 5 to "1006": update is 10061, user
     * delete 10062, USSD insert 10063, USSD fetch 10064, session id 10065.
     */
    public static final String SQL_UPDATE_TYPE = "10061";
    public static final String SQL_UPDATE_CODE = "Failed to operate databases!";
    public static final String SQL_UPDATE_DESC = "Failed Modify User!";

    public static final String SQL_DELETE_TYPE = "10062";
    public static final String SQL_DELETE_CODE = "Failed to operate databases!";
    public static final String SQL_DELETE_DESC = "Failed Delete User!";

    public static final String SQL_USSD_New_TYPE = "10063";
    public static final String SQL_USSD_New_CODE = "Failed to operate databases!";
    public static final String SQL_USSD_New_DESC = "Failed Insert USSD Request!";

    public static final String SQL_USSD_Fetch_TYPE = "10064";
    public static final String SQL_USSD_Fetch_CODE = "Failed to operate databases!";
    public static final String SQL_USSD_Fetch_DESC = "Failed Get USSD Request !";

    public static final String SQL_USSD_SessionID_TYPE = "10065";
    /**
     * This text ends with two exclamation marks, so it is not equal to the other "Failed to
     * operate databases!" strings.
     */
    public static final String SQL_USSD_SessionID_CODE = "Failed to operate databases!!";
    public static final String SQL_USSD_SessionID_DESC = "Failed Get USSD SessionID Request";

    /**
     * Here the code and the description differ ("Exception" vs "Error"), so which map a caller
     * reads decides the text shown.
     */
    public static final String SYS_ERROR_TYPE = "1010";
    public static final String SYS_ERROR_CODE = "Exception In Interface Inner!";
    public static final String SYS_ERROR_DESC = "Error In Interface Inner!";

    /**
     * Code and description hold the same non-ASCII text, so both maps return it for "1001". Any
     * output path needs a character encoding that can carry it.
     */
    public static final String ERROR_SENDID_TYPE = "1001";
    public static final String ERROR_SENDID_CODE = "登陆用户名和密码错误";
    public static final String ERROR_SENDID_DESC = "登陆用户名和密码错误";

    /**
     * Code and description are identical, so codeMap and descMap return the same text for "1000".
     */
    public static final String ERROR_DATABASE_DRIVER_TYPE = "1000";
    public static final String ERROR_DATABASE_DRIVER_CODE = "There is an exception while loading database driver";
    public static final String ERROR_DATABASE_DRIVER_DESC = "There is an exception while loading database driver";

    /**
     * The config-read error has only a type and a description, so it is registered only in
     * descMap.
     */
    public static final String ERROR_READ_CONFIG_TYPE = "10001";
    public static final String ERROR_READ_CONFIG_DESC = "There is an exception while read ing configurable file!";

    /**
     * Parameter types 04, 07, 08, 09 and 11 are declared apart from the rest, but the initializer
     * registers all twenty-one parameter types together in numeric order.
     */
    public static final String PARAM_ERROR_TYPE_04 = "100504";
    public static final String PARAM_ERROR_DESC_04 ="Batch Multiple Send File Name Parameter Exception";

    public static final String PARAM_ERROR_TYPE_07 = "100507";
    public static final String PARAM_ERROR_DESC_07 ="Service Type Parameter Exception";

    public static final String PARAM_ERROR_TYPE_08 = "100508";
    public static final String PARAM_ERROR_DESC_08 ="Fee Type Parameter Exception";

    public static final String PARAM_ERROR_TYPE_09 = "100509";
    public static final String PARAM_ERROR_DESC_09 ="Fee Code Parameter Exception";

    public static final String PARAM_ERROR_TYPE_11 = "100511";
    public static final String PARAM_ERROR_DESC_11 ="Time Parameter Exception";

    /**
     * Hashmap to store code information
    */
    public static HashMap codeMap = new HashMap();

    /**
     * Hashmap to store description information
    */
    public static HashMap descMap = new HashMap();

    static {

        // Both maps are filled once, when the class loads. They are public and mutable, so any
        // later put overwrites an entry for every caller. Every key below is distinct, so no entry
        // replaces another.
        codeMap.put(ERROR_DATABASE_DRIVER_TYPE, ERROR_DATABASE_DRIVER_CODE);
        // Order of these puts has no effect on lookups, and iterating a HashMap does not follow
        // insertion order. codeMap ends with eleven entries.
        codeMap.put(SQL_INSERT_ERROR_TYPE, SQL_INSERT_ERROR_CODE);
        codeMap.put(SQL_DELETE_ERROR_TYPE, SQL_DELETE_ERROR_CODE);
        codeMap.put(SYS_ERROR_TYPE, SYS_ERROR_CODE);
        codeMap.put(SQL_INSERT_TYPE, SQL_INSERT_CODE);
        codeMap.put(SQL_UPDATE_TYPE, SQL_UPDATE_CODE);
        codeMap.put(SQL_DELETE_TYPE, SQL_DELETE_CODE);
        codeMap.put(SQL_USSD_New_TYPE, SQL_USSD_New_CODE);
        codeMap.put(SQL_USSD_Fetch_TYPE, SQL_USSD_Fetch_CODE);
        codeMap.put(SQL_USSD_SessionID_TYPE, SQL_USSD_SessionID_CODE);
        codeMap.put(ERROR_SENDID_TYPE, ERROR_SENDID_CODE);

        // descMap receives every declared type, thirty-three entries in all, so any known type has
        // a description even when codeMap.get returns null for it.
        descMap.put(ERROR_DATABASE_DRIVER_TYPE, ERROR_DATABASE_DRIVER_DESC);
        descMap.put(ERROR_READ_CONFIG_TYPE, ERROR_READ_CONFIG_DESC);
        descMap.put(SQL_INSERT_ERROR_TYPE, SQL_INSERT_ERROR_DESC);
        descMap.put(SQL_DELETE_ERROR_TYPE, SQL_DELETE_ERROR_DESC);
        // Parameter types are added only here, so a caller that expects a code for one of them
        // from codeMap gets null and has to fall back to the description.
        descMap.put(PARAM_ERROR_TYPE_01, PARAM_ERROR_DESC_01);
        descMap.put(PARAM_ERROR_TYPE_02, PARAM_ERROR_DESC_02);
        descMap.put(PARAM_ERROR_TYPE_03, PARAM_ERROR_DESC_03);
        descMap.put(PARAM_ERROR_TYPE_04, PARAM_ERROR_DESC_04);
        descMap.put(PARAM_ERROR_TYPE_05, PARAM_ERROR_DESC_05);
        descMap.put(PARAM_ERROR_TYPE_06, PARAM_ERROR_DESC_06);
        descMap.put(PARAM_ERROR_TYPE_07, PARAM_ERROR_DESC_07);
        descMap.put(PARAM_ERROR_TYPE_08, PARAM_ERROR_DESC_08);
        descMap.put(PARAM_ERROR_TYPE_09, PARAM_ERROR_DESC_09);
        descMap.put(PARAM_ERROR_TYPE_10, PARAM_ERROR_DESC_10);
        descMap.put(PARAM_ERROR_TYPE_11, PARAM_ERROR_DESC_11);
        descMap.put(PARAM_ERROR_TYPE_12, PARAM_ERROR_DESC_12);
        descMap.put(PARAM_ERROR_TYPE_13, PARAM_ERROR_DESC_13);
        descMap.put(PARAM_ERROR_TYPE_14, PARAM_ERROR_DESC_14);
        descMap.put(PARAM_ERROR_TYPE_15, PARAM_ERROR_DESC_15);
        descMap.put(PARAM_ERROR_TYPE_16, PARAM_ERROR_DESC_16);
        descMap.put(PARAM_ERROR_TYPE_17, PARAM_ERROR_DESC_17);
        descMap.put(PARAM_ERROR_TYPE_18, PARAM_ERROR_DESC_18);
        descMap.put(PARAM_ERROR_TYPE_19, PARAM_ERROR_DESC_19);
        descMap.put(PARAM_ERROR_TYPE_21, PARAM_ERROR_DESC_21);
        descMap.put(PARAM_ERROR_TYPE_22, PARAM_ERROR_DESC_22);

        // These eight types, together with 1000, 1003 and 1004 above, are exactly the eleven keys
        // of codeMap, so each key with a code also has a description.
        descMap.put(SYS_ERROR_TYPE, SYS_ERROR_DESC);
        descMap.put(SQL_INSERT_TYPE, SQL_INSERT_DESC);
        descMap.put(SQL_UPDATE_TYPE, SQL_UPDATE_DESC);
        descMap.put(SQL_DELETE_TYPE, SQL_DELETE_DESC);
        descMap.put(SQL_USSD_New_TYPE, SQL_USSD_New_DESC);
        descMap.put(SQL_USSD_Fetch_TYPE, SQL_USSD_Fetch_DESC);
        descMap.put(SQL_USSD_SessionID_TYPE, SQL_USSD_SessionID_DESC);
        // Adding a new error means declaring its constants and adding a put here, and also in
        // codeMap if it has a code; otherwise lookups for it return null.
        descMap.put(ERROR_SENDID_TYPE, ERROR_SENDID_DESC);
    }
}
