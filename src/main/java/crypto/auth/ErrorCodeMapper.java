/*
 * Translates a fixed set of codes from -10320 to -10310 into other error codes, several of them
 * into the same one, and maps every other input to 0.
 */
package crypto.auth;

public abstract class ErrorCodeMapper {
	public static int mapErrorCode(int code) {

		switch (code) {
			case -10320:
				code = -10403;
				break;
			case -10319:
				code = -10311;
				break;
			case -10318:
				code = -10301;
				break;
			case -10317:
			case -10316:
			case -10314:
				code = -10303;
				break;
			case -10315:
				code = -10001;
				break;
			case -10313:
				code = -10600;
				break;
			case -10312:
				code = -10303;
				break;
			case -10311:
				code = -10308;
				break;
			case -10310:
				code = -10604;
				break;
			// For example -10316 maps to -10303, while -10321 or a positive code returns 0.
			default:
				code = 0;
		}
		return code;
	}
}
