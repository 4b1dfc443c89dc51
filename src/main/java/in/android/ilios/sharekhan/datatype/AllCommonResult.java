package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Plain reply: status "1" on success, a message in error, and the app version for the update check.
 */
public class AllCommonResult {
	@Expose
	@SerializedName("status")
	private String status;
	@Expose
	@SerializedName("version")
	private String version;
	/**
	 * Null when the reply has no error object.
	 */
	@Expose
	@SerializedName("error")
	private Error error;

	/**
	 * A string, so compare it with "1" as text.
	 */
	public String getStatus() {
		return status;
	}

	public String getVersion() {
		return version;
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
