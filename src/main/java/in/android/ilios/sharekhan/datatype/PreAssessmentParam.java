/*
 * Request body that Gson serialises when test answers are submitted: the user, the program, the
 * submission type and the answered questions. Each field is set through its setter before
 * serialising, and a field left unset stays null.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Request body of pre_test_student_answers and post_test_student_answers; type is "complete" or
 * "abort".
 */
public class PreAssessmentParam {
	@Expose
	@SerializedName("user_id")
	private String userid;
	@Expose
	@SerializedName("program_id")
	private String program_id;
	@Expose
	@SerializedName("type")
	private String type;
	@Expose
	@SerializedName("result")
	private ArrayList<CheckStatusResult.QuestionListData> result;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setProgram_id(String program_id) {
		this.program_id = program_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setResult(ArrayList<CheckStatusResult.QuestionListData> result) {
		this.result = result;
	}
}
