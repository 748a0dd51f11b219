/*
 * Holds the agent's shared constants: string keys for an SNMP variable's name, value and map and
 * for the message type, plus integer codes for message types, execution results, bind variable
 * types and process states. It has no behavior, and all fields are static final compile-time
 * constants, so callers compiled against them keep the old values until they are recompiled.
 */
package com.huawei.eie.agent;

public class AgentConstant
{
    public static final String MTMM_SNMP_VARIABLE_NAME_KEY = "variableName";
    
    public static final String MTMM_SNMP_VARIABLE_VALUE_KEY = "variableValue";
    
    public static final String MTMM_SNMP_VARIABLE_MAP_KEY = "variableMap";
    
    public static final String MTMM_MSG_TYPE_KEY = "MsgType";
    
    /**
     * Message type codes run 0 to 6, with 0 for an unknown message and 4 to 6 as specific alert
     * kinds beside the general alert code 1.
     */
    public static final int MTMM_MSG_TYPE_UNKNOW_MSG = 0;
    
    public static final int MTMM_MSG_TYPE_ALERT_MSG = 1;
    
    public static final int MTMM_MSG_TYPE_GET_VARIABLE_MSG = 2;
    
    public static final int MTMM_MSG_TYPE_SET_VARIABLE_MSG = 3;
    
    public static final int MTMM_MSG_TYPE_ALERT_MSG_LINKDOWN = 4;
    
    public static final int MTMM_MSG_TYPE_ALERT_MSG_LINKUP = 5;
    
    public static final int MTMM_MSG_TYPE_ALERT_MSG_AUTHENTICATION_FAILURE = 6;
    
    public static final int MTMM_RESPONSE_EXECUTE_SUCCESS = 0;
    
    public static final int MTMM_RESPONSE_EXECUTE_FAILD = 1;
    
    /**
     * Codes in different groups overlap, e.g. 0 means unknown message type, success, unknown bind
     * type and OK state, so a value only has meaning next to its key or context.
     */
    public static final int BIND_VARIABLE_TYPE_UNKNOW = 0;
    
    public static final int BIND_VARIABLE_TYPE_INTEGER = 1;
    
    public static final int BIND_VARIABLE_TYPE_INTEGER32 = 2;
    
    public static final int BIND_VARIABLE_TYPE_UNSIGNED32 = 3;
    
    public static final int BIND_VARIABLE_TYPE_DISPLAY_STRING = 4;
    
    public static final int BIND_VARIABLE_TYPE_OBJECT_IDENTIFIER = 5;
    
    public static final int BIND_VARIABLE_TYPE_MAC_ADDRESS = 6;
    
    public static final int BIND_VARIABLE_TYPE_IP_ADDRESS = 7;
    
    public static final int BIND_VARIABLE_TYPE_TIME_TICKS = 8;
    
    public static final int BIND_VARIABLE_TYPE_DATE_AND_TIME = 9;
    
    public static final int BIND_VARIABLE_TYPE_COUNTER32 = 10;
    
    public static final int BIND_VARIABLE_TYPE_COUNTER64 = 11;
    
    public static final int BIND_VARIABLE_TYPE_GAUGE32 = 12;
    
    public static final int PROCESS_STATE_OK = 0;
    
    public static final int PROCESS_STATE_IF_DISCONNECTED = 1;
    
    public static final int PROCESS_STATE_SERVICE_FAULT = 2;
    
    public static final int PROCESS_STATE_DB_DISCONNECTED = 3;
    
    public static final int PROCESS_STATE_SERVICE_PAUSE = 4;
    
}
