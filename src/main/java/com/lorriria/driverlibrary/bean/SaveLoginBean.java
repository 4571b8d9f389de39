/*
 * One saved account, set entirely through the constructor; its public fields remain mutable.
 */
package com.lorriria.driverlibrary.bean;

/**
 * 本地保存的一个账号。
 */
public class SaveLoginBean {
    public String userName;
    public String pwd;
    public String remark;

    public SaveLoginBean(String userName, String pwd, String remark) {
        this.userName = userName;
        this.pwd = pwd;
        this.remark = remark;
    }
}
