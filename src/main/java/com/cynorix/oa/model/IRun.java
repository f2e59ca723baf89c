/*
 * Callback contract: runCallback receives a map of User objects keyed by string, and getEmpInfo
 * supplies an EmpInfo.
 */
package com.cynorix.oa.model;

import com.cynorix.oa.domain.User;

import java.util.Map;

public interface IRun
{
    /**
     * 运行
     */
    public void runCallback(Map<String, User> userlist);

    public EmpInfo getEmpInfo();
}
