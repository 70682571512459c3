/*
 * Manages one-time-password tokens on the device behind a session check: each public method except
 * generateKeyPair runs verifySession before touching any token and calls refreshSession on its
 * success path. Tokens arrive either as CSV, whose seeds decryptSeed opens with the activation
 * code, serial number and IV, or as JSON, whose seeds decryptHybridSeed opens with an RSA private
 * key. generateKeyPair creates that key and keeps it, keystore-encrypted, in private preferences.
 * importTokenCsv and decryptTokenJson return the token JSON with each seed re-encrypted under a
 * key from the session random key and the salted Android ID, for generateOtp to use. storeTokenCsv
 * and activateTokenJson instead save it in SecureStore under user ID plus serial number, for
 * generateOtpFromStore, getTokenJson and deleteToken. Outcomes travel back as codes in a result
 * bean rather than as exceptions.
 */
package app.face;

import lombok.SneakyThrows;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galtenex.vccard.bean.TokenSpecs;
import com.galtenex.vccard.bean.YESsafeResultBean;
import com.galtenex.vccard.utils.StringUtils;

import java.io.BufferedReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.crypto4.CryptoHelper;
import app.crypto4.Base642;
import app.crypto4.OcraGenerator;
import app.crypto4.TotpGenerator;

import crypto.auth.DeviceId;
import crypto.auth.SecureStore;
import crypto.auth.SecurityHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import com.galtenex.library.YESTokenAPIConstant;

/**
 * Singleton reached through getInstance; verifySession, refreshSession, getSessionBean,
 * wbcDecrypt, getStoredValue, the user file-record helpers and logger are not declared here, so
 * they come from AuthSessionBase or its ancestors.
 */
public class TokenManager extends AuthSessionBase
{

    /**
     * Tag passed to every logger call in this class; it is public and not final, so other code can
     * reassign it.
     */
    public static String logTag = "YESsafe";
    /**
     * Lazily created singleton; only getInstance assigns it, and it does so while holding the
     * class lock.
     */
    static TokenManager instance;
    /**
     * Assigned only by the constructor, so it holds the Context from the first getInstance call;
     * every token method reads this static field rather than taking a Context argument.
     */
    public static Context context;

    private TokenManager(Context mcontext)
    {
        super(mcontext);
        context = mcontext;
    }

    /**
     * Builds the instance on the first call and returns the same one afterwards; synchronized so
     * two threads cannot each build one. Once the instance exists, the Context argument is
     * ignored.
     */
    public static synchronized TokenManager getInstance(Context context)
    {

        if (instance == null) {
            instance = new TokenManager(context);
        }
        return instance;
    }

    /**
     * Turns one CSV spec line into TokenSpecs, or returns null when the line is empty or does not
     * split into exactly ten fields. Fields one to five are copied as text and fields six to ten
     * are parsed as int. For example, "app1,SEED,OTP,HmacSHA1,s,6,30,0,0,0" gives response length
     * 6 and interval 30. A non-numeric value in the int fields throws NumberFormatException to the
     * caller instead of returning null.
     */
    private TokenSpecs parseTokenSpecs(String line) {

        if (TextUtils.isEmpty(line))
            return null;
        // String.split drops trailing empty strings, so a line ending in an empty field, such as
        // "a,b,c,d,e,6,30,0,0,", yields nine values and is rejected.
        String[] values = line.split(",");
        // Logged at error level on every call, not only when the line is rejected.
        logger.e(logTag, "The length of line is " + values.length);

        if (values.length != 10) {
            return null;
        } else {
            TokenSpecs tokenSpecs = new TokenSpecs();
            tokenSpecs.setAppID(values[0]);
            tokenSpecs.setSeed(values[1]);
            tokenSpecs.setAuthMode(values[2]);
            tokenSpecs.setAlgorithm(values[3]);
            tokenSpecs.setSuite(values[4]);

            tokenSpecs.setResponseFormatLength(Integer.parseInt(values[5]));
            tokenSpecs.setTimeInterval(Integer.parseInt(values[6]));
            tokenSpecs.setTime(Integer.parseInt(values[7]));
            tokenSpecs.setTimeDrift(Integer.parseInt(values[8]));
            tokenSpecs.setCounter(Integer.parseInt(values[9]));
            return tokenSpecs;
        }
    }

    /*
    @param: serialNumber serialNumber
    @param: salt
    @return: YESsafeResultBean.
          if SUCCESS,YESsafeResultBean.code = 0 and ,the method returns ,YESsafeResultBean.tokenJSON without encryptedSeeds;
          if FAILURE,YESsafeResultBean.code = errorcode
                                                      -1 (exception);
                                                      -10001 (YESSAFE_PARAMETER_ERROR, serialNumber is empty);
                                                      -10107 (token not exists or get token information failed).
     */
    public YESsafeResultBean getTokenJson(String serialNumber, String salt) {
        // Every exit path below sets the code explicitly: 0 on success, a parameter or not-exists
        // code on validation failure, and -1 on any exception.
        YESsafeResultBean yessafeResultBean = new YESsafeResultBean();
        try {
            String andorid_ID = "";
            // The salted Android ID becomes the SecureStore password. Callers must pass the same
            // salt that storeTokenCsv or activateTokenJson used when saving, otherwise init
            // receives a different value from the one the entry was written with.
            if (StringUtils.isNotEmpty(salt)) {
                logger.d(logTag, "Salt is not null");
                andorid_ID = DeviceId.getAndroidId(context) + salt;
            } else {
                logger.d(logTag, "Salt is null");
                andorid_ID = DeviceId.getAndroidId(context);
            }


            // This check runs after the device ID lookup but before the session check, so an empty
            // serial returns the parameter error even when no session is valid.
            if (TextUtils.isEmpty(serialNumber)) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + "(Serial number cannot be empty)");
                return yessafeResultBean;
            }
            YESsafeResultBean resultBean = verifySession(context);
            if (resultBean.getCode() != 0) {
                yessafeResultBean.setCode(resultBean.getCode());
                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + "(verifySessionKey failed)");
                return yessafeResultBean;
            }
            //1、check the serialNumber,if token not exists return error
            String serialnumberList = getStoredValue(context, getSessionBean().getUserid());
            // Plain substring test on the user's comma-joined serial string; the SecureStore read
            // below must still find data under the exact serial.
            if (!serialnumberList.contains(serialNumber)) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_TOKEN_NOT_EXISTS);
                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + String.format("(The %s token is not exists.)", serialNumber));
                return yessafeResultBean;
            }

            //2、get token
            SecureStore secureStore = new SecureStore();

            // The entry name is the user ID concatenated with the serial number; for example, user
            // "u1" and serial "SN9" open "u1SN9". storeTokenCsv and activateTokenJson write under
            // the same pairing.
            secureStore.init(context, getSessionBean().getUserid() + serialNumber, andorid_ID);
            // Missing data comes back as the "" default and is reported as token-not-exists rather
            // than as an exception.
            String access_token = secureStore.getString("data", "");
            if (TextUtils.isEmpty(access_token)) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_TOKEN_NOT_EXISTS);
                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + String.format("(Failed to get %s token from secure storage.)", serialNumber));
                return yessafeResultBean;
            }
            JSONObject access_token_js = new JSONObject(access_token);
            // Seeds are stripped before the JSON leaves this method. Its output therefore normally
            // lacks encryptedSeeds, and generateOtp would reject it with a parameter error.
            access_token_js.remove("encryptedSeeds");
            yessafeResultBean.setCode(0);
            yessafeResultBean.setTokenJSON(access_token_js.toString());
            // The session is refreshed only here; every early return above leaves it untouched.
            refreshSession(context);
        } catch (Exception e) {
            // Any exception, including a JSONException from malformed stored data, becomes code -1
            // with the stack trace text in the detail description.
            String msg = SecurityHelper.stackTraceToString(e);
            yessafeResultBean.setCode(-1);
            yessafeResultBean.setDetailDescription(msg);

            logger.e(logTag, "Exception:\n" + msg);
        }
        return yessafeResultBean;
    }

    /*
@param:   tokenJSON -- tokenjson, applicationID --applicationID, challenge -- challenge, salt -- salt, params --Map
@return: YESsafeResultBean.
		  if SUCCESS,YESsafeResultBean.code = 0 and ,the method returns ,YESsafeResultBean.otp;
		  if FAILURE,YESsafeResultBean.code = errorcode
                                                      -1 (exception);
                                                      -10001 (YESSAFE_PARAMETER_ERROR);
                                                      -10406 (session random key cannot be decrypted);
                                                      -10800 (Can not find the GM SDK);
                                                      -10801 (The GM SDK is not match).
           timestamp defaults to the system time; another one can be put into params under "timestamp".
 */
    @SneakyThrows
    public YESsafeResultBean generateOtp(String tokenJSON, String applicationID, String challenge, String salt, Map params)
            throws UnsupportedEncodingException {
        // This salted ID feeds deriveKey below together with the session key, mirroring what
        // importTokenCsv and decryptTokenJson give encryptSeed, so the caller must reuse the salt
        // given at import.
        String andorid_ID = "";
        if (StringUtils.isNotEmpty(salt)) {
            logger.d(logTag, "Salt is not null");
            andorid_ID = DeviceId.getAndroidId(context) + salt;
        } else {
            logger.d(logTag, "Salt is null");
            andorid_ID = DeviceId.getAndroidId(context);
        }
        String otpResponse = "";
        YESsafeResultBean yessafeResultBean = new YESsafeResultBean();

        JSONObject tokenJSONObject = new JSONObject();

        try {
            // The session check runs before any parsing, so an invalid session is reported even
            // for malformed tokenJSON.
            YESsafeResultBean sessionresultBean = verifySession(context);
            if (sessionresultBean.getCode() != 0) {
                yessafeResultBean.setCode(sessionresultBean.getCode());
                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + "(verifySessionKey failed)");
                return yessafeResultBean;
            }
            // This CryptoHelper, built with 256, is used both to derive the seed key and to
            // decrypt the seed.
            CryptoHelper helper = new CryptoHelper(256);
            String sessionKey = "";
            try {
                // The session's random key must pass through wbcDecrypt. Any exception there maps
                // to the dedicated decryption-failed code instead of -1 and returns without a
                // refresh.
                sessionKey = wbcDecrypt(getSessionBean().getRandomKey());

            } catch (Exception e) {

                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
                logger.e(logTag, "Exception:\n" + SecurityHelper.stackTraceToString(e));
                return yessafeResultBean;
            }
            // The seed key comes from the session key, the salted device ID and the constant
            // 27692, the same three inputs importTokenCsv and decryptTokenJson pass to
            // encryptSeed. Any change to these inputs has to be made on both sides together.
            byte[] sk2 = SecurityHelper.deriveKey(helper, sessionKey, andorid_ID, 27692);
            tokenJSONObject = new JSONObject(tokenJSON);

            JSONObject encryptedSeedsJS = null;
            // Presence is tested on the raw text, so the key name appearing anywhere in the JSON
            // passes. A key that is not really there then makes getString throw, and the outer
            // catch reports -1.
            if (tokenJSON.contains("encryptedSeeds")) {
                logger.d(logTag, "part 1 to decrypt token json:***");
                String encryptedSeeds = tokenJSONObject.getString("encryptedSeeds");

                encryptedSeedsJS = new JSONObject(encryptedSeeds);
            } else {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:tokenjson without encryptedSeeds)");
                return yessafeResultBean;
            }

            // An applicationID with no entry in encryptedSeeds makes getString throw a
            // JSONException, which the outer catch turns into -1.
            String seed = "" + encryptedSeedsJS.getString(applicationID);

            //part 1, decrypt seed simple mode
            String seedpart2 = new String(helper.decrypt(Base642.decodeString(seed), sk2));

            String specs = "";
            String oca_suite = "";

            // Inner try: any exception while reading specs or generating the code returns -1 with
            // the stack trace, and the session is not refreshed.
            try {
                // Specs are looked up per application ID; for example, specs
                // {"app1":{"authMode":"OTP",...}} with applicationID "app1" selects that inner
                // object.
                if (tokenJSON.contains("specs")) {

                    Object specstr = tokenJSONObject.get("specs");
                    specs = "" + specstr;
                    JSONObject specsJS = new JSONObject(specs);
                    Object specObj = specsJS.get(applicationID);
                    String specJson = "" + specObj;
                    JSONObject jsonObject = new JSONObject(specJson);
                    oca_suite = "" + jsonObject.get("suite");
                    String algorithm = jsonObject.getString("algorithm");
                    String alger = algorithm.toLowerCase(Locale.ROOT);

                    int hmacalgif = 0;
                    // The algorithm name is lower-cased with Locale.ROOT, so "SM3" also matches.
                    // When it names sm3 or sm4 the code comes from it; otherwise it comes from the
                    // suite string.
                    if (alger.contains("sm3") || alger.contains("sm4")) {
                        hmacalgif = SecurityHelper.algorithmCode(alger);
                    } else {
                        hmacalgif = SecurityHelper.algorithmCode(oca_suite);
                    }


                    String authMode = "" + jsonObject.get("authMode");

                    // authMode must be exactly "OTP" or "CR", case-sensitive; any other value is a
                    // parameter error.
                    if ("OTP".equals(authMode)) {
                        // Concatenating with "" turns a JSON null into the text "null", so the
                        // emptiness checks below catch only empty strings. A key that is absent
                        // makes get throw instead.
                        String time_interval = "" + jsonObject.get("timeInterval");
                        String responseFormatLength = "" + jsonObject.get("responseFormatLength");
                        if (StringUtils.isEmpty(time_interval)) {
                            yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                            logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:timeInterval is Empty)");
                            return yessafeResultBean;
                        }

                        if (StringUtils.isEmpty(responseFormatLength)) {
                            yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                            logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:responseFormatLength is Empty)");
                            return yessafeResultBean;
                        }

                        // Both values must be decimal integers; a non-numeric one throws
                        // NumberFormatException into the inner catch, giving -1.
                        int length = Integer.parseInt(responseFormatLength);
                        int interval = Integer.parseInt(time_interval);

                        // Holds milliseconds since the epoch from Date.getTime(). A non-empty
                        // "timestamp" entry in params replaces it and must also parse as a long.
                        long crTimeSecond = new Date().getTime();
                        if (null != params) {
                            // A non-null params map must contain "timestamp". Without it, get
                            // returns null, toString throws, and the method returns -1.
                            String timestamp = params.get("timestamp").toString();
                            if (!TextUtils.isEmpty(timestamp))
                                crTimeSecond = Long.parseLong(timestamp);
                        }
                        // The decrypted seed text is handed to the generator, not the Base64
                        // ciphertext.
                        otpResponse = TotpGenerator.generateTotp(context, seedpart2, crTimeSecond, interval, length, hmacalgif);
                        // generateTotp reports a missing or mismatched SDK by returning that error
                        // constant as a string. These two comparisons turn such a string back into
                        // a result code; any other string is taken as the OTP.
                        if (String.valueOf(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_FOUND).equals(otpResponse)) {
                            yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_FOUND);
                            logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (Can not find the GM SDK)");
                            return yessafeResultBean;
                        }
                        if (String.valueOf(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_MATCH).equals(otpResponse)) {
                            yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_MATCH);
                            logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (The GM SDK is not match)");
                            return yessafeResultBean;

                        }
                    } else if ("CR".equals(authMode)) {
                        // CR mode needs a suite. It is split on colons, and the third part carries
                        // the challenge format and the time step.
                        if (StringUtils.isEmpty(oca_suite)) {
                            yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                            logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:ocraSuite is Empty)");
                            return yessafeResultBean;
                        } else {
                            String smCounter = "0";
                            BigInteger bigsmCounter = new BigInteger(smCounter);

                            // Same millisecond clock as the OTP branch, obtained through Calendar;
                            // the params timestamp overrides it under the same rule.
                            long crTimeSecond = Calendar.getInstance().getTime().getTime();
                            if (null != params) {
                                String timestamp = params.get("timestamp").toString();
                                if (!TextUtils.isEmpty(timestamp))
                                    crTimeSecond = Long.parseLong(timestamp);

                            }

                            // The leading "0" does not change the value: "0" + 90000 parses as
                            // 90000.
                            BigInteger sm_Time = new BigInteger("0" + crTimeSecond);
                            int timeStepSeconds = 0;
                            // Example: the suite "OCRA-1:HOTP-SHA1-6:QN08-T30S" splits into three
                            // parts. The third part, "QN08-T30S", contains "-" and "S", so the
                            // text between "T" and the last character, "30", gives 30 seconds. A
                            // third part of "QA08-T1M" gives 1 × 60 = 60.
                            String[] suite_values = oca_suite.split(":");

                            // A suite with fewer than three parts throws
                            // ArrayIndexOutOfBoundsException. A third part without "-", or with
                            // neither S nor M, leaves the step at 0.
                            if (suite_values[2].contains("-")) {
                                if (suite_values[2].indexOf("S") >= 0) {

                                    timeStepSeconds = Integer.parseInt(suite_values[2].substring(suite_values[2].indexOf("T") + 1, suite_values[2].length() - 1));
                                } else if (suite_values[2].indexOf("M") >= 0) {
                                    timeStepSeconds = Integer.parseInt(suite_values[2].substring(suite_values[2].indexOf("T") + 1, suite_values[2].length() - 1)) * 60;
                                }


                            }
                            // Converts milliseconds to a step counter: 90 000 ms with a 30 s step
                            // gives 90000 / 30000 = 3. A step of 0 makes BigInteger.divide throw
                            // ArithmeticException, which the catch reports as -1.
                            sm_Time = sm_Time.divide(new BigInteger("" + timeStepSeconds * 1000));
                            // With a null challenge, or a suite naming neither QN nor QA, no
                            // generator runs and the method still returns code 0 with an empty
                            // OTP.
                            if (challenge != null) {

                                // QN treats the challenge as a decimal number and passes it as
                                // hex, so "12345" becomes "3039"; a non-numeric challenge throws
                                // NumberFormatException. QA passes the challenge text through
                                // str2HexStr instead.
                                if (oca_suite.contains("QN")) {
                                    otpResponse = OcraGenerator.generateOcra(context, oca_suite, seedpart2, "", Long.toHexString(Long.parseLong(challenge)), "", "", sm_Time, hmacalgif);

                                } else if (oca_suite.contains("QA")) {
                                    otpResponse = OcraGenerator.generateOcra(context, oca_suite, seedpart2, "", StringUtils.str2HexStr(challenge), "", "", sm_Time, hmacalgif);

                                }
                            }
                            // Same sentinel-to-code mapping as the OTP branch; any other non-empty
                            // response is returned as the OTP.
                            if (String.valueOf(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_FOUND).equals(otpResponse)) {
                                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_FOUND);
                                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (Can not find the GM SDK)");
                                return yessafeResultBean;
                            }
                            if (String.valueOf(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_MATCH).equals(otpResponse)) {
                                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_MATCH);
                                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (The GM SDK is not match)");
                                return yessafeResultBean;

                            }
                        }
                    } else {

                        yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                        logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:authMode without OTP and CR)");
                        return yessafeResultBean;
                    }
                } else {
                    yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                    logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:tokenjson without specs)");
                    return yessafeResultBean;
                }
            } catch (Exception ex) {
                yessafeResultBean.setCode(-1);
                String msg = SecurityHelper.stackTraceToString(ex);
                yessafeResultBean.setDetailDescription(msg);
                logger.e(logTag, "Exception:\n" + msg);
                return yessafeResultBean;
            }
            // Reached only after a generator ran without a sentinel. The refresh happens before
            // code 0 is set, so an exception from it leaves the outer catch to report -1.
            refreshSession(context);
            yessafeResultBean.setCode(0);
            yessafeResultBean.setOtp(otpResponse);
            logger.d(logTag, "Generate OTP success and update sessionKey");
        } catch (Exception e) {

            String msg = SecurityHelper.stackTraceToString(e);
            yessafeResultBean.setCode(-1);
            yessafeResultBean.setDetailDescription(msg);
            logger.e(logTag, "Exception:\n" + msg);
            return yessafeResultBean;

        }


        return yessafeResultBean;
    }


    /*
    @param: tokenCSV -- first line: serial number,IV[,user id[,user UUID],name]; then one line of token specs per application
    @param: activationCode
    @param: salt
    @return: YESsafeResultBean.
          if SUCCESS,YESsafeResultBean.code = 0 and ,the method returns YESsafeResultBean.appIDs and YESsafeResultBean.tokenJSON
                     with the seeds encrypted by the session key.
          if FAILURE,YESsafeResultBean.code = errorcode
                                                      -10001 (YESSAFE_PARAMETER_ERROR);
                                                      -10401 (exception);
                                                      -10406 (session random key cannot be decrypted).
     */
    public YESsafeResultBean importTokenCsv(String tokenCSV, String activationCode, String salt) {


        YESsafeResultBean yessafeResultBean = new YESsafeResultBean();

        try {
            String randomKey = "";
            String andorid_ID = "";
            String[] mStringArray = null;
            String sn = "";
            // The session is checked before the CSV is validated, so an empty tokenCSV with no
            // valid session reports the session error.
            YESsafeResultBean resultBean = verifySession(context);
            if (resultBean.getCode() != 0) {
                yessafeResultBean.setCode(resultBean.getCode());
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(verifySessionKey failed)");
                return yessafeResultBean;
            }
            if (TextUtils.isEmpty(tokenCSV)) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(tokenCSV is null)");
                return yessafeResultBean;
            }

            if (StringUtils.isNotEmpty(salt)) {
                andorid_ID = DeviceId.getAndroidId(context) + salt;
            } else {
                andorid_ID = DeviceId.getAndroidId(context);
            }

            // Reads every line, blank ones included, into mStringArray. The first entry is the
            // header, and each later entry must be a ten-field spec line.
            BufferedReader inputStream = new BufferedReader(new StringReader(tokenCSV));
            String aLine;
            List<String> strings = new ArrayList<String>();
            while ((aLine = inputStream.readLine()) != null) {
                strings.add(aLine);
            }
            int size = strings.size();
            mStringArray = new String[size];
            strings.toArray(mStringArray);

            //part 1, read serial number and IV from the first line

            String firstLine = mStringArray[0];

            // A non-empty tokenCSV always gives at least one line, but that line can be blank, as
            // with "\n"; such a header is rejected here.
            if (TextUtils.isEmpty(firstLine)) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(tokenCSV format is wrong)");
                return yessafeResultBean;
            }
            String[] items = firstLine.split(",");
            // The header needs at least a serial number and an IV, both non-empty; for example
            // "SN1,IV1".
            if (items.length < 2) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(tokenCSV format is wrong)");
                return yessafeResultBean;
            }
            if (TextUtils.isEmpty(items[0])) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(SerialNumber is null)");
                return yessafeResultBean;
            }
            if (TextUtils.isEmpty(items[1])) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(IV is null)");
                return yessafeResultBean;
            }
            List<String> applicationsID = new ArrayList<>();
            try {
                try {
                    // The session random key decrypted here is the key material that encryptSeed
                    // receives for every seed below.
                    randomKey = wbcDecrypt(getSessionBean().getRandomKey());

                } catch (Exception e) {

                    yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
                    logger.e(logTag, "Exception:\n" + SecurityHelper.stackTraceToString(e));
                    return yessafeResultBean;
                }
                JSONObject tokenJSONObject = null;

                tokenJSONObject = new JSONObject();
                Gson gson = new Gson();
                Object tokenInfoBean = null;


                // tokenInfoBean is put into tokenJSONObject before the user fields are filled.
                // JSONObject.put keeps the same object, so the additions below still appear in the
                // output.
                tokenInfoBean = new JSONObject();
                sn = items[0];
                logger.d(logTag, "sn=" + sn);
                ((JSONObject) tokenInfoBean).put("serialNum", sn);
                ((JSONObject) tokenInfoBean).put("assignedUserIds", new JSONArray());
                ((JSONObject) tokenInfoBean).put("assignedUserUUIDs", new JSONArray());

                tokenJSONObject.put("tokenInfoBean", tokenInfoBean);

                String IV = items[1];
                logger.d(logTag, "part 1 success to decrypt data ***");
                // With five or more header fields, the third is a user ID, the fourth a UUID and
                // the fifth the name, as in "SN1,IV1,u1,uuid1,name1". With exactly four, the third
                // is the user ID and the fourth the name. A third field alone is ignored, as is
                // anything after the fifth.
                if (items.length > 4) {
                    ((JSONObject) tokenInfoBean).getJSONArray("assignedUserIds").put(items[2]);
                    ((JSONObject) tokenInfoBean).getJSONArray("assignedUserUUIDs").put(items[3]);
                    ((JSONObject) tokenInfoBean).put("name", items[4]);

                } else if (items.length > 3) {
                    ((JSONObject) tokenInfoBean).getJSONArray("assignedUserIds").put(items[2]);
                    ((JSONObject) tokenInfoBean).put("name", items[3]);

                }

                JSONObject encryptSeedJSONObject = new JSONObject();
                JSONObject specsJS = new JSONObject();

                // Starts at index 1 to skip the header. A header-only CSV skips the loop and still
                // succeeds, with empty encryptedSeeds and specs.
                for (int i = 1; i < size; i++) {
                    TokenSpecs tokenSpecs = parseTokenSpecs(mStringArray[i]);

                    // One malformed spec line aborts the whole import with a parameter error, even
                    // after earlier lines were processed.
                    if (tokenSpecs == null) {

                        yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                        logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(tokenCSV format is wrong)");
                        return yessafeResultBean;
                    }
                    // The app ID is recorded before its seed is processed. appIDs therefore still
                    // lists applications whose seed was skipped by continue, though those get no
                    // encryptedSeeds or specs entry.
                    applicationsID.add(tokenSpecs.getAppID());
                    logger.d(logTag, "part 2 verify decrypt data");

                    // Opened with the activation code, the serial number and the header IV. An
                    // empty result skips this application rather than failing the import.
                    String seedpart2 = SecurityHelper.decryptSeed(tokenSpecs.getSeed(), activationCode, sn, IV, context);
                    if (StringUtils.isEmpty(seedpart2)) {
                        logger.d(logTag, "part 2 failed to verify decrypt data");
                        continue;
                    } else {
                        logger.d(logTag, "part 2 success to verify decrypt data");
                    }

                    //part 3, encrypt seed with the session key
                    String seedpart3 = SecurityHelper.encryptSeed(seedpart2, randomKey, andorid_ID, 27692);
                    // Re-encrypted under the session key, the salted device ID and 27692, the
                    // inputs generateOtp feeds to deriveKey. An empty result also skips the
                    // application.
                    if (StringUtils.isEmpty(seedpart3)) {
                        logger.d(logTag, "part 3 failed to Encrypt data");
                        continue;
                    } else {
                        logger.d(logTag, "part 3 success To Encrypt data");
                    }

                    encryptSeedJSONObject.put(tokenSpecs.getAppID(), seedpart3);

                    // The specs entry is the Gson form of TokenSpecs with the keys appID and seed
                    // removed, so the seed appears only in encryptedSeeds. generateOtp later reads
                    // authMode, suite, algorithm, timeInterval and responseFormatLength from this
                    // entry.
                    JSONObject tokenSp = new JSONObject(gson.toJson(tokenSpecs));
                    tokenSp.remove("appID");
                    tokenSp.remove("seed");
                    specsJS.put(tokenSpecs.getAppID(), tokenSp);

                }

                // Stored here as a nested object; generateOtp reads it back with getString and
                // parses that text again.
                tokenJSONObject.put("encryptedSeeds", encryptSeedJSONObject);
                tokenJSONObject.put("specs", specsJS);

                // The session is refreshed only after the whole JSON is built; every early return
                // above skips the refresh.
                refreshSession(context);
                yessafeResultBean.setAppIDs(applicationsID);
                yessafeResultBean.setCode(0);
                yessafeResultBean.setTokenJSON(tokenJSONObject.toString());
                logger.d(logTag, "ResultCode=YESSAFE_SUCCESS| result: appIDs=****,code=" + 1 + "," + "tokenJSON=***");
                return yessafeResultBean;
            } catch (Exception ex) {
                // The inner catch covers parsing and encryption. Any exception there, such as
                // NumberFormatException from a spec line, yields the activate-failed code rather
                // than -1.
                ex.printStackTrace();
                logger.e(logTag, "Exception:\n" + SecurityHelper.stackTraceToString(ex));
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_ACTIVATE_FAILED);
            }
        } catch (Exception e) {
            // The outer catch handles failures outside the inner try, such as reading the CSV
            // lines, and also returns activate-failed.
            e.printStackTrace();
            logger.e(logTag, "Exception:\n" +
                    SecurityHelper.stackTraceToString(e));
            yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_ACTIVATE_FAILED);
        }

        return yessafeResultBean;
    }

    /*
    Generates an OTP from the token stored in secure storage under the serial number.
    @return: YESsafeResultBean, with the same codes as generateOtp except -10406.
     */
    @SneakyThrows
    public YESsafeResultBean generateOtpFromStore(String serialNumber, String applicationID, String challenge, String salt, Map params)
            throws UnsupportedEncodingException {
        // This salted ID opens the SecureStore entry that storeTokenCsv or activateTokenJson
        // wrote. No session-key decryption happens in this method, which is why the wbcDecrypt
        // failure code never arises here.
        String andorid_ID = "";
        if (StringUtils.isNotEmpty(salt)) {
            logger.d(logTag, "Salt is not null");
            andorid_ID = DeviceId.getAndroidId(context) + salt;
        } else {
            logger.d(logTag, "Salt is null");
            andorid_ID = DeviceId.getAndroidId(context);
        }
        String otpResponse = "";
        YESsafeResultBean yessafeResultBean = new YESsafeResultBean();

        JSONObject tokenJSONObject = new JSONObject();

        try {
            YESsafeResultBean sessionresultBean = verifySession(context);
            if (sessionresultBean.getCode() != 0) {
                yessafeResultBean.setCode(sessionresultBean.getCode());
                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + "(verifySessionKey failed)");
                return yessafeResultBean;
            }

            SecureStore secureStore = new SecureStore();

            // Unlike getTokenJson, there is no empty-serial or serial-list check here. An absent
            // entry yields "", new JSONObject("") throws, and the result is -1.
            secureStore.init(context, getSessionBean().getUserid() + serialNumber, andorid_ID);
            String access_token = secureStore.getString("data", "");
            JSONObject access_token_js = new JSONObject(access_token);

            String encryptedSeeds = "";
            if (access_token.contains("encryptedSeeds")) {
                logger.d(logTag, "part 1 to decrypt token json:***");
                encryptedSeeds = access_token_js.getString("encryptedSeeds");


            } else {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:tokenjson without encryptedSeeds)");
                return yessafeResultBean;
            }

            // Stored values under encryptedSeeds are the outputs of decryptSeed or
            // decryptHybridSeed, so the looked-up string goes to the generator with no further
            // decryption.
            JSONObject encryptedSeedsJS = new JSONObject(encryptedSeeds);
            String applicicationOcaSuiteStrSeed = "" + encryptedSeedsJS.getString(applicationID);

            String specs = "";
            String oca_suite = "";

            if (access_token.contains("specs")) {

                Object specstr = access_token_js.get("specs");
                specs = "" + specstr;
                JSONObject specsJS = new JSONObject(specs);
                Object specObj = specsJS.get(applicationID);
                String specJson = "" + specObj;
                JSONObject jsonObject = new JSONObject(specJson);
                String authMode = "" + jsonObject.get("authMode");
                oca_suite = "" + jsonObject.get("suite");
                String algorithm = jsonObject.getString("algorithm");
                String alger = algorithm.toLowerCase(Locale.ROOT);
                int hmacalgif = 0;
                if (alger.contains("sm3") || alger.contains("sm4")) {
                    hmacalgif = SecurityHelper.algorithmCode(alger);
                } else {
                    hmacalgif = SecurityHelper.algorithmCode(oca_suite);
                }

                // The OTP and CR branches below follow generateOtp step by step; they differ only
                // in using the stored seed string as it is.
                if ("OTP".equals(authMode)) {
                    String time_interval = "" + jsonObject.get("timeInterval");
                    String responseFormatLength = "" + jsonObject.get("responseFormatLength");
                    if (StringUtils.isEmpty(time_interval)) {
                        yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                        logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:timeInterval is Empty)");
                        return yessafeResultBean;
                    }

                    if (StringUtils.isEmpty(responseFormatLength)) {
                        yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                        logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:responseFormatLength is Empty)");
                        return yessafeResultBean;
                    }

                    int length = Integer.parseInt(responseFormatLength);
                    int interval = Integer.parseInt(time_interval);

                    // The same params rule applies: a non-null map without "timestamp" ends in -1,
                    // and a non-numeric value throws NumberFormatException.
                    long crTimeSecond = new Date().getTime();
                    if (null != params) {
                        String timestamp = params.get("timestamp").toString();
                        if (!TextUtils.isEmpty(timestamp))
                            crTimeSecond = Long.parseLong(timestamp);
                    }

                    otpResponse = TotpGenerator.generateTotp(context, applicicationOcaSuiteStrSeed, crTimeSecond, interval, length, hmacalgif);
                    if (String.valueOf(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_FOUND).equals(otpResponse)) {
                        yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_FOUND);
                        logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (Can not find the GM SDK)");
                        return yessafeResultBean;
                    }
                    if (String.valueOf(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_MATCH).equals(otpResponse)) {
                        yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_MATCH);
                        logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (The GM SDK is not match)");
                        return yessafeResultBean;

                    }
                } else if ("CR".equals(authMode)) {
                    if (StringUtils.isEmpty(oca_suite)) {
                        yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                        logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:ocraSuite is Empty)");
                        return yessafeResultBean;
                    } else {
                        String smCounter = "0";
                        BigInteger bigsmCounter = new BigInteger(smCounter);

                        long crTimeSecond = Calendar.getInstance().getTime().getTime();
                        if (null != params) {
                            String timestamp = params.get("timestamp").toString();
                            if (!TextUtils.isEmpty(timestamp))
                                crTimeSecond = Long.parseLong(timestamp);

                        }

                        BigInteger sm_Time = new BigInteger("0" + crTimeSecond);
                        int timeStepSeconds = 0;
                        // The step is parsed from the third colon-separated suite part exactly as
                        // in generateOtp, with S meaning seconds and M meaning minutes times 60.
                        String[] suite_values = oca_suite.split(":");

                        if (suite_values[2].contains("-")) {
                            if (suite_values[2].indexOf("S") >= 0) {
                                timeStepSeconds = Integer.parseInt(suite_values[2].substring(suite_values[2].indexOf("T") + 1, suite_values[2].length() - 1));
                            } else if (suite_values[2].indexOf("M") >= 0) {
                                timeStepSeconds = Integer.parseInt(suite_values[2].substring(suite_values[2].indexOf("T") + 1, suite_values[2].length() - 1)) * 60;
                            }


                        }
                        // Floor division: every timestamp within one step gives the same counter,
                        // so at a 30 s step, 90 000 to 119 999 ms all give 3.
                        sm_Time = sm_Time.divide(new BigInteger("" + timeStepSeconds * 1000));
                        // A null challenge leaves otpResponse as "", and the method still reports
                        // success with that empty OTP.
                        if (challenge != null) {

                            if (oca_suite.contains("QN")) {
                                otpResponse = OcraGenerator.generateOcra(context, oca_suite, applicicationOcaSuiteStrSeed, "", Long.toHexString(Long.parseLong(challenge)), "", "", sm_Time, hmacalgif);

                            } else if (oca_suite.contains("QA")) {
                                otpResponse = OcraGenerator.generateOcra(context, oca_suite, applicicationOcaSuiteStrSeed, "", StringUtils.str2HexStr(challenge), "", "", sm_Time, hmacalgif);

                            }
                        }
                        if (String.valueOf(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_FOUND).equals(otpResponse)) {
                            yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_FOUND);
                            logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (Can not find the GM SDK)");
                            return yessafeResultBean;
                        }
                        if (String.valueOf(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_MATCH).equals(otpResponse)) {
                            yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_GM_SDK_NOT_MATCH);
                            logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (The GM SDK is not match)");
                            return yessafeResultBean;

                        }
                    }
                } else {

                    yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                    logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:authMode without OTP and CR)");
                    return yessafeResultBean;
                }
            } else {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + " (YESSAFE_PARAMETER_ERROR:tokenjson without specs)");
                return yessafeResultBean;
            }
            // The refresh runs before code 0 is set; early returns above leave the session
            // unrefreshed.
            refreshSession(context);
            yessafeResultBean.setCode(0);
            yessafeResultBean.setOtp(otpResponse);
            logger.d(logTag, "Generate OTP success and update sessionKey");
        } catch (Exception e) {

            String msg = SecurityHelper.stackTraceToString(e);
            yessafeResultBean.setCode(-1);
            yessafeResultBean.setDetailDescription(msg);
            logger.e(logTag, "Exception:\n" + msg);
            return yessafeResultBean;

        }


        return yessafeResultBean;
    }

    /*
    @param: tokenCSV
    @param: activationCode
    @param: salt
    @return: YESsafeResultBean.
          if SUCCESS,YESsafeResultBean.code = 0 and ,the token is kept in secure storage;
                     the method returns YESsafeResultBean.appIDs and YESsafeResultBean.serialNumber.
          if FAILURE,YESsafeResultBean.code = errorcode
                                                      -10001 (YESSAFE_PARAMETER_ERROR);
                                                      -10401 (exception);
                                                      -10406 (session random key cannot be decrypted).
     */
    public YESsafeResultBean storeTokenCsv(String tokenCSV, String activationCode, String salt) {
        YESsafeResultBean yessafeResultBean = new YESsafeResultBean();

        try {
            String sn;
            String andorid_ID;
            String[] mStringArray = null;
            YESsafeResultBean resultBean = verifySession(context);

            if (resultBean.getCode() != 0) {
                yessafeResultBean.setCode(resultBean.getCode());
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(verifySessionKey failed)");
                return yessafeResultBean;
            }

            if (TextUtils.isEmpty(tokenCSV)) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(tokenCSV is null)");
                return yessafeResultBean;
            }

            // This salted ID becomes the SecureStore password below. Later reads by getTokenJson
            // and generateOtpFromStore must be given the same salt.
            if (StringUtils.isNotEmpty(salt)) {

                andorid_ID = DeviceId.getAndroidId(context) + salt;

            } else {

                andorid_ID = DeviceId.getAndroidId(context);
            }

            BufferedReader inputStream = new BufferedReader(new StringReader(tokenCSV));
            String aLine;
            List<String> lines = new ArrayList<>();
            while ((aLine = inputStream.readLine()) != null) {
                lines.add(aLine);
            }
            int size = lines.size();
            mStringArray = new String[size];
            lines.toArray(mStringArray);

            //part 1, read serial number and IV from the first line

            String firstLine = mStringArray[0];

            if (TextUtils.isEmpty(firstLine)) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(tokenCSV format is wrong)");
                return yessafeResultBean;
            }
            String[] items = firstLine.split(",");
            if (items.length < 2) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(tokenCSV format is wrong)");
                return yessafeResultBean;
            }
            if (TextUtils.isEmpty(items[0])) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(SerialNumber is null)");
                return yessafeResultBean;
            }
            if (TextUtils.isEmpty(items[1])) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(IV is null)");
                return yessafeResultBean;
            }
            List<String> applicationsID = new ArrayList<>();

            //check the sessionKey
            try {
                // The result is discarded: the call only confirms that the session random key
                // decrypts, because seeds stored here are not re-encrypted with it.
                wbcDecrypt(getSessionBean().getRandomKey());

            } catch (Exception e) {

                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
                logger.e(logTag, "Exception:\n" + SecurityHelper.stackTraceToString(e));
                return yessafeResultBean;
            }

            try {

                JSONObject tokenJSONObject;
                String IV;
                Gson gson = new Gson();
                JSONObject tokenInfoBean;


                // Unlike importTokenCsv, tokenInfoBean is attached to tokenJSONObject only after
                // the loop. The rules for the five-, four- and three-field header are the same.
                tokenInfoBean = new JSONObject();
                sn = items[0];
                logger.d(logTag, "sn=" + sn);
                tokenInfoBean.put("serialNum", sn);
                tokenInfoBean.put("assignedUserIds", new JSONArray());
                tokenInfoBean.put("assignedUserUUIDs", new JSONArray());


                IV = items[1];
                logger.d(logTag, "part 1 success to decrypt data ***");
                if (items.length > 4) {
                    tokenInfoBean.getJSONArray("assignedUserIds").put(items[2]);
                    tokenInfoBean.getJSONArray("assignedUserUUIDs").put(items[3]);
                    tokenInfoBean.put("name", items[4]);

                } else if (items.length > 3) {
                    tokenInfoBean.getJSONArray("assignedUserIds").put(items[2]);
                    tokenInfoBean.put("name", items[3]);

                }

                JSONObject encryptSeedJSONObject = new JSONObject();
                JSONObject specsJS = new JSONObject();
                tokenJSONObject = new JSONObject();

                // Same per-line handling as importTokenCsv: a malformed line aborts the call, and
                // a seed that fails to decrypt is skipped while its app ID stays in appIDs.
                for (int i = 1; i < size; i++) {
                    TokenSpecs tokenSpecs = parseTokenSpecs(mStringArray[i]);

                    if (tokenSpecs == null) {

                        yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                        logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(tokenCSV format is wrong)");
                        return yessafeResultBean;
                    }
                    applicationsID.add(tokenSpecs.getAppID());
                    logger.d(logTag, "part 2 verify decrypt data");

                    String seedpart2 = SecurityHelper.decryptSeed(tokenSpecs.getSeed(), activationCode, sn, IV, context);
                    if (StringUtils.isEmpty(seedpart2)) {
                        logger.d(logTag, "part 2 failed to verify decrypt data");
                        continue;
                    } else {
                        logger.d(logTag, "part 2 success to verify decrypt data");
                    }


                    // Stores the decryptSeed output itself under the encryptedSeeds key, without
                    // the session-key layer; generateOtpFromStore relies on that form.
                    encryptSeedJSONObject.put(tokenSpecs.getAppID(), seedpart2);

                    JSONObject tokenSp = new JSONObject(gson.toJson(tokenSpecs));
                    tokenSp.remove("appID");
                    tokenSp.remove("seed");
                    specsJS.put(tokenSpecs.getAppID(), tokenSp);
                }

                // The three top-level keys match what importTokenCsv builds, so getTokenJson
                // returns the same shape minus encryptedSeeds.
                tokenJSONObject.put("tokenInfoBean", tokenInfoBean);
                tokenJSONObject.put("encryptedSeeds", encryptSeedJSONObject);
                tokenJSONObject.put("specs", specsJS);


                SecureStore secureStore = new SecureStore();

                // The entry name is the user ID plus the serial, and the JSON is held under
                // "data". addUserFileRecord gets the same user ID and serial that deleteToken
                // later hands to removeUserFileRecord.
                secureStore.init(context, getSessionBean().getUserid() + sn, andorid_ID);
                secureStore.put("data", tokenJSONObject.toString());
                secureStore.save();
                addUserFileRecord(context, getSessionBean().getUserid(), sn);

                // Reached only after save and the record update; an exception in either lands in
                // the catch below as activate-failed, with no refresh.
                refreshSession(context);
                yessafeResultBean.setAppIDs(applicationsID);
                yessafeResultBean.setCode(0);
                yessafeResultBean.setSerialNumber(sn);
                logger.d(logTag, "ResultCode=YESSAFE_SUCCESS| result: appIDs=****,code=" + 1 + "," + "tokenJSON=***");
                return yessafeResultBean;
            } catch (Exception ex) {
                // Exceptions from spec parsing, JSON building or SecureStore all map to
                // activate-failed here rather than to -1.
                ex.printStackTrace();
                logger.e(logTag, "Exception:\n" + SecurityHelper.stackTraceToString(ex));
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_ACTIVATE_FAILED);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.e(logTag, "Exception:\n" +
                    SecurityHelper.stackTraceToString(e));
            yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_ACTIVATE_FAILED);
        }

        return yessafeResultBean;
    }

    /*
    @param: tokenJSON
    @param: activationCode
    @param: salt
    @return: YESsafeResultBean.
          if SUCCESS,YESsafeResultBean.code = 0 and ,the method returns YESsafeResultBean.appIDs and YESsafeResultBean.tokenJSON
                     with the seeds encrypted by the session key; the stored private key is removed.
          if FAILURE,YESsafeResultBean.code = errorcode
                                                      -10001 (YESSAFE_PARAMETER_ERROR);
                                                      -10401 (exception);
                                                      -10406 (session random key cannot be decrypted).
     */

    public YESsafeResultBean decryptTokenJson(String tokenJSON, String activationCode, String salt) {

        String sn;
        YESsafeResultBean yessafeResultBean = new YESsafeResultBean();
        JSONObject tokenJSONObject = new JSONObject();
        try {
            // The session is checked before tokenJSON is even parsed.
            YESsafeResultBean resultBean = verifySession(context);
            if (resultBean.getCode() != 0) {
                yessafeResultBean.setCode(resultBean.getCode());
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(verifySessionKey failed)");
                return yessafeResultBean;
            }
            // Malformed tokenJSON throws here and ends as activate-failed.
            tokenJSONObject = new JSONObject(tokenJSON);
            logger.d(logTag, "tokenJSONObject=***");

            JSONObject encryptedSeedsJS = null;

            if (tokenJSON.contains("encryptedSeeds")) {


                // getJSONObject requires encryptedSeeds to be a nested object; a string value
                // throws. The object is copied by parsing its text again, so changes to
                // encryptedSeedsJS do not reach tokenJSONObject until the put further down.
                Object encryptedSeedsObj = tokenJSONObject.getJSONObject("encryptedSeeds");
                String encryptedSeeds = "" + encryptedSeedsObj;

                encryptedSeedsJS = new JSONObject(encryptedSeeds);
            } else {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + " (tokenJSON is not contains encryptedSeeds)");
                return yessafeResultBean;
            }
            String keyID = null;
            // check key ID
            keyID = SecurityHelper.extractKeyId(encryptedSeedsJS);
            logger.d(logTag, "ErrorCode=" + resultBean.getCode() + "tokenJSON=***");
            if (StringUtils.isEmpty(keyID)) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(tokenJSON without keyID)");
                return yessafeResultBean;
            }

            String randomKey = "";
            try {
                // Decryption failure of the session random key returns the dedicated code before
                // any preferences are read.
                randomKey = wbcDecrypt(getSessionBean().getRandomKey());

            } catch (Exception e) {

                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
                logger.e(logTag, "Exception:\n" + SecurityHelper.stackTraceToString(e));
                return yessafeResultBean;
            }
            // The private key record must exist. generateKeyPair writes it, and each successful
            // run of this method or activateTokenJson removes it, so a second activation needs a
            // fresh key pair. Without the record, the "" default makes new JSONObject throw,
            // giving activate-failed.
            SharedPreferences prefs = context.getSharedPreferences(
                    "YESSAFEDATA", Context.MODE_PRIVATE);
            String privateKey = prefs.getString("privatekey", "");
            JSONObject jsonObject = new JSONObject(privateKey);
            //get private  key
            String encode_privateKey = jsonObject.get("encode_privateKey").toString();

            logger.d(logTag, "activationCode=*** sessionkey=***");

            logger.d(logTag, "os version=" + android.os.Build.VERSION.SDK_INT);

            // Both stored strings are Base64 text. The keystore output is Base64-decoded once
            // more, so it must be Base64 text of the PKCS#8 key bytes.
            String IV = prefs.getString("IV", "");
            byte[] key = Base642.decodeBytes(encode_privateKey.getBytes());

            byte[] ivB = Base642.decodeBytes(IV.getBytes());

            key = Base642.decodeBytes(SecurityHelper.decryptWithKeystore(key, ivB, keyID));

            logger.d(logTag, "part 1 success to decrypt data ***");


            // for building private key
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(key);
            // Builds an RSA PrivateKey; bytes that are not valid PKCS#8 throw
            // InvalidKeySpecException, reported as activate-failed.
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey pvt = kf.generatePrivate(spec);

            // These checks on tokenInfoBean and serialNum run on raw text and only after the key
            // is unwrapped.
            if (!tokenJSON.contains("tokenInfoBean")) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + " (tokenJSON is not contains tokenInfoBean)");
                return yessafeResultBean;
            }

            Object tokenInfoBean = tokenJSONObject.get("tokenInfoBean");
            String tokenInfoBeanjson = "" + tokenInfoBean;
            if (!tokenInfoBeanjson.contains("serialNum")) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + " (tokenJSON is not contains serialNum)");
                return yessafeResultBean;
            }
            JSONObject tokenInfoBeanjs = new JSONObject(tokenInfoBeanjson);
            Object serialNumObj = tokenInfoBeanjs.get("serialNum");
            // The serial number feeds decryptHybridSeed; it is not compared with the user's stored
            // serial list.
            sn = "" + serialNumObj;
            logger.d(logTag, "sn=" + sn);
            // An empty encryptedSeeds is a parameter error. Otherwise keys are visited in the
            // order JSONObject yields them.
            Iterator<String> iterator = encryptedSeedsJS.keys();
            if (iterator.hasNext() != true) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + " (encryptSeeds is empty)");
                return yessafeResultBean;
            }
            List<String> applicationsID = new ArrayList<String>();
            //part two, decrypt seed
            String andorid_ID = "";
            if (StringUtils.isNotEmpty(salt)) {
                andorid_ID = DeviceId.getAndroidId(context) + salt;

            } else {
                andorid_ID = DeviceId.getAndroidId(context);

            }

            // Every key becomes an application ID in appIDs, even when its seed is skipped. A
            // skipped seed keeps its original hybrid-encrypted value in the returned JSON.
            while (iterator.hasNext()) {
                logger.d(logTag, "part 2 verify decrypt data");
                String appID = iterator.next();
                applicationsID.add(appID);

                Object seedjs = encryptedSeedsJS.get(appID);
                String seed = "" + seedjs;
                // An empty seed stops the whole call with a parameter error, whereas a seed that
                // fails to decrypt is only skipped.
                if (StringUtils.isEmpty(seed)) {
                    yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                    logger.e(logTag, "ErrorCode=" + resultBean.getCode() + " (seed is empty)");
                    return yessafeResultBean;
                }
                // Opened with the activation code, the serial number and the unwrapped RSA private
                // key.
                String seedpart2 = SecurityHelper.decryptHybridSeed(seed, activationCode, sn, pvt, context);
                if (StringUtils.isEmpty(seedpart2)) {
                    logger.d(logTag, "part 2 failed to verify decrypt data");
                    continue;
                } else {
                    logger.d(logTag, "part 2 success to verify decrypt data");
                }

                //part 3, Encrypt data
                logger.d(logTag, "part 3 To Encrypt data");

                // Re-encrypted with the session key, the salted ID and 27692, the same inputs
                // generateOtp later passes to deriveKey.
                String encryptseedpart3 = SecurityHelper.encryptSeed(seedpart2, randomKey, andorid_ID, 27692);
                if (StringUtils.isEmpty(encryptseedpart3)) {
                    logger.d(logTag, "part 3 failed to Encrypt data");
                    continue;
                } else {
                    logger.d(logTag, "part 3 success To Encrypt data");
                }
                // Overwrites the value for this app in place, so the returned JSON keeps every
                // other field of the input token.
                encryptedSeedsJS.put(appID, encryptseedpart3);
            }

            // Needed because encryptedSeedsJS is a separate copy; without this put the returned
            // JSON would still hold the original seeds.
            tokenJSONObject.put("encryptedSeeds", encryptedSeedsJS);
            refreshSession(context);
            yessafeResultBean.setAppIDs(applicationsID);
            yessafeResultBean.setCode(0);
            yessafeResultBean.setTokenJSON(tokenJSONObject.toString());


            logger.d(logTag, "ResultCode=YESSAFE_SUCCESS| result: appIDs=****,code=" + 1 + "," + "tokenJSON=***");
            // The private key record is removed only after success, and commit writes it
            // synchronously. Failures above leave the record in place for another attempt.
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("privatekey");
            editor.commit();


        } catch (Exception e) {
            e.printStackTrace();
            logger.e(logTag, "Exception:\n" + SecurityHelper.stackTraceToString(e));
            yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_ACTIVATE_FAILED);
        }
        return yessafeResultBean;
    }
    /*
    @param:   tokenJSON, activationCode =activation code, salt -- salted for android key.
    @return: YESsafeResultBean.
          if SUCCESS,YESsafeResultBean.code = 0 and ,the token is kept in secure storage;
                     the method returns YESsafeResultBean.appIDs and YESsafeResultBean.serialNumber; the stored private key is removed.
          if FAILURE,YESsafeResultBean.code = errorcode
                                                      -10001 (YESSAFE_PARAMETER_ERROR);
                                                      -10401 (exception);
                                                      -10406 (session random key cannot be decrypted).
     */
    public YESsafeResultBean activateTokenJson(String tokenJSON, String activationCode, String salt) {

        YESsafeResultBean yessafeResultBean = new YESsafeResultBean();
        String sn = "";
        JSONObject tokenJSONObject = new JSONObject();
        try {
            // Same order as decryptTokenJson: session check, parsing, key ID, session key check,
            // key unwrap, serial lookup. The two methods differ only from the seed loop on.
            YESsafeResultBean resultBean = verifySession(context);
            if (resultBean.getCode() != 0) {
                yessafeResultBean.setCode(resultBean.getCode());
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(verifySessionKey failed)");
                return yessafeResultBean;
            }
            tokenJSONObject = new JSONObject(tokenJSON);
            logger.d(logTag, "tokenJSONObject=***");

            JSONObject encryptedSeedsJS = null;

            if (tokenJSON.contains("encryptedSeeds")) {

                Object encryptedSeedsObj = tokenJSONObject.getJSONObject("encryptedSeeds");
                String encryptedSeeds = "" + encryptedSeedsObj;

                encryptedSeedsJS = new JSONObject(encryptedSeeds);
            } else {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + " (tokenJSON is not contains encryptedSeeds)");
                return yessafeResultBean;
            }
            String keyID = null;
            // check key ID
            keyID = SecurityHelper.extractKeyId(encryptedSeedsJS);
            logger.d(logTag, "ErrorCode=" + resultBean.getCode() + "tokenJSON=***");
            if (StringUtils.isEmpty(keyID)) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + "(tokenJSON without keyID)");
                return yessafeResultBean;
            }

            //check the sessionKey
            try {
                // Only checks that the session random key decrypts; seeds stored by this method
                // are not encrypted with it.
                wbcDecrypt(getSessionBean().getRandomKey());

            } catch (Exception e) {

                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_WBC_CRYPTION_FAILED);
                logger.e(logTag, "Exception:\n" + SecurityHelper.stackTraceToString(e));
                return yessafeResultBean;
            }


            // Reads the JSON record with keyID and encode_privateKey that generateKeyPair wrote;
            // only encode_privateKey is used.
            SharedPreferences prefs = context.getSharedPreferences(
                    "YESSAFEDATA", Context.MODE_PRIVATE);
            String privateKey = prefs.getString("privatekey", "");
            JSONObject jsonObject = new JSONObject(privateKey);
            //get private  key
            String encode_privateKey = jsonObject.get("encode_privateKey").toString();

            logger.d(logTag, "activationCode=*** sessionkey=***");

            logger.d(logTag, "os version=" + android.os.Build.VERSION.SDK_INT);

            String IV = prefs.getString("IV", "");
            byte[] key = Base642.decodeBytes(encode_privateKey.getBytes());

            byte[] ivB = Base642.decodeBytes(IV.getBytes());

            // The keystore key is chosen by the key ID taken from the token, and the IV comes from
            // preferences.
            key = Base642.decodeBytes(SecurityHelper.decryptWithKeystore(key, ivB, keyID));

            logger.d(logTag, "part 1 success to decrypt data ***");

            // for building private key
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(key);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey pvt = kf.generatePrivate(spec);

            if (!tokenJSON.contains("tokenInfoBean")) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + " (tokenJSON is not contains tokenInfoBean)");
                return yessafeResultBean;
            }

            Object tokenInfoBean = tokenJSONObject.get("tokenInfoBean");
            String tokenInfoBeanjson = "" + tokenInfoBean;
            if (!tokenInfoBeanjson.contains("serialNum")) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + " (tokenJSON is not contains serialNum)");
                return yessafeResultBean;
            }
            JSONObject tokenInfoBeanjs = new JSONObject(tokenInfoBeanjson);
            Object serialNumObj = tokenInfoBeanjs.get("serialNum");
            sn = "" + serialNumObj;
            logger.d(logTag, "sn=" + sn);
            // An empty encryptedSeeds is rejected before anything is stored.
            Iterator<String> iterator = encryptedSeedsJS.keys();
            if (iterator.hasNext() != true) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + resultBean.getCode() + " (encryptSeeds is empty)");
                return yessafeResultBean;
            }
            List<String> applicationsID = new ArrayList<>();
            //part two, decrypt seed
            String andorid_ID = "";

            if (StringUtils.isNotEmpty(salt)) {
                andorid_ID = DeviceId.getAndroidId(context) + salt;

            } else {
                andorid_ID = DeviceId.getAndroidId(context);

            }
            while (iterator.hasNext()) {
                logger.d(logTag, "part 2 verify decrypt data");
                String appID = iterator.next();
                applicationsID.add(appID);

                Object seedjs = encryptedSeedsJS.get(appID);
                String seed = "" + seedjs;
                if (StringUtils.isEmpty(seed)) {
                    yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                    logger.e(logTag, "ErrorCode=" + resultBean.getCode() + " (seed is empty)");
                    return yessafeResultBean;
                }
                // A seed that fails to decrypt is skipped and keeps its original value in the
                // stored JSON.
                String seedpart2 = SecurityHelper.decryptHybridSeed(seed, activationCode, sn, pvt, context);

                if (StringUtils.isEmpty(seedpart2)) {
                    logger.d(logTag, "part 2 failed to verify decrypt data");
                    continue;
                } else {
                    logger.d(logTag, "part 2 success to verify decrypt data");
                }

                // Replaces the hybrid-encrypted value with the decrypted seed, the form
                // generateOtpFromStore uses as it is.
                encryptedSeedsJS.put(appID, seedpart2);
            }


            // Needed because encryptedSeedsJS is a copy parsed from text, not the object held
            // inside tokenJSONObject.
            tokenJSONObject.put("encryptedSeeds", encryptedSeedsJS);
            SecureStore secureStore = new SecureStore();

            // Entry named by the user ID plus the serial from tokenInfoBean and opened with the
            // salted device ID; activating a serial that already exists reuses that entry name.
            secureStore.init(context, getSessionBean().getUserid() + sn, andorid_ID);
            secureStore.put("data", tokenJSONObject.toString());
            secureStore.save();
            // Records the serial for the user before the refresh; deleteToken passes the same pair
            // to removeUserFileRecord.
            addUserFileRecord(context, getSessionBean().getUserid(), sn);
            refreshSession(context);
            yessafeResultBean.setAppIDs(applicationsID);
            yessafeResultBean.setCode(0);
            yessafeResultBean.setSerialNumber(sn);


            logger.d(logTag, "ResultCode=YESSAFE_SUCCESS| result: appIDs=****,code=" + 1 + "," + "tokenJSON=***");
            // Removed only on success, as in decryptTokenJson, so any failure above leaves the key
            // pair usable for a retry.
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("privatekey");
            editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
            logger.e(logTag, "Exception:\n" + SecurityHelper.stackTraceToString(e));
            yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_ACTIVATE_FAILED);
        }
        return yessafeResultBean;
    }


    /*
    @return: YESsafeResultBean. if SUCCESS,YESsafeResultBean.code = 0 and ,YESsafeResultBean.serialNumberList holds the stored serial numbers.
          if FAILURE,YESsafeResultBean.code = errorcode
                                                      -1 (exception).
     */
    public YESsafeResultBean getSerialNumberList() {
        YESsafeResultBean yessafeResultBean = new YESsafeResultBean();
        try {
            YESsafeResultBean sessionresultBean = verifySession(context);
            if (sessionresultBean.getCode() != 0) {
                yessafeResultBean.setCode(sessionresultBean.getCode());
                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + "(verifySessionKey failed)");
                return yessafeResultBean;
            }
            // Comma-separated serials for the user. split turns "SN1,SN2" into [SN1, SN2] and an
            // empty string into a one-element list holding "". Arrays.asList gives a fixed-size
            // list backed by the array.
            String serialnumberList = getStoredValue(context, getSessionBean().getUserid());
            String[] serialnumberArr = serialnumberList.split(",");
            yessafeResultBean.setCode(0);
            yessafeResultBean.setSerialNumberList(Arrays.asList(serialnumberArr));
            refreshSession(context);
        } catch (Exception e) {
            String msg = SecurityHelper.stackTraceToString(e);
            yessafeResultBean.setCode(-1);
            yessafeResultBean.setDetailDescription(msg);

            logger.e(logTag, "Exception:\n" + msg);
        }
        return yessafeResultBean;
    }
    /*
   @return: YESsafeResultBean.
		  the method returns ,YESsafeResultBean. if SUCCESS,YESsafeResultBean.code = 0 and ,YESsafeResultBean.keyID and
		  YESsafeResultBean.publicKey (modulus,exponent in hex); the encrypted private key is kept in preferences.
		  if FAILURE,YESsafeResultBean.code = errorcode
                                                      -1 (exception).

    */

    public YESsafeResultBean generateKeyPair() {
        logger.d(logTag);

         String pubkeyStr = "";
         String keyid = "";
        YESsafeResultBean yessafeResultBean = new YESsafeResultBean();
        JSONObject tokenJSONObject = new JSONObject();
        try {

            // A random hex key ID names the keystore key protecting the private key. It is
            // returned to the caller and saved with the key, while activation later takes the key
            // ID from the token through extractKeyId.
            keyid = SecurityHelper.generateRandomHex();


            // Each call makes a fresh 2048-bit RSA pair and overwrites the previous "privatekey"
            // record, so only the latest public key can still be matched to a stored private key.
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            KeyPair kp = kpg.genKeyPair();

            RSAPublicKey pubKey = (RSAPublicKey) kp.getPublic();
            RSAPrivateKey priKey = (RSAPrivateKey) kp.getPrivate();

            // The public key is returned as hex modulus and hex exponent joined by a comma, with
            // no leading zeros; an exponent of 65537 appears as "10001".
            pubkeyStr = pubKey.getModulus().toString(16) + "," + pubKey.getPublicExponent().toString(16);


            logger.d(logTag, "Create keypair successful");
            logger.d(logTag, "os version=" + android.os.Build.VERSION.SDK_INT);

            // The private key's encoded bytes go to encryptAndStoreIv along with the key ID and
            // context. The returned text is saved as encode_privateKey, and the decrypt methods
            // read it back together with the "IV" preference.
            String keyToStore = SecurityHelper.encryptAndStoreIv(priKey.getEncoded(), keyid, context);

            logger.d(logTag, "save keypair successful");

            SharedPreferences prefs = context.getSharedPreferences(
                    "YESSAFEDATA", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();

            // The record is stored under "privatekey" as JSON holding keyID and encode_privateKey.
            // commit writes it synchronously before success is reported.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keyID", keyid);
            jsonObject.put("encode_privateKey", keyToStore);
            editor.putString("privatekey", jsonObject.toString());
            editor.commit();

            yessafeResultBean.setCode(0);
            yessafeResultBean.setKeyID(keyid);
            yessafeResultBean.setPublicKey(pubkeyStr);

            logger.d(logTag, "ResultCode=YESSAFE_SUCCESS");

        } catch (Exception e) {
            // Any failure gives -1. If it happens before commit, an earlier "privatekey" record
            // stays as it was.
            String msg = SecurityHelper.stackTraceToString(e);
            yessafeResultBean.setCode(-1);
            yessafeResultBean.setDetailDescription(msg);

            logger.e(logTag, "Exception:\n" + msg);
        }

        return yessafeResultBean;
    }
    /*
    @param - serialNumber
    @return: YESsafeResultBean.
          if SUCCESS,YESsafeResultBean.code = 0
          if FAILURE,YESsafeResultBean.code = errorcode
                                                      -1 (exception);
                                                      -10001 (YESSAFE_PARAMETER_ERROR);
                                                      -10107 (token not exists).
     */
    public YESsafeResultBean deleteToken(String serialNumber) {
        YESsafeResultBean yessafeResultBean = new YESsafeResultBean();
        try {
            // An empty serial is rejected before the session is checked.
            if (TextUtils.isEmpty(serialNumber)) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_PARAMETER_ERROR);
                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + "(Serial number cannot be empty)");
                return yessafeResultBean;
            }
            YESsafeResultBean resultBean = verifySession(context);
            if (resultBean.getCode() != 0) {
                yessafeResultBean.setCode(resultBean.getCode());
                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + "(verifySessionKey failed)");
                return yessafeResultBean;
            }
            String serialnumberList = getStoredValue(context, getSessionBean().getUserid());
            // Same substring test on the user's serial string that getTokenJson uses.
            if (!serialnumberList.contains(serialNumber)) {
                yessafeResultBean.setCode(YESTokenAPIConstant.YESSAFE_TOKEN_NOT_EXISTS);
                logger.e(logTag, "ErrorCode=" + yessafeResultBean.getCode() + String.format("(The '%s' token is not exists.)", serialNumber));
                return yessafeResultBean;
            }

            // Only the user's serial record is changed, through removeUserFileRecord; this method
            // opens no SecureStore itself.
            removeUserFileRecord(context, getSessionBean().getUserid(), serialNumber);
            yessafeResultBean.setCode(0);
            // Refreshed after code 0 is set; an exception here still turns the result into -1
            // through the catch.
            refreshSession(context);
        } catch (Exception e) {
            String msg = SecurityHelper.stackTraceToString(e);
            yessafeResultBean.setCode(-1);
            yessafeResultBean.setDetailDescription(msg);
            logger.e(logTag, "Exception:\n" + msg);
        }

        return yessafeResultBean;
    }


}
