/*
 * Fetches employee, contact, group, permission and version data from the server and turns the
 * replies into EmpInfo, GroupInfo and VerControl objects. Contacts are saved through UserDao, and
 * the results of a full load are published to BaseApplication. Most requests are ServerParam maps
 * sent under "OAIM" through the inherited requestGet; the version check builds a URL instead. Each
 * method that calls requestGet catches every Throwable and reports failure as null, false or 0
 * rather than throwing. getInstance lazily creates a shared instance without configs, while init
 * replaces it with one whose two configs are set.
 */
package com.cynorix.oa.model;

import android.content.Context;
import android.util.Log;

import com.cynorix.oa.BaseApplication;
import com.cynorix.oa.db.DBManager;
import com.cynorix.oa.db.UserDao;
import com.cynorix.oa.domain.User;
import com.cynorix.oa.utils.IExecuteCallBack;
import com.cynorix.oaeform.Util;
import com.easemob.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerResource extends Server
{
    private ContactListConfig  contactListConfig;
    private ClientConfig       clientConfig;
    /**
     * Static so that getInstance, init and the getInstance calls inside load all reach one object;
     * the constructor also assigns it, so the most recently built instance wins.
     */
    private static ServerResource serverResource;

    /**
     * An instance created here has null configs, because only init fills them.
     */
    public static ServerResource getInstance() {
		if(serverResource == null) {
			serverResource = new ServerResource();
		}
		return serverResource;
    }
    
    /**
     * 构造方法
     */
    private ServerResource(){
    	serverResource = this;
    }

    /**
     * Checks the local database first and asks the server only on a miss; a remote result is saved
     * through UserDao before it is returned.
     */
    public EmpInfo getEmpInfo(String empcode, Context context) {
        // 数据库中获取
        EmpInfo result = DBManager.getInstance().getEmpInfoByCode(empcode);
        if(result == null) {
            // 远程获取
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("empcode", empcode);
            // The request carries empcode plus a Getcontact value of "0", and the reply is parsed
            // below as a single JSON object, not an array.
            map.put("Getcontact", "0");
            ServerParam serverParam = new ServerParam("OAIM", map);
            try
            {
                String value = requestGet(serverParam);
                JSONObject jb = new JSONObject(value);
                if(jb == null)  return null;
                result = new EmpInfo();
                // Both empName and LName come from the LName field, the password is filled with
                // the employee code, and namePY gets the raw LName text rather than a computed
                // pinyin, unlike saveContact.
                result.setEmpName(jb.getString("LName"));
                result.setEmpcode(jb.getString("empcode"));
                result.setPassword(jb.getString("empcode"));
                result.setLName(jb.getString("LName"));
                result.setEName(jb.getString("EName"));
                result.setAreaID(jb.getString("AreaID"));
                result.setNamePY(jb.getString("LName"));

                UserDao dao = new UserDao(context);
                dao.saveEmpInfo(result);
            }
            catch (RuntimeException e)
            {
                Log.e("friends", "error");
                e.printStackTrace();
                result = null;
            }
            catch (Throwable e)
            {
                Log.e("friends", "error");
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    /**
     * Downloads the contact list for emp's code, sent as "id", and stores it in one saveEmpInfo
     * call after the whole array has been parsed. A bad element anywhere means nothing is saved
     * and false is returned.
     */
    public boolean load(EmpInfo emp, Context context)
    {
        UserDao dao = new UserDao(context);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", emp.getEmpcode());
        ServerParam serverParam = new ServerParam("OAIM", map);
        try
        {
            String value = requestGet(serverParam);
            JSONArray userData = new JSONArray(value);
            List<EmpInfo> emps = new ArrayList<EmpInfo>();
            for (int i = 0; i < userData.length(); i++)
            {
                EmpInfo user = new EmpInfo();
                // A non-object element makes this cast throw, which aborts the whole load.
                JSONObject jb = (JSONObject) userData.get(i);
                if (jb != null)
                {
                    user.setEmpName(jb.getString("LName"));
                    user.setEmpcode(jb.getString("empcode"));
                    user.setPassword(jb.getString("empcode"));
                    user.setLName(jb.getString("LName"));
                    user.setEName(jb.getString("EName"));
                    user.setAreaID(jb.getString("AreaID"));
                    user.setNamePY(jb.getString("LName"));

                    emps.add(user);
                }
            }
            dao.saveEmpInfo(emps);
            return true;
        }
        catch (RuntimeException e)
        {
            Log.e("friends", "error");
            e.printStackTrace();
        }
        catch (Throwable e)
        {
            Log.e("friends", "error");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Converts text to a lowercase pinyin key. PINYIN tokens contribute their target and all other
     * tokens their original source text. For example, tokens PINYIN "ZHANG" and a non-pinyin "A1"
     * give "zhanga1".
     */
    public String getPinYin(String content) {
        if (content != null && !content.trim().isEmpty())
        {
            try {
                ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(content);
                if (tokens != null && tokens.size() >= 1)
                {
                    StringBuilder sb = new StringBuilder();
                    for (HanziToPinyin.Token token : tokens)
                    {
                        if (HanziToPinyin.Token.PINYIN == token.type)
                        {
                            sb.append(token.target);
                        }
                        else
                        {
                            sb.append(token.source);
                        }
                    }
                    return sb.toString().toLowerCase();
                }
                // An empty token list returns the input unchanged, without lowercasing.
                return content;
            }
            catch (RuntimeException e)
            {
                Log.e("friends", "error");
                e.printStackTrace();
            }
            catch (Throwable e)
            {
                Log.e("friends", "error");
                e.printStackTrace();
            }
        }
        // Null or blank input, and any conversion error, all end here with an empty string.
        return "";
    }

    /**
     * Save contact.
     *
     * @param dao
     *            the dao
     * @param userData
     *            the user data
     * @return true, if successful
     */
    private boolean saveContact(UserDao dao, Map<String, User> userlist, JSONArray userData)
    {
        String empcode = "";
        String empName = "";
        String pinYin = "";

        // Stays false only for null userData or an exception; an empty array still counts as
        // success, even though nothing is saved.
        boolean result = false;
        if (userData != null)
        {
            try
            {
                if (userData.length() > 0)
                {
                    List<EmpInfo> emps = new ArrayList<EmpInfo>();
                    for (int i = 0; i < userData.length(); i++)
                    {
                        EmpInfo user = new EmpInfo();
                        JSONObject jb = (JSONObject) userData.get(i);
                        if (jb != null)
                        {
                            // Unlike the other loaders, the password is left at its "" default,
                            // and namePY becomes the computed pinyin of LName.
                            user.setEmpName(jb.getString("LName"));
                            user.setEmpcode(jb.getString("empcode"));
                            user.setLName(jb.getString("LName"));
                            user.setEName(jb.getString("EName"));
                            user.setAreaID(jb.getString("AreaID"));

                            empcode = user.getEmpcode();
                            empName = user.getEmpName();
                            pinYin = getPinYin(empName);
                            user.setNamePY(pinYin);

                            emps.add(user);

                            // 用户列表中的名称与拼音更新
                            if (userlist.containsKey(empcode))
                            {
                                // Only users already in the caller's map are refreshed. Codes
                                // absent from it are saved to the database but not added to the
                                // map; userlist must be non-null once the array has entries.
                                User upUser = userlist.get(empcode);
                                upUser.setEmpName(empName);
                                upUser.setNamePY(pinYin);
                                User.setUserHearder(empcode, upUser);
                            }

                        }
                    }
                    // Saved once after the loop, so an exception partway through the array leaves
                    // the database unchanged while the map may already be partly updated.
                    dao.saveEmpInfo(emps);
                }
                result = true;
            }
            catch (RuntimeException e)
            {
                Log.e("friends", "error");
                e.printStackTrace();
            }
            catch (Throwable e)
            {
                Log.e("friends", "error");
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获得群组列表
     *
     * @return the Map<String, GroupInfo>
     */
    public Map<String, GroupInfo> getGroupMap(String empcode)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        // Each array entry becomes a GroupInfo keyed by GroupID, so a repeated ID keeps the later
        // entry.
        map.put("empcode", empcode);
        map.put("IMGroup", "0");
        ServerParam serverParam = new ServerParam("OAIM", map);
        try {
            String value = requestGet(serverParam);
            // A null reply yields null rather than an empty map, so callers must tell an empty map
            // (no groups) apart from null (failure).
            if(value == null) return null;
            JSONArray jsonArray = new JSONArray(value);
            if(jsonArray == null) return null;
            Map<String, GroupInfo> groupMap = new HashMap<String, GroupInfo>();
            for (int i=0; i < jsonArray.length(); i++) {
                JSONObject jb = (JSONObject) jsonArray.get(i);
                if(jb != null) {
                    GroupInfo grp = new GroupInfo();
                    grp.setGroupID(jb.getString("GroupID"));
                    grp.setGroupBlock(jb.getInt("GroupBlock"));
                    grp.setGroupPermitChat(jb.getInt("GroupPermitChat"));
                    grp.setGroupMan(jb.getInt("GroupMan"));

                    groupMap.put(grp.getGroupID(), grp);
                }
            }
            return groupMap;
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param emp
     */
    public boolean load(EmpInfo emp, Map<String, User> userlist, Context context)
    {
        // Saves the contacts first; only if that succeeds does it fetch the group map, the
        // permit-chat value and the version info and publish them to BaseApplication, in that
        // order.
        UserDao dao = new UserDao(context);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", emp.getEmpcode());
        ServerParam serverParam = new ServerParam("OAIM", map);
        try
        {
            String value = requestGet(serverParam);
            if(value != null) {
                JSONArray jsonArray = new JSONArray(value);
                if(jsonArray == null) return false;
                // 并存入数据库
                if (saveContact(dao, userlist, jsonArray))
                {
                    // 群组信息
                    Map<String, GroupInfo> grplist = getInstance().getGroupMap(emp.getEmpcode());
                    // getGroupMap, getPermitChat and getVerControl each swallow their own errors,
                    // so a null map, 0 or a null VerControl can be stored here while load still
                    // returns true.
                    BaseApplication.getInstance().setGroupMap(grplist);
                    // 是否受限管理
                    int permitChat = getInstance().getPermitChat(emp.getEmpcode());
                    BaseApplication.getInstance().setPermitChat(permitChat);
                    // 版本控制
                    VerControl ver = getVerControl("14");
                    BaseApplication.getInstance().setVerControl(ver);

                    return true;
                }
            }
        }
        catch (RuntimeException e)
        {
            Log.e("friends", "error");
            e.printStackTrace();
        }
        catch (Throwable e)
        {
            Log.e("friends", "error");
            e.printStackTrace();
        }
        return false;
    }

    public int getPermitChat(String empcode)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("empcode", empcode);
        map.put("PermitChat", "0");
        ServerParam serverParam = new ServerParam("OAIM", map);
        try {
            String value = requestGet(serverParam);
            // The reply must be a bare decimal integer. Null, text or surrounding whitespace throw
            // and give 0, the same value a real 0 from the server would give.
            return Integer.parseInt(value);
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    public VerControl getVerControl(String modelId)
    {
        try {
            // The device uuid is read from the "appconfig" store and appended, together with
            // modelId, to the version query URL.
            String uuid = Util.getString(BaseApplication.getInstance().getApplicationContext(), "appconfig", "uuid");
            String url = BaseApplication.getInstance().getServerURL() + "/api/Organization?_QuertyVerInfo="
                    + uuid + "&modelId=" + modelId;
            String value = requestGet(url);
            if(value == null) return null;
            if(value.trim().length() < 1) return null;
            // Splits the reply at the first colon: the text before it becomes the option and the
            // text after it the message. index < 1 rejects both a missing colon (-1) and a leading
            // one (0). For example, the reply "2:New version", quotes included, gives option 2 and
            // message New version once one leading and one trailing quote are stripped.
            int index = value.indexOf(":");
            if (index < 1) return null;
            String WarningType = value.substring(0, index);
            String Returnstr = value.substring(index + 1);
            if(WarningType.startsWith("\"")) {
                WarningType = WarningType.substring(1);
            }
            if(Returnstr.endsWith("\"")) {
                Returnstr = Returnstr.substring(0, Returnstr.length() - 1);
            }
            VerControl result = new VerControl();
            result.setOption(WarningType);
            result.setMessage(Returnstr);
            return result;
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新群组用户
     * @param flag
     * @param empcode
     * @return 请求成功为true，出错为false
     */
    public boolean UpdateGroupMember(String flag, String groupId, String empcode, String logempcode)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("flag", flag);
        map.put("groupID", groupId);
        map.put("empcode", empcode);
        map.put("logoEmpCode", logempcode);
        ServerParam serverParam = new ServerParam("OAIM", map);
        try {
            // The reply body is ignored, so true means only that requestGet did not throw.
            requestGet(serverParam);
            return true;
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The type is sent as decimal text. If a callback is given, it receives onSuccess(null) or
     * onError(""). An exception thrown by onSuccess itself is caught below, so onError then also
     * fires and false is returned.
     */
    public boolean UpdateIMData(int type, String empcode, String groupId, IExecuteCallBack callback)
    {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", Integer.toString(type));
        map.put("GroupID", groupId);
        map.put("empcode", empcode);

        ServerParam serverParam = new ServerParam("OAIM", map);
        try {
            requestGet(serverParam);
            if(callback != null) callback.onSuccess(null);
            return true;
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            if(callback != null) callback.onError("");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            if(callback != null) callback.onError("");
        }
        return false;
    }

    private void setClientConfig()
    {
        // Creates the config only when it is missing, so a repeated call keeps the existing
        // object; setContactListConfig follows the same rule.
        if (clientConfig == null)
        {
            clientConfig = new ClientConfig();
        }
    }

    private void setContactListConfig()
    {
        if (contactListConfig == null)
        {
            contactListConfig = new ContactListConfig();
        }
    }


    /**
     * 初始化
     *
     * @return the Server Resource
     */
    public static ServerResource init()
    {
        // Always builds a fresh instance, discarding any earlier one and its configs, then fills
        // both configs.
        serverResource = new ServerResource();
        serverResource.setContactListConfig();
        serverResource.setClientConfig();
        return serverResource;
    }

    public Map<String, EmpInfo> getFrineds(Context context) {
        // Reads every stored employee through UserDao; no server call is made.
        UserDao dao = new UserDao(context);
        Map<String, EmpInfo> result = dao.getEmpInfo();
        return result;
    }

    public EmpInfo getFrinedByCode(String code, Context context){
        Map<String, EmpInfo> friends = getFrineds(context);
        // Returns null when no stored employee has that code; the whole table is loaded for each
        // lookup.
        return friends.get(code);
    }

    /**
     * Gets the client config.
     *
     * @return the client config
     */
    public ClientConfig getClientConfig()
    {
        // Null unless this instance was created by init; the same holds for getContactListConfig.
        return this.clientConfig;
    }

    /**
     * Gets the contact list config.
     *
     * @return the contact list config
     */
    public ContactListConfig getContactListConfig()
    {
        return this.contactListConfig;
    }

}
