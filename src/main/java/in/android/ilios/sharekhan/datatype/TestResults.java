/*
 * Gson model for test results: pre-test and post-test status strings, an error object for each,
 * and a Results object with one pre-test result and a list of post-test attempts. @SerializedName
 * maps the snake_case JSON keys onto camelCase fields. @Expose marks the fields Gson handles when
 * it is built to honour that annotation. The nested types are inner classes, so each instance is
 * tied to an enclosing TestResults instance.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TestResults {
	@Expose
	@SerializedName("results")
	private Results results;
	@Expose
	@SerializedName("pre_test_status")
	private String preTestStatus;
	@Expose
	@SerializedName("pre_test_error")
	private PreTestError preTestError;
	@Expose
	@SerializedName("post_test_status")
	private String postTestStatus;
	@Expose
	@SerializedName("post_test_error")
	private PostTestError postTestError;

	public Results getResults() {
		return results;
	}

	public void setResults(Results results) {
		this.results = results;
	}

	public String getPreTestStatus() {
		return preTestStatus;
	}

	public void setPreTestStatus(String preTestStatus) {
		this.preTestStatus = preTestStatus;
	}

	public PreTestError getPreTestError() {
		return preTestError;
	}

	public void setPreTestError(PreTestError preTestError) {
		this.preTestError = preTestError;
	}

	public String getPostTestStatus() {
		return postTestStatus;
	}

	public void setPostTestStatus(String postTestStatus) {
		this.postTestStatus = postTestStatus;
	}

	public PostTestError getPostTestError() {
		return postTestError;
	}

	public void setPostTestError(PostTestError postTestError) {
		this.postTestError = postTestError;
	}

	public class Results {
		@Expose
		@SerializedName("pre_result")
		private PreResult preResult;
		/**
		 * The list starts empty when the object is built in code, so getPostResult returns a list
		 * until setPostResult replaces it.
		 */
		@Expose
		@SerializedName("post_result")
		private ArrayList<PostResult> postResult = new ArrayList<PostResult>();

		public PreResult getPreResult() {
			return preResult;
		}

		public void setPreResult(PreResult preResult) {
			this.preResult = preResult;
		}

		public ArrayList<PostResult> getPostResult() {
			return postResult;
		}

		public void setPostResult(ArrayList<PostResult> postResult) {
			this.postResult = postResult;
		}
	}

	public class PostResult {
		/**
		 * attempt is an Integer, so when it is not set it stays null rather than defaulting to 0.
		 */
		@Expose
		@SerializedName("attempt")
		private Integer attempt;
		@Expose
		@SerializedName("percentage")
		private String percentage;
		private Integer percentage_progress;

		public Integer getAttempt() {
			return attempt;
		}

		public void setAttempt(Integer attempt) {
			this.attempt = attempt;
		}

		public String getPercentage() {
			return percentage;
		}

		public void setPercentage(String percentage) {
			this.percentage = percentage;
		}

		public Integer getPercentage_progress() {
			return percentage_progress;
		}

		public void setPercentage_progress(Integer percentage_progress) {
			this.percentage_progress = percentage_progress;
		}
	}

	public class PostTestError {
		@Expose
		@SerializedName("errorcode")
		private String errorcode;
		private String errormessage;

		public String getErrorcode() {
			return errorcode;
		}

		public void setErrorcode(String errorcode) {
			this.errorcode = errorcode;
		}

		public String getErrormessage() {
			return errormessage;
		}

		public void setErrormessage(String errormessage) {
			this.errormessage = errormessage;
		}

	}

	public class PreTestError {
		@Expose
		@SerializedName("errorcode")
		private String errorcode;
		/**
		 * As in PostTestError, only errorcode is exposed; errormessage is filled only through its
		 * setter.
		 */
		private String errormessage;

		public String getErrorcode() {
			return errorcode;
		}

		public void setErrorcode(String errorcode) {
			this.errorcode = errorcode;
		}

		public String getErrormessage() {
			return errormessage;
		}

		public void setErrormessage(String errormessage) {
			this.errormessage = errormessage;
		}
	}

	public class PreResult {
		@Expose
		@SerializedName("percentage")
		private String percentage;
		private int percentage_progress;

		public String getPercentage() {
			return percentage;
		}

		public void setPercentage(String percentage) {
			this.percentage = percentage;
		}

		public int getPercentage_progress() {
			return percentage_progress;
		}

		public void setPercentage_progress(int percentage_progress) {
			this.percentage_progress = percentage_progress;
		}
	}

}
