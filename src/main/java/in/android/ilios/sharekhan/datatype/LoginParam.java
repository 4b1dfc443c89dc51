/*
 * Setter-only: nothing here reads the values back, and each setter stores what it gets without
 * checks. Fields a call doesn't set stay null.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body of login (user name, password, device id) and forget_password (email).
 */
public class LoginParam {
	@Expose
	@SerializedName("user_name")
	private String userName;
	@Expose
	@SerializedName("password")
	private String password;
	/**
	 * Sent under the key "imei_id"; the class takes whatever string the caller supplies.
	 */
	@Expose
	@SerializedName("imei_id")
	private String imei_id;
	@Expose
	@SerializedName("email")
	private String email;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setImei_id(String imei_id) {
		this.imei_id = imei_id;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
