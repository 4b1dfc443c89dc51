/*
 * Reads a status string and, on error, an errormessage. It has the same shape as AllCommonResult
 * without the version.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of feedback and forget_password: status and the message to show.
 */
public class FeedBackResult {
	@Expose
	@SerializedName("status")
	private String status;
	/**
	 * Null when the reply has no "error" key.
	 */
	@Expose
	@SerializedName("error")
	private Error error;

	public String getStatus() {
		return status;
	}

	public Error getError() {
		return error;
	}

	public class Error {
		@Expose
		@SerializedName("errormessage")
		private String errormessage;

		public String getErrormessage() {
			return errormessage;
		}
	}
}
