package com.huawei.eie.sms.db;

import java.sql.Types;

/**
 * 数据库存储过程输入输出绑定参数
 *
 */
public class ParamsByStatement {
    /** 入参或出参 INPUT,OUTPUT */
    private int inoutType;

    /** 参数类型 Types.VARCHAR、Types.INTEGER、 */
    private int paramType;

    /** 入参 */
    private Object inputParam;

    /** 存放出参结果 */
    private Object outputParam;

    /**
     * @return 返回 inoutType。
     */
    public int getInoutType() {
        return inoutType;
    }

    /**
     * @param AinoutType
     *            要设置的 inoutType。
     */
    public void setInoutType(int AinoutType) {
        inoutType = AinoutType;
    }

    /**
     * @return 返回 outputParam。
     */
    public Object getOutputParam() {
        return outputParam;
    }

    /**
     * @param AoutputParam
     *            要设置的 outputParam。
     */
    public void setOutputParam(Object AoutputParam) {
        outputParam = AoutputParam;
    }

    /**
     * @return 返回 paramType。
     */
    public int getParamType() {
        return paramType;
    }

    /**
     * @param AparamType
     *            要设置的 paramType。
     */
    public void setParamType(int AparamType) {
        paramType = AparamType;
    }

    /**
     * 重置参数为默认值
     */
    public void clear() {
        // Reset values are direction 0 and type VARCHAR, so a cleared instance does not match a
        // newly constructed one, whose values come from the caller.
        inoutType = 0;
        paramType = Types.VARCHAR;
        inputParam = null;
        outputParam = null;
    }

    /**
     * @return 返回 inputParam。
     */
    public Object getInputParam() {
        return inputParam;
    }

    /**
     * @param AinputParam
     *            要设置的 inputParam。
     */
    public void setInputParam(Object AinputParam) {
        inputParam = AinputParam;
    }

    /**
     * 构造函数
     * 
     * @param AinoutType
     *            入参或出参类型
     * @param AparamType
     *            参数类型
     * @param AinputParam
     *            入参
     */
    public ParamsByStatement(int AinoutType, int AparamType, Object AinputParam) {
        inoutType = AinoutType;
        paramType = AparamType;
        inputParam = AinputParam;
        // The output slot starts null on every new instance and is filled only through
        // setOutputParam.
        outputParam = null;
    }

}
