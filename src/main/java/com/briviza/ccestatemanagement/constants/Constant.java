/*
 * Holds preference keys and server endpoint URLs as fields of one lazily created instance reached
 * through Config(), plus static keys and page addresses that need no instance. HOST is taken from
 * the "estate.host" system property, or its fallback, when that instance is first built, and every
 * instance endpoint string is composed from it at the same moment. The fragments read the instance
 * keys through AndroidTools.prefs and the static USER_* keys through ShareUtils.
 */
package com.briviza.ccestatemanagement.constants;

public class Constant {
    public  String User_Phone = "Phone";
    public  String User = "User";
    public  String User_Id = "Id";
    public  String Phone_Msg = "Pm";
    public  String User_Pass_Word = "PassWord";
    public  String Property_Id="property_id";
    public  String Community_Id="community_id";
    public  String Station_Id="station_id";
    public  String Station_Name = "station_name";
    public  String User_Nick = "user_nick";
    public  String User_Real_Name = "user_real_name";
    public  String User_Head_Img = "user_head_img";
    public  String User_Reg_Time = "user_reg_time";
    public  String User_Bews = "user_bews";
    public  String isMsg="user_un_msg";


    public  String Task = "task";
    public  String TaskContent = "task-content";
    public  String FILE_NAME = "hc_cc_estate_management";
    public  Boolean DIALOGTAG = false;

    public  String APKSIZE = "apksize";

    /**
     * Evaluated once with the rest of the single instance, so changing "estate.host" after the
     * first Config() call does not change HOST or any URL built from it.
     */
    public  String HOST = System.getProperty("estate.host", "https://192.168.0.6");
    public  String TASK_LIST = HOST + "/property/Ptask/userTask";
    public  String LOGIN = HOST + "/property/Puser/userLogin";
    public  String PUSER = HOST + "/property/Ptask/userUpPassword";
    public  String USERMESSAGEINFO = HOST + "/property/Ptask/userMessageInfo";
    public  String USERUPLOADHEAD = HOST + "/property/Puser/userHeadImage";
    public  String USERUPHEAD = HOST + "/property/Ptask/userUpHead";
    public  String TASK_DETAILS_LIST = HOST + "/property/Ptask/oneTaskInfo";
    public  String ADDIDEA = HOST + "/property/Puser/addIdea";
    public  String TASKSUBMIT = HOST + "/property/Ptask/selNowTask";
    public  String UPLOADIMAGE = HOST + "/property/Ptask/uploadTaskImage";
    public  String ADDTASKINFO = HOST + "/property/Ptask/addTaskInfo";
    public  String UPDATE = HOST + "/property/Pversion/update";
    /**
     * MESSAGELIST and VERSION address port 92 on HOST, while the other endpoints use the host as
     * given.
     */
    public String MESSAGELIST = HOST + ":92/Property/Property/messageListAn";
    public String MESCHECKREAD = HOST + "/property/Pmsg/msgCheckRead";
    public String VERSION = HOST + ":92/Property/Property/appAbout";
    /**
     * Static, so ABOUT_US and NOTICE_DETAIL are fixed at class load and do not follow the
     * "estate.host" property.
     */
    public static final String H5_HOST="https://h5.estate.example";
    public static final String ABOUT_US = H5_HOST + "/Property/Property/appAbout";
    public static final String NOTICE_DETAIL = H5_HOST+"/Property/Property/messageInfoNew";

    //是否在自动更行或下载中删除之前的数据
    public static final String IS_DATA_BEFORE_DELETE="is_data_before_delete";
    public static final String DOWNLOAD_ON_WIFI="download_with_wifi";
    public static final String OPEN_AUTO_4G="open_auto_4g";
    public static final String CLOSE_AUTO_UPDATE_DOWNLOAD="close_auto_download_upload";
    /**
     * MineFragment uses these keys with ShareUtils to cache the last loaded profile texts, which
     * it shows when a request fails.
     */
    public static final String USER_NAME="user_name";
    public static final String USER_PHONE="user_phone";
    public static final String USER_POSITION="user_position";
    public static final String USER_PROPERTY="user_property";

    /**
     * Constructor is private and parameterless.
     */
    private Constant() {
        // LazyHolder - for lazy initialization instance without acquire lock.
    }

    /**
     * Return the shared instance of Constant.
     *
     * @return Constant instance.
     */
    public static final Constant Config() {
        // LazyHolder is initialized only on the first call, and JVM class initialization
        // guarantees exactly one instance without explicit locking.
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {

        private static final Constant INSTANCE = new Constant();
    }

}
