/*
 * Resolves one identifier string per install and caches it in the static sID, so after the first
 * call id() returns without any I/O. The lookup order is: the appconfig "uuid" value read through
 * Util, then an INSTALLATION file in the app's files directory, then an older MOA/id.txt under the
 * NetUtil path. Any id found there is copied into the appconfig store. If nothing is found,
 * Delta/id.txt is created with a random UUID or read back, and that id is stored too. When an id
 * was found, id() rewrites Delta/id.txt so the file matches it.
 */
package com.cynorix.oaeform;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
    private static String sID = "";
    private static final String INSTALLATION = "INSTALLATION";

    /**
     * Synchronized on the class so concurrent first calls cannot generate two different UUIDs.
     */
    public synchronized static String id(Context context) {
        if (sID == null || sID.isEmpty()) {
            String SdCardPath = NetUtil.getSdCardPath();
            String fileName = SdCardPath + "/Delta/id.txt";
            // getID also copies an id it finds in a file into the appconfig store, so the next
            // process start finds it on the first step.
            sID = getID(context);
            if (sID.isEmpty()) {
                // With no external path, the new id lives only in the store; on a later start the
                // else branch below writes it to Delta/id.txt once a path is available.
                if (SdCardPath.isEmpty()) {
                    sID = writeIDtoInstallation(context);
                } else {
                    try {
                        // An existing file is never overwritten here, so an id written by an
                        // earlier install is reused as is.
                        if (!NetUtil.isExistIDFile(fileName)) {
                        	String id = UUID.randomUUID().toString();
                        	writeUUIDToSdcard(id);
                        }
                        sID = NetUtil.readFileSdcardFile(fileName);
                        // The file's id is kept in preferences too; an empty or unreadable file
                        // falls back to an id held only in preferences.
                        if (sID.isEmpty())
                            sID = writeIDtoInstallation(context);
                        else
                            Util.setString(context, "appconfig", "uuid", sID);
                    } catch (Exception e) {
                        // Any exception, including one thrown while reading the file, yields a
                        // fresh store-only id that may differ from the file's content.
                        sID = writeIDtoInstallation(context);
                        e.printStackTrace();
                    }
                }
            } else {
                // Keeps the external copy in step with the stored id: a missing file is created
                // and a differing one is overwritten.
                try {
                    if (NetUtil.isExistIDFile(fileName)) {
                        String fileId = NetUtil.readFileSdcardFile(fileName);
                        if (!fileId.equals(sID))
                            writeUUIDToSdcard(sID);
                    } else {
                        writeUUIDToSdcard(sID);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sID;
    }

    private static String getIDFromOldFile() {
        String result = "";
        String SdCardPath = NetUtil.getSdCardPath();
        String fileName = SdCardPath + "/MOA/id.txt";
        try {
            if (NetUtil.isExistIDFile(fileName)) {
                result = NetUtil.readFileSdcardFile(fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getIDfromStore(Context context) {
        String Uid = Util.getString(context, "appconfig", "uuid");

        if (Uid.isEmpty()) {
            // Relative to context.getFilesDir(), so this file is private to the app's internal
            // storage.
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try{
            	if (installation.exists()){
            		Uid =  readInstallationFile(installation);
            		Util.setString(context, "appconfig", "uuid", Uid);  
            	}           	
            }catch(Exception ex)
            {
            	// A read failure returns empty, which makes getID fall through to the MOA file.
            	return "";
            }           
        }
        return Uid;
    }

    private static String getID(Context context) {
        String Uid = getIDfromStore(context);
        if (Uid.isEmpty()) {
            Uid = getIDFromOldFile();
            if (!Uid.isEmpty()) {
                Util.setString(context, "appconfig", "uuid", Uid);
            }
        }
        return Uid;
    }

    private static String readInstallationFile(File installation)
            throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // The whole file becomes the id, decoded with the platform default charset and not
        // trimmed, so a trailing newline would stay part of the id.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static String writeIDtoInstallation(Context context) {
        // A random UUID string such as 8-4-4-4-12 hex groups, 36 characters, saved to the store
        // only.
        String id = UUID.randomUUID().toString();
        Util.setString(context, "appconfig", "uuid", id);
        return id;
    }

    /**
     * Every exception is caught and printed inside, so callers' IOException handlers never see a
     * failure from this method.
     */
    private static void writeUUIDToSdcard(String uuid) throws IOException {
        try {
            // Makes the Delta folder first so createNewFile below has a parent directory; the
            // mkdirs result is not checked.
            createSDCardDir();
            Boolean flag = true;
            String SdCardPath = NetUtil.getSdCardPath();
            if (!SdCardPath.isEmpty()) {
                String fileName = SdCardPath + "/Delta/id.txt";
                File idFile = new File(fileName);
                Log.i("fileName", fileName);
                if (!idFile.exists()) {
                    flag = idFile.createNewFile();
                }
                // If createNewFile returns false, nothing is written.
                if (flag) {
                    // FileOutputStream truncates an existing file, so the new id fully replaces
                    // the old content.
                    FileOutputStream fout = new FileOutputStream(fileName);
                    try {
                        byte[] bytes = uuid.getBytes();
                        fout.write(bytes);
                    } finally {
                        fout.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private static void createSDCardDir(){
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            // 创建一个文件夹对象，赋值为外部存储器的目录
            File sdcardDir =Environment.getExternalStorageDirectory();
            //得到一个路径，内容是sdcard的文件夹路径和名字
            String path = sdcardDir.getPath()+"/Delta";
            File deltaDir = new File(path);
            if (!deltaDir.exists()) {
                // 若不存在，创建目录
                deltaDir.mkdirs();
            }
        }
    }
}
