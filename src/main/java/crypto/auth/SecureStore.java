/*
 * Keeps string key-value pairs in a JSON object in memory and stores them as AES-encrypted Base64
 * text in a file under the app's no-backup files directory. init must run first: it names the file
 * after the hex SHA-1 of msisdn, reuses that name as the salt for AesCrypto, and loads and
 * decrypts the file. put and getString work only on the in-memory object, and changes reach disk
 * only when save is called.
 */
package crypto.auth;

import android.content.Context;
import android.text.TextUtils;

import com.galtenex.vccard.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidAlgorithmParameterException;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureStore {

    private JSONObject data;
    private String password;
    private Context context;
    private File file;
    private String fileName;

    /**
     * readLine strips line breaks, so Base64 text written with line breaks is rejoined as one line
     * before decoding. A read error is rethrown only after the reader is closed.
     */
    private String readFile(File file) throws IOException {
        if (file == null) return null;
        StringBuilder b = new StringBuilder();
        BufferedReader reader = null;
        IOException exception = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            String line;
            while ((line = reader.readLine()) != null) {
                b.append(line);
            }
        } catch (IOException e) {
            exception = e;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
            if (exception != null) {
                throw exception;
            }

        }
        return b.toString();
    }

    /**
     * FileOutputStream truncates the file, so each save replaces the whole content.
     */
    private void writeFile(String content, File file) throws IOException {
        FileOutputStream fos = null;
        IOException exception = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            fos.flush();
        } catch (IOException e) {
            exception = e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            if (exception != null) {
                throw exception;
            }
        }
    }

    /**
     * Returns defaultValue before init, for a missing name, or when the stored value cannot be
     * read as a string.
     */
    public String getString(String name, String defaultValue) {
        if (data != null && data.has(name)) {
            try {
                return data.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    /**
     * Needs init to have set data, the file and the key material; if encryption returns null or
     * empty text, the file is left unchanged.
     */
    public void save() throws InvalidAlgorithmParameterException, IOException {
        String txt = AesCrypto.encrypt(fileName, password, data.toString());
        if (!TextUtils.isEmpty(txt)) {
            writeFile(txt, file);
        }
    }


    public void init(Context cxt, String msisdn, String password) throws Exception {

        this.context = cxt;
        this.password = password;
        MessageDigest msdDigest = MessageDigest.getInstance("SHA1");
        msdDigest.update(msisdn.getBytes());
        byte byteDigest[] = msdDigest.digest();
        if (byteDigest != null) {
            this.fileName = StringUtils.bytesToHexString(byteDigest);
        }
        // The 16-character minimum matches the substring AesCrypto takes from this name for its
        // IV.
        if (TextUtils.isEmpty(this.fileName) || this.fileName.length() < 16)
            throw new Exception("Length of Secure Key is not match!");
        File rootFile = cxt.getNoBackupFilesDir();
        file = new File(
                rootFile.getPath() + File.separator + this.fileName);
        // A new empty file reads as empty text, which gives an empty store.
        if (!file.exists()) file.createNewFile();

        String txt = readFile(file);
        if (TextUtils.isEmpty(txt)) {
            data = new JSONObject();
        } else {
            String deTxt = AesCrypto.decrypt(fileName, password, txt);
            try {
                // Content that decrypts to something other than a JSON object is replaced by an
                // empty one, which the next save writes over the file.
                data = new JSONObject(deTxt);
            } catch (JSONException e) {
                data = new JSONObject();
            }
        }
    }

    /**
     * Before init, data is null and the pair is dropped without error.
     */
    public void put(String key, String value) throws JSONException {
        if (data != null) {
            data.put(key, value);
        }
    }
}
