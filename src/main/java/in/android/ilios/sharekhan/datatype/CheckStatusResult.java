/*
 * Deserialization fills status, type and error plus whichever of the two lists the reply holds;
 * the other list stays null. QuestionListData can also be built by hand from local rows through
 * its constructors.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of check_test_status and post_test: type "track" with the open tracks, or "test" with
 * the questions to take first.
 */
public class CheckStatusResult {
	@Expose
	@SerializedName("status")
	private String status;
	@Expose
	@SerializedName("type")
	private String type;
	@Expose
	@SerializedName("track_list")
	private ArrayList<TrackList> trackList;
	@Expose
	@SerializedName("question_list")
	private ArrayList<QuestionListData> questionList;
	@Expose
	@SerializedName("error")
	private Error error;

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public ArrayList<TrackList> getTrackList() {
		return trackList;
	}

	public ArrayList<QuestionListData> getQuestionList() {
		return questionList;
	}

	public Error getError() {
		return error;
	}

	/**
	 * Has no fields, so each entry of track_list becomes an empty object and only the list's size
	 * carries information.
	 */
	public class TrackList {
	}

	/**
	 * One question; the local questionnaire table keeps its id, text and chosen answer (0 when none).
	 */
	public class QuestionListData {
		@Expose
		@SerializedName("question_id")
		private String questionId;
		@Expose
		@SerializedName("question")
		private String question;
		@Expose
		@SerializedName("option1")
		private String option1;
		@Expose
		@SerializedName("option2")
		private String option2;
		@Expose
		@SerializedName("option3")
		private String option3;
		@Expose
		@SerializedName("option4")
		private String option4;
		@Expose
		@SerializedName("time_duration")
		private String time_duration;
		/**
		 * Unlike the other fields this is an int, so the reply must give a number here; when the
		 * key is missing it stays 0.
		 */
		@Expose
		@SerializedName("answer")
		private int answer;

		public QuestionListData() {
		}

		public QuestionListData(int answer) {
			this.answer = answer;
		}

		/**
		 * Builds a question from local data. String.valueOf turns the int id into text, so 7 is
		 * stored as "7", while the options and time_duration stay null.
		 */
		public QuestionListData(int questionId, String question, int answer) {
			this.questionId = String.valueOf(questionId);
			this.question = question;
			this.answer = answer;
		}

		public String getQuestionId() {
			return questionId;
		}

		public String getQuestion() {
			return question;
		}

		public String getOption1() {
			return option1;
		}

		public String getOption2() {
			return option2;
		}

		public String getOption3() {
			return option3;
		}

		public String getOption4() {
			return option4;
		}

		public String getTime_duration() {
			return time_duration;
		}

		public int getAnswer() {
			return answer;
		}
	}

	public class Error {
		@Expose
		@SerializedName("errormessage")
		private String errormessage;
		/**
		 * Kept as text; the class doesn't parse it.
		 */
		@Expose
		@SerializedName("total_abort")
		private String total_abort;

		public String getErrormessage() {
			return errormessage;
		}

		public String getTotal_abort() {
			return total_abort;
		}
	}
}
