/*
 * Shared constants for the SDK: a version string, names of preference files and keys, integer
 * result codes, log levels, handshake field names, algorithm type names and request parameter
 * names. Result codes are 0 for success and -1 for a generic failure, and specific errors sit in
 * negative blocks of a hundred: -100xx general, -101xx PIN, -102xx keychain, -103xx biometric,
 * -104xx encryption, -105xx secure login, -106xx face, -108xx and -109xx. A few fields are not
 * final, including the session and retry times, the exclusion patterns and the failure limits. Any
 * code can change them at runtime, and the change is seen by every user of the class in the
 * process.
 */
package com.galtenex.library;

public class YESTokenAPIConstant {

    // 版本号标识
    public static final String VERSION = "5.0.1";

    // 用户信息相关文件名
    public static final String USERLIST__SHAREDPREFERENCES_KEY = "userlist";

    public static final String USERLIST_KEY = "USERLIST_KEY";

    //保存多个指纹UserID的字段
    public static final String ALL_FINGER_YESSAFE_SHAREDPREFERENCES_KEY = "ALL_FINGER";


    public static final String SESSION_LIFE_TIME_SHAREDPREFERENCES = "SESSION_LIFE_TIME";



    // 用户信息加密KEy
    public static final int keyIter = 27692;

    // YES!Safe相关信息
    public static final String YESSAFEDATA_SHAREDPREFERENCES = "YESSAFEDATA";

    /**
     * No two result codes in this class share a value. Callers tell errors apart only by number,
     * so a new code needs an unused value inside its block.
     */
    public static final int YESSAFE_FAILED = -1;

    public static final int YESSAFE_SUCCESS = 0;

    public static final int YESSAFE_PARAMETER_ERROR = -10001;

    public static final int YESSAFE_EXPIRY = -10002;

    public static final int YESSAFE_JSON_ERROR = -10003;

    public static final int YESSAFE_DATA_ERROR = -10004;

    public static final int YESSAFE_SESSION_INVALID = -10005;

    public static final int YESSAFE_SIGNATURE_ERROR = -10006;

    public static final int YESSAFE_ONLY_ONE_LOGIN_METHOD = -10007;

    public static final int YESSAFE_PIN_FAILED = -10101;

    public static final int YESSAFE_PIN_LOCKED = -10102;

    public static final int YESSAFE_PIN_MAX = -10103;

    public static final int YESSAFE_PIN_UNINITIALIZED = -10104;

    public static final int YESSAFE_PIN_USER_NOT_MATCH = -10105;

    public static final int YESSAFE_PIN_USER_EXISTS = -10106;

    public static final int YESSAFE_TOKEN_NOT_EXISTS = -10107;

    public static final int YESSAFE_KEYCHAIN_EXISTS = -10201;

    public static final int YESSAFE_KEYCHAIN_NOT_FOUND = -10202;

    public static final int YESSAFE_KEYCHAIN_AUTH_FAILED = -10203;

    public static final int YESSAFE_KEYCHAIN_OTHER_ERROR = -10204;

    /**
     * The biometric block runs without gaps from -10301 to -10314; a new biometric code would
     * continue at -10315.
     */
    public static final int YESSAFE_BIOMETRIC_DISABLE = -10301;//生物识别不可用

    public static final int YESSAFE_BIOMETRIC_USER_CANCEL = -10302;//用户取消认证

    public static final int YESSAFE_BIOMETRIC_AUTH_FAILED = -10303;//用户认证失败

    public static final int YESSAFE_BIOMETRIC_PASSWORD_NOT_SET = -10304;//未设置密码

    public static final int YESSAFE_BIOMETRIC_SYSTEM_CANCEL = -10305;//系统取消认证

    public static final int YESSAFE_BIOMETRIC_USER_FALLBACK = -10306;//用户输入密码验证

    public static final int YESSAFE_BIOMETRIC_INVALIDATED = -10307;//用户录入新的指纹信息

    public static final int YESSAFE_BIOMETRIC_EXISTS = -10308;//已有其他指纹在使用或未注册指纹

    public static final int YESSAFE_BIOMETRIC_USER_NOT_MATCH = -10309;//用户信息不匹配

    public static final int YESSAFE_BIOMETRIC_FACEID_DISABLE = -10310;//用户FaceID不可用

    public static final int YESSAFE_BIOMETRIC_UNINTIALIZED = -10311;//用户FaceID没有初始化

    public static final int YESSAFE_BIOMETRIC_AUTH_ERROR = -10312;//用户FaceID使用， 用户无法验证

    public static final int YESSAFE_BIOMETRIC_AUTH_HELP = -10313;//用户FaceID使用出现help算法问题

    public static final int YESSAFE_BIOMETRIC_CHANGED = -10314;//生物特征发生变化

    /**
     * The face block is declared before the encryption block, but its values start at -10600, so
     * declaration order does not follow numeric order.
     */
    public static final int YESSAFE_IMAGE_FORMAT_ERROR = -10600;//人脸图片bitmap格式转换失败

    public static final int YESSAFE_FACE_INIT_FAILED = -10601;//人脸信息注册时,算法sdk初始化出错

    public static final int YESSAFE_FACE_MAX_FAILED = -10602;//人脸信息验证失败次数达到上限

    public static final int YESSAFE_FACE_LOCKED = -10603;//人脸密钥库锁定

    public static final int YESSAFE_FACE_FAILED = -10604;//人脸信息的验证不通过，人脸认证失败

    /**
     * The encryption block runs from -10401 to -10406.
     */
    public static final int YESSAFE_ACTIVATE_FAILED = -10401;

    public static final int YESSAFE_DECRYPT_FAILED = -10402;

    public static final int YESSAFE_ENCRYPT_FAILED = -10403;

    public static final int YESSAFE_MISS_WBC_ENCRYPT = -10404;

    public static final int YESSAFE_MISS_WBC_DECRYPT = -10405;

    public static final int YESSAFE_WBC_CRYPTION_FAILED = -10406;


    //安全日志级别
    public static final int YESsafeLogLevelOff = 0;
    /**
     * The levels rise from 0 for off, through 1 for info, to 2 for debug, so a higher number means
     * more output.
     */
    public static final int YESsafeLogLevelInfo = 1;
    public static final int YESsafeLogLevelDebug = 2;


    /**
     *  这段区域为安全登录方式错误码
     */
    public static final int YESSAFE_INSECURE_TRANSPORT = -10501;

    /**
     * These codes, -10501 to -10512, are named after ErrorCode members in that enum's order.
     * ErrorCode's WAIT_USER_ACTION, KEY_DISAPPEARED_PERMANENTLY and USER_NOT_RESPONSIVE have no
     * counterpart here.
     */
    public static final int YESSAFE_USER_CANCELLED = -10502;

    public static final int YESSAFE_UNSUPPORTED_VERSION = -10503;

    public static final int YESSAFE_NO_SUITABLE_AUTHENTICATOR = -10504;

    public static final int YESSAFE_PROTOCOL_ERROR = -10505;

    public static final int YESSAFE_UNTRUSTED_FACET_ID = -10506;

    public static final int YESSAFE_AUTHENTICATOR_ACCESS_DENIED = -10507;

    public static final int YESSAFE_INVALID_TRANSACTION_CONTENT = -10508;

    public static final int YESSAFE_INSUFFICIENT_AUTHENTICATOR_RESOURCES = -10509;

    public static final int YESSAFE_USER_LOCKOUT = -10510;

    public static final int YESSAFE_USER_NOT_ENROLLED = -10511;

    public static final int YESSAFE_UNKNOWN = -10512;



    //国密SDK相关错误码
    public static final int YESSAFE_GM_SDK_NOT_FOUND = -10800;

    /**
     * -10800 and -10801 form their own block, apart from the other codes.
     */
    public static final int YESSAFE_GM_SDK_NOT_MATCH = -10801;

    //GPS定位不可用
    public static final int YESSAFE_GPS_PROVIDER_DISABLED = -10900;

    /**
     *  握手协议common字段
     */
    public static final String SN_KEY = "SN";

    public static final String SO_KEY = "SO";

    public static final String GESTURE_SOKEY = "GESTURE_SO";

    public static final String SERVER_KEY = "KEY_ID=";

    /**
     * Not final, unlike the constants above. 300000 and 180000 are only the starting values, and
     * any code may replace them for the whole process.
     */
    public static int SESSION_LIFE_TIME = 300000;

    public static int NEXT_RETRY_TIME = 180000;

    /**
     * Java looks up charset names without regard to case, so this lowercase name resolves to
     * UTF-8.
     */
    public static final String CHARSET = "utf-8";


    /**
     * A String, not an int like the result codes above, so it must be compared with equals against
     * a string value.
     */
    public static final String FIDO_REGISTER_SUCCESSFUL = "1200";

    /**
     * Lowercase type names; an exact string compare against them is case-sensitive.
     */
    public static final String HMACTYPE = "hmac";

    public static final String SMTYPE = "sm";

    public static final String SM4TYPE = "sm4";

    public static final String SHA256TYPE = "sha256";

    public static final String SM3TYPE = "sm3";


    public static final String URL_PARAMS = "url";

    public static final String UDID_PARAMS = "udid";

    public static final String USERID_PARAMS = "userId";

    /**
     * Both the field and the array's elements can be changed, so any code can replace the default
     * single pattern.
     */
    public static String[] excludeFiled = new String[]{"*.class"};

    /**
     * These three limits start at 5, 60 and 3. They are mutable statics, so a change made anywhere
     * applies to every later reader.
     */
    public static int maxFailed = 5;

    public static int lockSec = 60;

    public static int maxLock = 3;


}
