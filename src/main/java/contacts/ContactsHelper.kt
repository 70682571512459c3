package contacts

import android.app.Activity
import android.content.ContentUris
import android.provider.ContactsContract
import com.brarator.sme.phone.ContactInfoModel

/** Reads one contact's phone numbers, e-mail addresses and photo from the contacts provider. */
object ContactsHelper {
    @JvmStatic
    fun loadPhoneNumbers(activity: Activity, model: ContactInfoModel, id: String) {
        activity.contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER),
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", arrayOf(id), null
        )?.use { c ->
            while (c.moveToNext()) c.getString(0)?.let { model.phoneNumArr.add(it) }
        }
    }

    @JvmStatic
    fun loadEmails(activity: Activity, model: ContactInfoModel, id: String) {
        activity.contentResolver.query(
            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Email.ADDRESS),
            ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", arrayOf(id), null
        )?.use { c ->
            while (c.moveToNext()) c.getString(0)?.let { model.emailArr.add(it) }
        }
    }

    /** The contact's thumbnail photo bytes, or null when it has none. */
    @JvmStatic
    fun loadPhoto(activity: Activity, id: String): ByteArray? {
        val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id.toLongOrNull() ?: return null)
        return ContactsContract.Contacts.openContactPhotoInputStream(activity.contentResolver, uri)?.use { it.readBytes() }
    }
}
