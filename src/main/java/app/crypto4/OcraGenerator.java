package app.crypto4;

import android.content.Context;

import java.math.BigInteger;
import java.util.Locale;

/**
 * OCRA challenge-response after RFC 6287. Seed, counter, question, password and session are hex;
 * timeSteps is the number of time steps. algCode 1 to 3 (GM algorithms) needs the GM OTP SDK:
 * without it the answer is "-10800".
 */
public class OcraGenerator {

    public static String generateOcra(Context context, String ocraSuite, String seed, String counter, String question,
                                      String password, String sessionInformation, BigInteger timeSteps, int algCode) {
        if (algCode >= 1 && algCode <= 3) {
            return TotpGenerator.GM_SDK_NOT_FOUND;
        }
        String timeStamp = timeSteps == null ? "" : timeSteps.toString(16);
        return generate(ocraSuite, seed, counter, question, password, sessionInformation, timeStamp);
    }

    static String generate(String ocraSuite, String key, String counter, String question,
                           String password, String sessionInformation, String timeStamp) {
        String[] parts = ocraSuite.split(":");
        String cryptoFunction = parts[1];
        String dataInput = parts[2].toLowerCase(Locale.ROOT);
        String lower = cryptoFunction.toLowerCase(Locale.ROOT);
        String crypto = "HmacSHA1";
        if (lower.contains("sha256")) {
            crypto = "HmacSHA256";
        } else if (lower.contains("sha512")) {
            crypto = "HmacSHA512";
        }
        int codeDigits = Integer.parseInt(cryptoFunction.substring(cryptoFunction.lastIndexOf('-') + 1));

        int ocraSuiteLength = ocraSuite.getBytes().length;
        int counterLength = 0;
        int questionLength = 0;
        int passwordLength = 0;
        int sessionInformationLength = 0;
        int timeStampLength = 0;

        if (dataInput.startsWith("c")) {
            counter = leftPad(counter, 16);
            counterLength = 8;
        }
        if (dataInput.startsWith("q") || dataInput.contains("-q")) {
            question = rightPad(question, 256);
            questionLength = 128;
        }
        if (dataInput.contains("psha1")) {
            password = leftPad(password, 40);
            passwordLength = 20;
        } else if (dataInput.contains("psha256")) {
            password = leftPad(password, 64);
            passwordLength = 32;
        } else if (dataInput.contains("psha512")) {
            password = leftPad(password, 128);
            passwordLength = 64;
        }
        if (dataInput.contains("s064")) {
            sessionInformation = leftPad(sessionInformation, 128);
            sessionInformationLength = 64;
        } else if (dataInput.contains("s128")) {
            sessionInformation = leftPad(sessionInformation, 256);
            sessionInformationLength = 128;
        } else if (dataInput.contains("s256")) {
            sessionInformation = leftPad(sessionInformation, 512);
            sessionInformationLength = 256;
        } else if (dataInput.contains("s512")) {
            sessionInformation = leftPad(sessionInformation, 1024);
            sessionInformationLength = 512;
        }
        if (dataInput.startsWith("t") || dataInput.contains("-t")) {
            timeStamp = leftPad(timeStamp, 16);
            timeStampLength = 8;
        }

        byte[] msg = new byte[ocraSuiteLength + counterLength + questionLength + passwordLength
                + sessionInformationLength + timeStampLength + 1];
        byte[] suiteBytes = ocraSuite.getBytes();
        System.arraycopy(suiteBytes, 0, msg, 0, suiteBytes.length);
        msg[suiteBytes.length] = 0x00;
        int pos = ocraSuiteLength + 1;
        if (counterLength > 0) {
            pos = copyHex(counter, msg, pos, counterLength);
        }
        if (questionLength > 0) {
            pos = copyHex(question, msg, pos, questionLength);
        }
        if (passwordLength > 0) {
            pos = copyHex(password, msg, pos, passwordLength);
        }
        if (sessionInformationLength > 0) {
            pos = copyHex(sessionInformation, msg, pos, sessionInformationLength);
        }
        if (timeStampLength > 0) {
            copyHex(timeStamp, msg, pos, timeStampLength);
        }

        byte[] hash = TotpGenerator.hmac(crypto, TotpGenerator.hexToBytes(key), msg);
        return TotpGenerator.truncate(hash, codeDigits);
    }

    private static int copyHex(String hex, byte[] msg, int pos, int length) {
        byte[] bytes = TotpGenerator.hexToBytes(hex);
        System.arraycopy(bytes, 0, msg, pos, Math.min(bytes.length, length));
        return pos + length;
    }

    private static String leftPad(String value, int length) {
        StringBuilder sb = new StringBuilder(value == null ? "" : value);
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    private static String rightPad(String value, int length) {
        StringBuilder sb = new StringBuilder(value == null ? "" : value);
        while (sb.length() < length) {
            sb.append('0');
        }
        return sb.toString();
    }
}
