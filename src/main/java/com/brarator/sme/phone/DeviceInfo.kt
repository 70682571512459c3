package com.brarator.sme.phone

import android.app.Activity
import android.provider.ContactsContract
import android.util.Base64
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import contacts.ContactsHelper

/** All contacts on the device, as {contacts: [{name, phoneNumArr, emailArr, photo}]}. */
class DeviceInfo(private val activity: Activity?) {
    fun toJson(): JSONObject {
        val model = ContactInfoModel.JSCallbackModel()
        val act = activity ?: return JSON.toJSON(model) as JSONObject
        act.contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME), null, null, null
        )?.use { c ->
            while (c.moveToNext()) {
                val id = c.getString(0) ?: continue
                val contact = ContactInfoModel()
                contact.name = c.getString(1)
                ContactsHelper.loadPhoneNumbers(act, contact, id)
                ContactsHelper.loadEmails(act, contact, id)
                ContactsHelper.loadPhoto(act, id)?.let { contact.photo = Base64.encodeToString(it, Base64.NO_WRAP) }
                model.contacts.add(contact)
            }
        }
        return JSON.toJSON(model) as JSONObject
    }
}
