/*
 * Holds the signed-in user as ten string fields. They are set once by the constructor or filled by
 * Gson from the matching keys. There are no setters, and only four fields have getters, so the
 * user name, email, name, user image, company name and company description are written but never
 * read here.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, built from the login reply and cached by AppUtil.
 */
public class User {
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
	@Expose
	@SerializedName("user_image")
	private String userImage;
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
	 * Kept as the server's string, so any on/off check compares text.
	 */
	@Expose
	@SerializedName("calculator_status")
	private String calculatorStatus;

	/**
	 * Takes all ten values in the order the fields are declared. Because the class has no setters,
	 * the object does not change after it is built.
	 */
	public User(String id, String userName, String email, String name, String userImage,
			String companyId, String companyName, String companyDescription, String companyImage,
			String calculatorStatus) {
		this.id = id;
		this.userName = userName;
		this.email = email;
		this.name = name;
		this.userImage = userImage;
		this.companyId = companyId;
		this.companyName = companyName;
		this.companyDescription = companyDescription;
		this.companyImage = companyImage;
		this.calculatorStatus = calculatorStatus;
	}

	public String getId() {
		return id;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getCompanyImage() {
		return companyImage;
	}

	public String getCalculatorStatus() {
		return calculatorStatus;
	}
}
