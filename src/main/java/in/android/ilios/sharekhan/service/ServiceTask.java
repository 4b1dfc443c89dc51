package in.android.ilios.sharekhan.service;

import android.os.AsyncTask;
import android.os.Build;

import com.google.gson.Gson;

import in.android.ilios.sharekhan.utils.AppUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * AsyncTask for service call
 *
 */
public class ServiceTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Log tag taken from the class name.
	 */
	private static final String TAG = ServiceTask.class.getSimpleName();

	public interface ServiceResultListener {
		/**
		 * This call is made back to the main activity to notify on result of the
		 * asynch service call The caller will have to do a switch ...case on the
		 * apiMethod and cast the jsonResponse to the expected Object which will be
		 * specific to the apiMethod.
		 * 
		 * @param statusCode
		 *            http status code.
		 * @param resultObj
		 *            Any object to act as result of the service call
		 * 
		 **/
		void onResult(String serviceUrl, String apiMethod, int statusCode, Type resultType, Object resultObj);
	}

	private ServiceResultListener listener = null;
	/**
	 * URL of service e.g. http://localhost:8080/
	 */
	private String apiUrl = null;
	/**
	 * object holder for api result
	 */
	private Object resultObj = null;
	/**
	 * object holder for api param
	 */
	private Object paramObj = null;
	/**
	 * Type for json response
	 */
	private Type resultType = null;
	/**
	 * Method that needs to be called e.g. getVersion
	 */
	private String apiMethod = null;

	/**
	 * Package-private and never written by this class; results land in resultObj.
	 */
	byte[] resultInBytes = null;

	/**
	 * Http response code
	 */
	private int statusCode = 0;

	/**
	 * If true, will set header accept: application/json, content-type"
	 * application/json
	 */
	private boolean isSetHeader = true;

	/**
	 * Called on the UI thread from onPostExecute, and only when the task was not cancelled.
	 */
	public void setListener(ServiceResultListener listener) {
		this.listener = listener;
	}

	public void setResultType(Type resulType) {
		this.resultType = resulType;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}

	public void setApiMethod(String apiMethod) {
		this.apiMethod = apiMethod;
	}

	public void setResultObj(Object resultObj) {
		this.resultObj = resultObj;
	}

	public void setParamObj(Object paramObj) {
		this.paramObj = paramObj;
	}

	@Override
	protected void onPreExecute() {
		AppUtil.LogMsg(TAG, "onPreExecute++");
		super.onPreExecute();
		// nothing to do here yet
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Void doInBackground(Void... arg) {

		// Every setter must be called before execute(); fields are read here on a worker thread.
		AppUtil.LogMsg(TAG, "doInBackground: serviceUrl: " + apiUrl);

		// Cancellation is checked between each costly step so a cancelled task skips network and
		// parsing.
		if (isCancelled()) {
			return null;
		}

		String responseJson = "";
		DefaultHttpClient httpClient = null;

		try {
			// create request
			String methodUrl = apiUrl;
			if ((null != apiMethod) && (!apiMethod.isEmpty())) {
				methodUrl = apiUrl + apiMethod + ".php";
			}
			// The lms.server system property, when set, replaces the scheme and host of the URL.
			if (null != System.getProperty("lms.server")) {
				methodUrl = methodUrl.replaceFirst("^[a-zA-Z]+://[^/]+", System.getProperty("lms.server"));
			}

			AppUtil.LogMsg(TAG, ("methodUrl: " + methodUrl + " params :" + paramObj));

			HttpPost request = new HttpPost(methodUrl);
			if (isSetHeader) {
				request.setHeader("Accept", "application/json");
				request.setHeader("Content-type", "application/json");
			}

			Gson gson = AppUtil.getCustomGson();
			/*---------------------------------
			* Set params
			*---------------------------------*/
            if (null != paramObj) {
                // With null paramObj the POST is sent with no body.
                if (isCancelled()) {
                    return null;
                }
                String requestJson = gson.toJson(paramObj);
                AppUtil.LogMsg(TAG, "requestJson: " + methodUrl + requestJson);
                // JSON goes out in UTF-8, not the library's default charset.
                StringEntity entity = new StringEntity(requestJson, "UTF-8");
                request.setEntity(entity);
            }

            /*---------------------------------
			* HTTP CLIENT
			*---------------------------------*/
			// STEP 2: Create new instance of DefaultHttpClient
			httpClient = new DefaultHttpClient();
			// The timeouts are set on the client's own params, so a silent server ends the call.
			HttpParams myParams = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(myParams, 10000);
			HttpConnectionParams.setSoTimeout(myParams, 10000);

			if (isCancelled()) {
				return null;
			}

            // STEP 3: Setup the response object
            HttpResponse response = httpClient.execute(request);
            // STEP 4: retrieve the status code
            statusCode = response.getStatusLine().getStatusCode();

            AppUtil.LogMsg(TAG, "StatusCode : " + statusCode);

                /*---------------------------------
                * RESULT
                *---------------------------------*/
            // STEP 5: Retrieve the response entity
            if (HttpURLConnection.HTTP_OK == statusCode) {
                // Only HTTP 200 is read; any other status leaves resultObj unchanged and reports
                // just the code.
                HttpEntity entity = response.getEntity();
                // STEP 6: Retrieve input stream
                InputStream inputStream = entity.getContent();
                // STEP 7: if the content is not null
                if (null != inputStream) {
                    // STEP 8: convert stream to readable string
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuffer stringBuffer = new StringBuffer();
                    String line = "";
                    // An empty body leaves the text empty, so it is not parsed.
                    line = bufferedReader.readLine();
                    if (null != line) {
                        stringBuffer.append(line + "\n");
                    }
                    while ((line = bufferedReader.readLine()) != null) {
                        // check for cancellation, to avoid unnecessary processing at this point
                        if (isCancelled()) {
                            // Breaking out still closes the streams below before returning.
                            break;
                        }
                        stringBuffer.append(line + "\n");
                    }
                    bufferedReader.close();
                    inputStream.close();

                    if (isCancelled()) {
                        return null;
                    }
                    // STEP 9: parse string
                    responseJson = stringBuffer.toString();
                    AppUtil.LogMsg(TAG, "responseJson: " + statusCode + responseJson);
                    AppUtil.LogError(TAG, responseJson);

                    // With no resultType the body is read but not parsed, and resultObj keeps
                    // whatever setResultObj gave it.
                    if ((!responseJson.isEmpty()) && (null != resultType)) {
                        if (isCancelled()) {
                            return null;
                        }
                        resultObj = gson.fromJson(responseJson, resultType);
                    } else {
                        AppUtil.LogMsg(TAG, "Got success but responseJson is empty or no result expected");
                    }
                    AppUtil.LogMsg(TAG,	"Got success!!");
                } else {
                    AppUtil.LogMsg(TAG, "Got success but InputStream is null");
                }
            }

		} catch (Exception ex) {
			// All failures, including timeouts and bad JSON, are swallowed; statusCode stays 0 if
			// no response arrived.
			ex.printStackTrace();
			AppUtil.LogException(ex);
		} finally {
			// Every path, a cancel or a failed read or parse too, releases the connection.
			if (null != httpClient) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		AppUtil.LogMsg(TAG, "onPostExecute++");
		super.onPostExecute(result);
		// Cancelled tasks never notify; the log message also prints for cancellation, not only a
		// null listener.
		if ((null != listener) && (!this.isCancelled())) {
			listener.onResult(apiUrl, apiMethod, statusCode, resultType, resultObj);
		} else {
			AppUtil.LogMsg(TAG, "listener is null!!!");
		}
	}

	/**
	 * From Honeycomb on, AsyncTask runs tasks serially by default; the thread pool lets several
	 * calls run at once.
	 */
	public void execute() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			// Calls the inherited varargs execute, not this no-arg overload, so there is no
			// recursion.
			this.execute((Void[]) null);
		}
	}
}
