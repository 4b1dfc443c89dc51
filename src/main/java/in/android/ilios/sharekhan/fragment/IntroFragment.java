/*
 * Fetches the "home" static page from the service when the view is created and shows its
 * description, wrapped in a styled HTML page, inside a transparent WebView. onCreateView inflates
 * the layout, binds the views and starts sendToServer. The ServiceTask later calls onResult, which
 * passes the reply to handleHomeDescription and closes the progress dialog that sendToServer
 * opened. The result handler writes into the views bound in onCreateView, so the request must not
 * go out before they exist.
 */
package in.android.ilios.sharekhan.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.activity.TextTabActivity;
import in.android.ilios.sharekhan.datatype.StaticPageListParams;
import in.android.ilios.sharekhan.datatype.StaticPageListResult;
import in.android.ilios.sharekhan.service.ServiceTask;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.lang.reflect.Type;

public class IntroFragment extends LMSBaseFragment implements ServiceTask.ServiceResultListener {

    private final String TAG = IntroFragment.class.getSimpleName();
    View view;
    Activity mActivity;
    WebView webview;
    TextView tvTilte;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the root of intro_fragment are not
        // resolved against the container.
        view = inflater.inflate(R.layout.intro_fragment, null);
        webview = (WebView) view.findViewById(R.id.wvHomeDesc);
        tvTilte = (TextView) view.findViewById(R.id.tvTitle);
        // Sent only after webview is assigned, because the result handler writes into it.
        sendToServer();
        ((TextTabActivity) getActivity()).setScreenName("Introduction");
        return view;
    }

    public void sendToServer() {
        // Closed again by hideProgressDialog in onResult and handleHomeDescription once the reply
        // arrives.
        showProgressDialog("");
        StaticPageListParams params = new StaticPageListParams();
        params.setType("home");
        ServiceTask serviceTask = new ServiceTask();
        serviceTask.setApiMethod("static_page_list");
        serviceTask.setApiUrl("https://lms-api.example/apis/");
        serviceTask.setListener(this);
        serviceTask.setParamObj(params);
        serviceTask.setResultType(StaticPageListResult.class);
        serviceTask.execute();
    }

    @Override
    public void onResult(String serviceUrl, String serviceMethod, int httpStatusCode, Type resultType, Object resultObj) {
        // Replies for other methods or with a null URL skip rendering, but they still close the
        // progress dialog below.
        if (serviceMethod.equalsIgnoreCase("static_page_list") && serviceUrl != null) {
            handleHomeDescription(resultObj);
        }
        hideProgressDialog();
    }

    private void handleHomeDescription(Object resultObj) {
        StaticPageListResult result = (StaticPageListResult) resultObj;
        // A status of "1" marks success. Any other status, or a null result, leaves the WebView as
        // it was.
        if (result != null && result.getStatus().equals("1")) {
            Gson gson = AppUtil.getCustomGson();
            AppUtil.LogMsg(TAG, gson.toJson(result.getDescription()));
            // The stylesheet removes margins from headings and lists and pads paragraphs and list
            // items. It forces the text colour on span, p and h5 with !important, so inline
            // colours in the description are overridden. It also caps images at the view width.
            StringBuilder dataBuilder = new StringBuilder().append("<html><head><style type=\"text/css\">")
                    .append("h1, h2, h3, h4, h5{margin:0px; padding:0px;} ul{margin:0px; padding:0px;} p, li{margin:0px; padding:15px 0 0 0; font-size:17px; text-align:justify;} body{color: #e3e3e3; font-family:arial; font-size:1.3em; background-color: #00000000;} span{color: #e3e3e3!important;} p{color: #e3e3e3!important;} h5{color: #e3e3e3!important;} img {max-width: 100%;}")
                    .append("</style></head><body>");
            // The description is inserted as raw HTML, without escaping.
            dataBuilder.append(result.getDescription());
            dataBuilder.append("</body></html>");
            String finalHtml = dataBuilder.toString();
            // With a null base URL the page loads as about:blank, so only absolute resource URLs
            // in the description can load.
            webview.loadDataWithBaseURL(null, finalHtml, "text/html", "UTF-8", null);
            webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webview.setBackgroundColor(Color.TRANSPARENT);
        }
        hideProgressDialog();
    }

    /**
     * Returns a tenth of the default display width in pixels, truncated. For example, a width of
     * 1080 gives 1080 / 100 = 10.8, times 10 = 108.0, so the result is 108.
     */
    private int getScale() {
        Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        Double val = new Double(width) / new Double(100);
        val = val * 10.0;
        return val.intValue();
    }
}
