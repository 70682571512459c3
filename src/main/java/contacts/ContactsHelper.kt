package contacts

import android.app.Activity
import android.content.ContentUris
import android.net.Uri
import android.provider.ContactsContract
import com.brarator.sme.phone.ContactInfoModel

/** Reads one contact's phone numbers, e-mail addresses and photo from the contacts provider. */
object ContactsHelper {
    @JvmStatic
    fun loadPhoneNumbers(activity: Activity, model: ContactInfoModel, id: String) {
        readAll(activity, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, id, model.phoneNumArr)
    }

    @JvmStatic
    fun loadEmails(activity: Activity, model: ContactInfoModel, id: String) {
        readAll(activity, ContactsContract.CommonDataKinds.Email.CONTENT_URI, ContactsContract.CommonDataKinds.Email.ADDRESS,
            ContactsContract.CommonDataKinds.Email.CONTACT_ID, id, model.emailArr)
    }

    /** Adds the column's non-null values of the contact's rows of one data kind. */
    private fun readAll(activity: Activity, uri: Uri, column: String, idColumn: String, id: String, into: MutableList<String>) {
        activity.contentResolver.query(uri, arrayOf(column), "$idColumn = ?", arrayOf(id), null)?.use { c ->
            while (c.moveToNext()) c.getString(0)?.let { into.add(it) }
        }
    }

    /** The contact's thumbnail photo bytes, or null when it has none. */
    @JvmStatic
    fun loadPhoto(activity: Activity, id: String): ByteArray? {
        val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id.toLongOrNull() ?: return null)
        return ContactsContract.Contacts.openContactPhotoInputStream(activity.contentResolver, uri)?.use { it.readBytes() }
    }
}
