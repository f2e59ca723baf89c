package com.cynorix.oa.model;

import java.io.Serializable;

/**
 * Group flags as returned by the server; the ints are stored as received with no range check.
 */
public class GroupInfo implements Serializable
{
    /**
     * Changing this id makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    private String            groupID          = "";
    private int    groupBlock       = 0;
    private int    groupPermitChat  = 0;
    private int    groupMan         = 0;

    /**
     * @return the groupID
     */
    public String getGroupID()
    {
        // Unlike EmpInfo, this getter may return null if null was set.
        return groupID;
    }

    /**
     * @param groupID
     *            the groupID to set
     */
    public void setGroupID(String groupID)
    {
        this.groupID = groupID;
    }

    /**
     * @return the groupBlock
     */
    public int getGroupBlock()
    {
        return groupBlock;
    }

    /**
     * @param groupBlock
     *            the groupBlock to set
     */
    public void setGroupBlock(int groupBlock)
    {
        this.groupBlock = groupBlock;
    }

    /**
     * @return the groupPermitChat
     */
    public int getGroupPermitChat()
    {
        return groupPermitChat;
    }

    /**
     * @param groupPermitChat
     *            the groupPermitChat to set
     */
    public void setGroupPermitChat(int groupPermitChat)
    {
        this.groupPermitChat = groupPermitChat;
    }

    /**
     * @return the groupMan
     */
    public int getGroupMan()
    {
        return groupMan;
    }

    /**
     * @param groupMan
     *            the groupMan to set
     */
    public void setGroupMan(int groupMan)
    {
        this.groupMan = groupMan;
    }
}
