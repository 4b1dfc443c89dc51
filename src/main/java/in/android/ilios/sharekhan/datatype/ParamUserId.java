package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body carrying the user id and, for check_test_status, the program id.
 */
public class ParamUserId {
	@Expose
	@SerializedName("user_id")
	private String userId;
	/**
	 * Left null when unset; Gson drops null fields unless serializeNulls is on.
	 */
	@Expose
	@SerializedName("program_id")
	private String program_id;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setProgram_id(String program_id) {
		this.program_id = program_id;
	}
}
