package com.galtenex.fido.uaf.rpclient.net;

import java.util.HashMap;
import java.util.Map;

public enum ErrorCode {
	NO_ERROR((short)0),

	/**
	 * This code is returned if a request is blocked, waiting for user
	 * verification, but no PresenceHandler was provided by client. This can be
	 * done to deny users without a UI access to freshly created keys that
	 * require user verification.
	 *
	 * ERROR_REQUEST_BLOCKED_WAITING_FOR_USER_ACTION_CODE
	 */
	WAIT_USER_ACTION((short)1),

	/**
	 * This code is returned for any request, made through insecure
	 * transport.
	 *
	 * ERROR_INSECURE_TRANSPORT_CODE
	 */
	INSECURE_TRANSPORT((short)2),

	/**
	 * This code is returned for any request, that was denied by user. That
	 * is, the TAC has never been shown to User.
	 *
	 * ERROR_OPERATION_DENIED_BY_USER_CODE
	 */
	USER_CANCELLED((short)3),

	/**
	 * This code is returned by Server, when it doesn’t support the protocol
	 * version, the client supports.
	 *
	 * ERROR_OPERATION_NOT_SUPPORTED_CODE
	 */
	UNSUPPORTED_VERSION((short)4),

	/**
	 * This code is returned by Server, when the client suggested a set of
	 * AAIDs, that the server does not support.
	 *
	 * ERROR_NO_SUITABLE_AUTHENTICATOR_CODE
	 */
	NO_SUITABLE_AUTHENTICATOR((short)5),

	/**
	 * This code is returned by Server, when the Client doesn’t follow the UAF
	 * Protocol. Examples of broken protocol are: missing or unrequired
	 * parameters, wrong value syntax in parameter fields.
	 *
	 * ERROR_INVALID_FIELD_VALUE_CODE
	 */
	PROTOCOL_ERROR((short)6),

	/**
	 * This code is returned by the UAF Client, if the FacetID, calculated by
	 * UAF Client for the App, that called the Client, is not listed in the
	 * App's TrustedFacetsList.
	 *
	 * ERROR_INVALID_FACETID_CODE
	 */
	UNTRUSTED_FACET_ID((short)7),

	/**
	 * ERROR_KEY_DISAPPEARED_PERMANENTLY
	 */
	KEY_DISAPPEARED_PERMANENTLY((short)9),

	/**
	 * This code is returned by Authenticator, if it refuses access to a KHAccessToken initialized Authenticator.
	 *
	 * ERROR_AUTHENTICATOR_ACCESS_DENIED_CODE
	 */
	AUTHENTICATOR_ACCESS_DENIED((short)12),

	/**
	 * This code is returned by UAF Server, if one or more parts of the transaction confirmation
	 * display are inconsistent or incompatible with the transaction hash(F) stated in the FinalChallengeParameters.
	 *
	 * ERROR_INVALID_TRANSACTION_CONTENT_CODE
	 */
	INVALID_TRANSACTION_CONTENT((short)13),

	/**
	 * ERROR_USER_NOT_RESPONSIVE
	 */
	USER_NOT_RESPONSIVE((short)14),

	/**
	 * ERROR_INSUFFICIENT_AUTHENTICATOR_RESOURCES
	 */
	INSUFFICIENT_AUTHENTICATOR_RESOURCES((short)15),

	/**
	 * ERROR_USER_LOCKOUT
	 */
	USER_LOCKOUT((short)16),




	/**
	 * ERROR_USER_NOT_ENROLLED
	 */
	USER_NOT_ENROLLED((short)17),

	/**
	 * 0xFF is 255, which fits in a short without a sign change. No constant uses 8, 10 or 11.
	 */
	UNKNOWN((short)0xFF);

	/**
	 * This is filled once when the class initialises. If two constants share a code, the later one
	 * replaces the earlier in the map, so keep codes unique.
	 */
	private static final Map<Short,ErrorCode> map = new HashMap<Short,ErrorCode>();
	static {
	    for (ErrorCode enumV : values()) {
	      map.put(enumV.getValue(), enumV);
	    }
	  }


	  /**
	   * This overloads the built-in valueOf(String) to look up by short code. It returns null, not
	   * UNKNOWN, for any undeclared code such as 8.
	   */
	  public static ErrorCode valueOf(short typeNo) {
	    return map.get(typeNo);
	  }

	private short value;

	/**
	 * The code is fixed at declaration and never changes, so the static map stays consistent.
	 */
	private ErrorCode(short value) {
		this.value = value;
	}

	public short getValue() {
		return this.value;
	}
}
