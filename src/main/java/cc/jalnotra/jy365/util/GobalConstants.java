/*
 * Groups the app's fixed values in nested holder classes: server addresses and channel names,
 * remote method names for the mobile API, the shared-preference file and key names, and small
 * string or integer codes for rank types, course sources, study types, course filters and screen
 * sizes. Callers read these directly as static members. The one exception is UserInfo, whose two
 * fields are mutable static strings shared by whatever code sets and reads them. Method is a
 * non-static inner class, but its members are constant strings, so they are still reached as
 * GobalConstants.Method.name without an instance.
 */
package cc.jalnotra.jy365.util;

/**
 * 定义全局常量类
 */
public class GobalConstants {
    // 基本Url
    public static class URL {
        public static final String domain = "http://portal.example";
        /**
         * The host is written out again here rather than built from domain, so changing domain
         * leaves this prefix unchanged; both must be edited together.
         */
        public static final String DEFAULTPREFIX = "http://portal.example/api/MobileAPI.aspx";
        public static final String NEWARTICLECHANNEL = "滚动新闻";
        public static final String NEWCOURSECHANNEL = "微课程";
        /**
         * Also repeats the host literally instead of using domain.
         */
        public static final String HELPURL = "http://portal.example/api/ArticleInfo.aspx?articleid=817";
        public static final String UPDATEURL = "http://updates.example:8080/update/panyu/androidupdate.ini";//更新链接
        /**
         * Ends at the query parameter name, so callers append the user's ID directly to this
         * string.
         */
        public static final String ExamUrl = "http://203.0.113.10:81/html/exam/exams.aspx?userID=";//考试链接
        /**
         * Kept as a String, not an int, so it can be used directly as text.
         */
        public static final String PlatformNo = "11";// 平台编号
    }

    public static class Version {
        public static final String url = "url";
        public static final String note = "note";
    }

    // 接口方法名
    public class Method {
        public static final String getArticleChannelInfoList = "getArticleChannelInfoList";
        public static final String getArticleInfoList = "getArticleInfoList";
        public static final String getArticleInfoContent = "getArticleInfoContent";
        /**
         * The constant's name differs from the remote method it sends, getArticleInfoDayList.
         */
        public static final String getStudyInfoList = "getArticleInfoDayList";
        public static final String getNoticeInfoContent = "getNoticeInfoContent";
        public static final String getNoticeInfoList = "getNoticeInfoList";
        public static final String getRankInfoList = "getRankInfoList";
        /**
         * The value has no "get" prefix, unlike the constant's name.
         */
        public static final String getCreateAccount = "CreateAccount";
        public static final String ValidateUser = "ValidateUser";

        public static final String SyncUserStudyData = "SyncUserStudyData";
        public static final String getChannelInfoList = "getChannelInfoList";
        public static final String getCourseInfoList = "getCourseInfoList";
        public static final String getUserCourseInfo = "getUserCourseInfo";
        public static final String UploadTimeNode = "UploadTimeNode";

        //登录状态
        public static final String CheckLoginStatus = "CheckLoginStatus";//登录状态检检测
        public static final String UpdateLoginStatus = "UpdateLoginStatus";//更新登录状态
        public static final String SetUserPassword = "SetUserPassword";//更新登录密码
    }

    public static class UserInfo {
        /**
         * Not final, and both start as empty strings; values written here last for the life of the
         * process and are visible to every reader.
         */
        public static String userName = "";
        public static String userPwd = "";
    }

    public static class sharedPreference {
        /**
         * Name of the preferences file; the KEY_ constants below are entry names inside it.
         */
        public static final String sharedpreference_name = "jy365";
        public static final String KEY_IMEI = "imei";
        public static final String KEY_SCREENSIZE = "screensize";
        public static final String KEY_USERMAIL = "usermail";
        public static final String KEY_USERPASSWORD = "userpassword";
        public static final String KEY_USERISAUTOLOGIN = "userisautologin";
        public static final String KEY_USERISREMEMEBERPW = "userisrememeberpw";
    }

    public static class Ranktype {
        /**
         * Distinct codes 1 through 5, so callers can compare them by value or switch on them.
         */
        public static final int scorerank = 0x1;
        public static final int Course = 0x2;
        public static final int coursewarerank = 0x3;
        public static final int studyrank = 0x04;
        public static final int Stocks = 0x05;
    }

    public static class Coursefrom {
        /**
         * Each value equals its constant's name, so the string can pass through intents or logs
         * and be matched back.
         */
        public static final String HOMECOURSE = "HOMECOURSE";//推荐课程
        public static final String HOMEMYCOURSE = "HOMEMYCOURSE";//我的课程
        public static final String MYCOURSEALL = "MYCOURSEALL";//我的课程全部
        public static final String MYCOURSEFINISH = "MYCOURSEFINISH";//我的课程已完成
        public static final String MYCOURSEUNFINISH = "MYCOURSEUNFINISH";//我的课程未完成
        public static final String COURSELIBRARY = "COURSELIBRARY";//课程库
    }

    public static class StudyType {
        /**
         * Codes are Strings, so comparisons need equals() rather than ==.
         */
        public static final String imageType = "1";
        public static final String VideoType = "2";
        public static final String historyType = "3";
    }

    public static class IntentFilterAction {
        public static final String UPDATEVERSION = "updateversion";
    }

    public static class MyCourseType {
        /**
         * Byte codes 0, 1 and 2, meaning all, unfinished and finished.
         */
        public static final byte all = 0;
        public static final byte unfinish = 0x01;
        public static final byte finish = 0x02;
    }

    public static class ScreenSize {
        /**
         * Numbers follow declaration order, not the digits in the names: NORMALSIZE is 2, between
         * SIZE32 (1) and SIZE31 (3).
         */
        public static final int SIZE21 = 0;
        public static final int SIZE32 = 1;
        public static final int NORMALSIZE = 2;
        public static final int SIZE31 = 3;
        public static final int SIZE41 = 4;
        public static final int SIZE61 = 5;
    }
}
