/*
 * Maps a flat reply of user and company fields, all Strings, plus a nested error. status sits
 * beside the detail fields and the error, and the class doesn't tie them together.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of login: the user's and company's details, or an error.
 */
public class LoginResult {
	@Expose
	@SerializedName("status")
	private String status;
	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("user_name")
	private String userName;
	@Expose
	@SerializedName("email")
	private String email;
	@Expose
	@SerializedName("name")
	private String name;
	/**
	 * userImage and companyImage hold whatever string the reply sends; no loading happens here.
	 */
	@Expose
	@SerializedName("user_image")
	private String userImage;
	/**
	 * A String, the same type AllParams.setCompany_id takes, so it passes on unchanged.
	 */
	@Expose
	@SerializedName("company_id")
	private String companyId;
	@Expose
	@SerializedName("company_name")
	private String companyName;
	@Expose
	@SerializedName("company_description")
	private String companyDescription;
	@Expose
	@SerializedName("company_image")
	private String companyImage;
	/**
	 * Kept as a string flag; the class doesn't turn it into a boolean.
	 */
	@Expose
	@SerializedName("calculator_status")
	private String calculatorStatus;
	/**
	 * Null when the reply has no "error" key, and getErrormessage can't be reached then.
	 */
	@Expose
	@SerializedName("error")
	private Error error;

	public String getStatus() {
		return status;
	}

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getEmail() {
		return email;
	}

	public String getName() {
		return name;
	}

	public String getUserImage() {
		return userImage;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyDescription() {
		return companyDescription;
	}

	public String getCompanyImage() {
		return companyImage;
	}

	public String getCalculatorStatus() {
		return calculatorStatus;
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
