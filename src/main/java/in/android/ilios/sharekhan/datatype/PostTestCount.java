/*
 * Holds a parsed reply with a status and an error object whose total_test string carries the
 * count.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of count_post_test; error.total_test is how many post tests were taken.
 */
public class PostTestCount {
	@Expose
	@SerializedName("status")
	private String status;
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
		/**
		 * Kept as text, so a reader has to parse it to get a number. It is null if the key is
		 * absent.
		 */
		@Expose
		@SerializedName("total_test")
		private String totalTest;

		public String getTotalTest() {
			return totalTest;
		}
	}
}
