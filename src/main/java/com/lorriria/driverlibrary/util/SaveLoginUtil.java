/*
 * Stores saved logins as one text file of records, each userName|encrypted password|remark, joined
 * by &&, and reads them back into a shared list. On Android R and later the file sits in the
 * public Downloads folder under a numbered name remembered in SPUtil. savePwd returns false while
 * no name is stored, and getUserData stores one on first run. Earlier versions use modo/modo_save
 * under Downloads. getUserData first moves older copies into the current file, then parses every
 * record, decrypting passwords with AES/CBC and falling back to the stored text.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import com.lorriria.driverlibrary.bean.SaveLoginBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SaveLoginUtil {
    private static final String SAVEFILENAMEKEY = "save_file_name";
    private static final String CHILD_PATH = "modo_save_nw_0.mp4";
    /**
     * Filled in place by getUserData, which clears it first and returns this same list, so callers
     * holding a reference see it change on the next call.
     */
    public static ArrayList<SaveLoginBean> arraySaveLogin = new ArrayList<>();
    // 打开客服会话的游戏请求（ConnectionBean 的 JSON），供 RN 页读取
    public static String sdk2RN;
    /**
     * Used as the AES key and IV bytes by encrypt and decrypt. The IV string must give exactly 16
     * bytes for CBC, and the key must give 16, 24 or 32.
     */
    private static String sKey = "YOUR_AES_KEY_16B";
    private static String ivParameter = "1234567890123456";

    public static File getDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * 保存账号密码
     *
     * @param userName
     * @param pwd
     * @param remark   备注名
     */
    public static boolean savePwd(Context activity, String userName, String pwd, String remark) {
        String externalStorageState = Environment.getExternalStorageState();
        // Any state other than mounted, including read-only, makes the save fail with false.
        if (!externalStorageState.equals(Environment.MEDIA_MOUNTED)) return false;
        try {
            File fileUsernameStr;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                String fileName = SPUtil.getInstance(activity).getString(SAVEFILENAMEKEY);
                if (fileName.isEmpty()) return false;
                fileUsernameStr = new File(getDir(), fileName);
            } else {
                fileUsernameStr = new File(getDir(), "modo/modo_save");
            }
            if (pwd == null) pwd = "";
            if (remark == null) remark = "";
            // With an empty password or remark the record still has three fields, for example
            // alice, the encrypted text and an empty remark, and getUserData keeps it by splitting
            // with a limit of -1.
            String newStr = userName + "|" + encrypt(pwd) + "|" + remark;
            String saveDesDataStr = "";
            StringBuilder saveStringtoWrite = new StringBuilder();
            if (!fileUsernameStr.exists()) {
                File dir = fileUsernameStr.getParentFile();
                if (!dir.exists()) dir.mkdirs();
            } else {
                FileReader fr = new FileReader(fileUsernameStr);
                BufferedReader br = new BufferedReader(fr);
                StringBuffer sb = new StringBuffer();
                sb.append(saveDesDataStr);
                // readLine drops line breaks and the parts are joined without separators, which
                // also rejoins the line breaks that Base64.DEFAULT puts into encrypted passwords.
                while ((saveDesDataStr = br.readLine()) != null) {
                    sb.append(saveDesDataStr);
                }
                br.close();
                saveDesDataStr = sb.toString();
                if (saveDesDataStr != null) {
                    String[] account = saveDesDataStr.split("&&");
                    if (account.length > 0) {
                        for (int i = 0; i < account.length; i++) {
                            if (account[i] != null) {
                                // 保留其他账号，只去掉同名账号的旧记录
                                if (!account[i].split("[|]")[0].equals(userName)) {
                                    saveStringtoWrite.append(account[i]).append("&&");
                                }
                            }
                        }
                    }
                }
            }
            saveStringtoWrite.append(newStr);
            // FileWriter truncates, so the file is rewritten in full with the merged records.
            FileWriter fileWriter = new FileWriter(fileUsernameStr);
            try {
                fileWriter.write(saveStringtoWrite.toString());
                fileWriter.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                fileWriter.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取所有本地保存的账号密码
     */
    public static ArrayList<SaveLoginBean> getUserData(Context activity) {
        try {
            if (arraySaveLogin == null) {
                arraySaveLogin = new ArrayList<>();
            } else {
                arraySaveLogin.clear();
            }
            File fileUsernameStr;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On the first run this creates the numbered file and copies the
                // Downloads/modo/modo_save content into it; later runs skip the copy because the
                // name is already stored.
                resetUserData("modo/modo_save", activity);
                fileUsernameStr = getNewFile(activity);
            } else {
                fileUsernameStr = new File(getDir(), "modo/modo_save");
            }
            // Acts only when the chosen file is absent: it then creates it and copies in the file
            // at modo/modo_save in the external storage root, if that file exists.
            moveOldFile(fileUsernameStr);
            FileReader fr = new FileReader(fileUsernameStr);
            BufferedReader br = new BufferedReader(fr);
            String fileUsernameStrBuff = "";
            StringBuffer sb = new StringBuffer();
            sb.append(fileUsernameStrBuff);
            while ((fileUsernameStrBuff = br.readLine()) != null) {
                sb.append(fileUsernameStrBuff);
            }
            br.close();
            fileUsernameStrBuff = sb.toString();
            if (fileUsernameStrBuff != null) {
                String[] account = fileUsernameStrBuff.split("&&");
                if (account.length > 0) {
                    for (int i = 0; i < account.length; i++) {
                        // The -1 limit keeps trailing empty fields, so a|x| gives three parts
                        // instead of two; records with any other field count are skipped.
                        String[] accountMess = account[i].split("[|]", -1);
                        if (accountMess.length == 3) {
                            // 旧记录的密码是明文，解不开时原样读出
                            String pwd = decrypt(accountMess[1]);
                            arraySaveLogin.add(new SaveLoginBean(accountMess[0], pwd != null ? pwd : accountMess[1], accountMess[2]));
                        }
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return arraySaveLogin;
    }

    private static void resetUserData(String oldPath, Context context) throws Exception {
        String fileName = SPUtil.getInstance(context).getString(SAVEFILENAMEKEY);
        // Returns at once when a file name is already stored, so the copy from oldPath happens
        // only while none is recorded.
        if (!fileName.isEmpty()) return;
        File newFile = createUserDataFile(context);
        File oldFile = new File(getDir(), oldPath);
        if (oldFile.exists()) {
            FileReader fr = new FileReader(oldFile);
            BufferedReader br = new BufferedReader(fr);
            String fileUsernameStrBuff = "";
            StringBuffer sb = new StringBuffer();
            sb.append(fileUsernameStrBuff);
            while ((fileUsernameStrBuff = br.readLine()) != null) {
                sb.append(fileUsernameStrBuff);
            }
            br.close();
            FileWriter fileWriter = new FileWriter(newFile);
            fileWriter.write(sb.toString());
            fileWriter.flush();
            fileWriter.close();
        }
    }

    /**
     * Tries modo_save_nw_0.mp4, then _1, _2 and so on. An existing readable and writable file is
     * reused; otherwise createNewFile is tried, and the first name that works is stored in SPUtil.
     * For example, if _0 exists but cannot be written, createNewFile returns false and _1 is tried
     * next.
     */
    private static File createUserDataFile(Context context) throws Exception {
        File newFile = null;
        boolean isRec = false;
        int index = 0;
        while (!isRec) {
            newFile = new File(getDir(), "modo_save_nw_" + index + ".mp4");
            if (newFile.exists() && newFile.canRead() && newFile.canWrite()) {
                SPUtil.getInstance(context).putString(SAVEFILENAMEKEY, "modo_save_nw_" + index + ".mp4");
                return newFile;
            }
            isRec = newFile.createNewFile();
            if (isRec) {
                SPUtil.getInstance(context).putString(SAVEFILENAMEKEY, "modo_save_nw_" + index + ".mp4");
            }
            index++;
        }
        return newFile;
    }

    /**
     * Returns null when no name is stored. If the stored file cannot be written, a new numbered
     * file is created, the old content is copied into it and the new file is returned. If that
     * copy throws, the stored file is returned.
     */
    private static File getNewFile(Context activity) {
        String fileName = SPUtil.getInstance(activity).getString(SAVEFILENAMEKEY);
        if (fileName.isEmpty()) return null;
        File newFile = new File(getDir(), fileName);
        if (!newFile.canWrite()) {
            try {
                File newFileOne = createUserDataFile(activity);
                FileReader fr = new FileReader(newFile);
                BufferedReader br = new BufferedReader(fr);
                String fileUsernameStrBuff = "";
                StringBuffer sb = new StringBuffer();
                sb.append(fileUsernameStrBuff);
                while ((fileUsernameStrBuff = br.readLine()) != null) {
                    sb.append(fileUsernameStrBuff);
                }
                br.close();
                FileWriter fileWriter = new FileWriter(newFileOne);
                fileWriter.write(sb.toString());
                fileWriter.flush();
                fileWriter.close();
                return newFileOne;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return newFile;
    }

    private static void moveOldFile(File newFile) {
        File oldFile = new File(Environment.getExternalStorageDirectory(), "modo/modo_save");
        if (!newFile.exists()) {
            try {
                // The new file is created even when there is nothing to copy, so later reads find
                // an empty file rather than a missing one.
                newFile.createNewFile();
                if (oldFile.exists()
                        && oldFile.isFile()
                        && oldFile.canRead()) {
                    FileInputStream inputStream = new FileInputStream(oldFile);    //读入原文件
                    FileOutputStream fileOutputStream = new FileOutputStream(newFile);
                    byte[] buffer = new byte[1024];
                    int byteRead;
                    while (-1 != (byteRead = inputStream.read(buffer))) {
                        fileOutputStream.write(buffer, 0, byteRead);
                    }
                    inputStream.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加密
     */
    private static String encrypt(String sSrc) throws Exception {
        // Each call builds a fresh Cipher with the fixed key and IV, so the same password gives
        // the same encrypted text every time.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");    //"算法/模式/补码方式"
        byte[] raw = sKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());//使用CBC模式，需要一个向量iv
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));

        // Base64.DEFAULT output ends with a line break, so each record spans lines in the file
        // until readers join them.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);             //此处使用BASE64做转码
    }

    /**
     * 解密
     */
    private static String decrypt(String sSrc) {
        try {
            byte[] raw = sKey.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted1 = Base64.decode(sSrc, Base64.DEFAULT);//先用base64解码
            byte[] original = cipher.doFinal(encrypted1);
            return new String(original, "utf-8");
        } catch (Exception ex) {
            // Any failure, whether bad Base64, a wrong length or bad padding, gives null instead
            // of an exception, which lets the caller fall back to the stored text.
            return null;
        }
    }

}
