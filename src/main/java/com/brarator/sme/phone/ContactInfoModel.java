/*
 * Serializable contact record holding a name, a photo string and phone and email lists that start
 * empty, plus a wrapper holding a list of contacts.
 */
package com.brarator.sme.phone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactInfoModel implements Serializable {
    public String name;
    public List<String> phoneNumArr = new ArrayList<>();
    public List<String> emailArr = new ArrayList<>();
    public String photo;
    public static class JSCallbackModel implements Serializable {
        public List<ContactInfoModel> contacts = new ArrayList<>();
    }
}
