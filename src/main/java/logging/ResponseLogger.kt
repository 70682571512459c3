package logging

/**
 * Writes gateway responses to the app log, one line each; an empty or missing response is noted as such.
 */
object ResponseLogger {
    private const val TAG = "ResponseLogger"

    fun log(response: String?) {
        if (response.isNullOrEmpty()) {
            AppLogger.log(TAG, "empty response")
        } else {
            AppLogger.log(TAG, response)
        }
    }
}
