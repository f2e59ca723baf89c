package com.cynorix.oa.model;

import com.cynorix.oa.utils.UserUtils;

import java.io.Serializable;

/**
 * Employee record cached locally; getters return "" instead of null, and getNamePY computes an
 * empty pinyin from the name, or returns " " when there is no name.
 */
public class EmpInfo implements Serializable
{
    /**
     * Changing this id makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 63920485536165639L;
    private String            empName          = "";
    private String            namePY           = "";
    private String            empcode          = "";
    private String            password         = "";
    private String            AreaID           = "";
    private String            LName            = "";
    private String            EName            = "";

    /**
     * @return the namePY
     */
    public String getNamePY()
    {
        // A null pinyin, or an empty one with no name to compute it from, returns a single space.
        if (namePY == null)
            return " ";
        if (namePY.length() < 1 && (empName == null || empName.trim().isEmpty()))
            return " ";
        if (namePY.isEmpty())
        {
            namePY = UserUtils.getPinYin(empName);
        }
        return namePY;
    }

    /**
     * @param namePY
     *            the namePY to set
     */
    public void setNamePY(String namePY)
    {
        this.namePY = namePY;
    }

    /**
     * @return the empcode
     */
    public String getEmpcode()
    {
        if(empcode == null)
        {
        	return "";
        }
        return empcode;
    }

    /**
     * @param empcode
     *            the empcode to set
     */
    public void setEmpcode(String empcode)
    {
        this.empcode = empcode;
    }

    /**
     * @return the areaId
     */
    public String getAreaID()
    {
        if(AreaID == null)
        {
        	return "";
        }
        return AreaID;
    }

    /**
     * @param areaId
     *            the AreaID to set
     */
    public void setAreaID(String areaId)
    {
        this.AreaID = areaId;
    }

    /**
     * @return the lName
     */
    public String getLName()
    {
        if(LName == null)
        {
        	return "";
        }
        return LName;
    }

    /**
     * @param lName
     *            the lName to set
     */
    public void setLName(String lName)
    {
        this.LName = lName;
    }

    /**
     * @return the eName
     */
    public String getEName()
    {
    	if(EName == null)
        {
    		return "";
        }
        return EName;
    }

    /**
     * @param eName
     *            the eName to set
     */
    public void setEName(String eName)
    {
        this.EName = eName;
    }

    /**
     * @return the password
     */
    public String getPassword()
    {
    	if(password == null)
        {
    		return "";
        }
        return password;
    }

    /**
     * @param password
     *            the password to set
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

	/**
	 * @return the empName
	 */
	public String getEmpName() {
		if(empName == null)
    	{
			return "";
    	}
		return empName;
	}

	/**
	 * @param empName the empName to set
	 */
	public void setEmpName(String empName) {
		this.empName = empName;
	}
    
    
}
