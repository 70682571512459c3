// Stand-in for the mPaaS mobile framework (not served here); see README "Stand-ins".
package com.alipay.mobile.nebula.util;

import java.io.File;
import java.io.IOException;

public class H5FileUtil {
    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** Creates the file (and its folders); true when it exists afterwards. */
    public static boolean create(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
