package com.huawei.eie.api.sm.imp;

/**
 * The operator logged in through the API: the login name and the Operator_ID of its
 * tbl_operator row.
 */
public class UserInfoBean
{
    private String loginName = null;
    
    private String operatorId = null;
    
    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }
    
    public String getOperatorId()
    {
        return operatorId;
    }
    
    public void setOperatorId(String operatorId)
    {
        this.operatorId = operatorId;
    }
    
    public String toString()
    {
        return "loginName:" + loginName + ",operatorId:" + operatorId;
    }
}
