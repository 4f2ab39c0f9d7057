/*
 * Keeps shared app state in public static fields that activities read and assign directly, such as
 * the app version, region and mine ids, identity card data and the face snapshot; init puts the
 * per-session entries back to null.
 */
package cn.belretra.demo;

import java.io.File;

public class AppStaticCache {
    public static String versionStr = "'{\"update\":\"false\"}'";
    public static String version;
    public static String appVersionName;
    public static String url;
    public static String regionId;
    public static String mineId;
    public static String type;
    public static String idcardzm;
    public static String idcardbm;
    public static String idcardzmId;
    public static String idcardbmId;
    public static String authorization_orc;
    public static File faceSnapShootFile;
    public static String faceSnapShootFileBase64;
    public static String name;
    public static String gender;
    public static String idcard;
    public static String reason;
    public static String authResult;
    public static String cleanCache="1";
    public static String contract;
    public static String compayTel;

    /**
     * Leaves versionStr, version, appVersionName, cleanCache and compayTel as they are, so version
     * data and the contact number outlive a reset.
     */
    public static void init(){
        url = null;
        regionId = null;
        mineId = null;
        type = null;
        idcardzm = null;
        idcardbm = null;
        idcardzmId = null;
        idcardbmId = null;
        authorization_orc = null;
        faceSnapShootFile = null;
        faceSnapShootFileBase64 = null;
        name = null;
        gender = null;
        idcard = null;
        reason = null;
        authResult = null;
        contract = null;
    }
}
