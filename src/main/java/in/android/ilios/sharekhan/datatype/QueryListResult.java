/*
 * Holds the parsed list of the user's questions: a status and pairs of query and answer strings.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of user_queries_list: the user's questions and the coach's answers (empty until answered).
 */
public class QueryListResult {
	@Expose
	@SerializedName("status")
	private String status;
	/**
	 * Null when the key is absent. An empty array gives an empty list.
	 */
	@Expose
	@SerializedName("user_queries_list")
	private ArrayList<UserQueriesList> userQueriesList;

	public String getStatus() {
		return status;
	}

	public ArrayList<UserQueriesList> getUserQueriesList() {
		return userQueriesList;
	}

	public class UserQueriesList {
		@Expose
		@SerializedName("query")
		private String query;
		/**
		 * Checking this for emptiness is how a reader tells an unanswered query apart. A missing
		 * key gives null instead of an empty string.
		 */
		@Expose
		@SerializedName("answer")
		private String answer;

		public String getQuery() {
			return query;
		}

		public String getAnswer() {
			return answer;
		}
	}
}
