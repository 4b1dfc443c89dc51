/*
 * A ViewPager adapter that turns each ebook entry into one page: instantiateItem inflates a layout
 * holding a WebView inside a scroll view, adds it to the container, and setWebView wraps the
 * entry's HTML fragment in a styled page using the stored text size. The fields wvEbook, itemView
 * and scroll_view are overwritten on every page creation, so setWebView must run right after
 * instantiateItem assigns them. destroyItem removes the view that instantiateItem returned.
 */
package in.android.ilios.sharekhan.viewadapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.EbookResult;
import in.android.ilios.sharekhan.ui.InteractiveScrollView;
import in.android.ilios.sharekhan.utils.AppUtil;

import java.util.ArrayList;

public class MyPagerAdapter extends PagerAdapter {
    ArrayList<EbookResult.Ebook> marrList;
    Context mContext;
    LayoutInflater mLayoutInflater;
    View itemView;
    /**
     * Replaced by the stored preference in setWebView before any page is styled.
     */
    public String mTextSize = "17px";
    InteractiveScrollView scroll_view;

    public MyPagerAdapter() {

    }

    public MyPagerAdapter(Context context, ArrayList<EbookResult.Ebook> arrList) {
        this.marrList = arrList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return marrList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches only its own
        // view.
        return view == object;
    }

    WebView wvEbook;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = mLayoutInflater.inflate(R.layout.webview_pager_item, container, false);
        wvEbook = (WebView) itemView.findViewById(R.id.wvEbook);
        scroll_view = (InteractiveScrollView) itemView.findViewById(R.id.scroll_view);
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(itemView, layoutParams);

        // The pager asks only for positions below getCount, so this index stays inside marrList.
        final EbookResult.Ebook mEbook = marrList.get(position);

        setWebView(mEbook.getData());

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    private void setWebView(String mDataurl) {

        // The text size is read again for every page built, so a changed setting shows on pages
        // created afterward.
        mTextSize = AppUtil.getSharePreferenceString("KEY_EBOOK_TEXTSIZE", mContext);

        // The styles give light grey, justified text, cap images at the page width, and splice the
        // stored size into the body font size.
        String finalHtml = "<html><head><style type=\"text/css\">body{color: #e3e3e3; text-align:justify; line-height:20px; font-family:arial !important;font-size:" + mTextSize
                + "px;} span{color:#e3e3e3!important; font-family:arial !important;} p{color: #e3e3e3 !important; text-align:justify; margin:0 0 20px; padding:0; font-family:arial !important;}  img {max-width: 100%;} ul,ol{margin:0 0 20px 30px; padding:0;} ul ul,ol ul,ol ol,ul ol,ul ul ul,ol ul ul,ol ol ol,ul ol ul{margin-left:15px;} ul li,ol li{margin:0; padding:0;} ul[type=\"a\"] li{list-style:lower-alpha; font-family:arial !important;} ul[type=\"i\"] li{list-style:lower-roman; font-family:arial !important;} ol li{list-style:decimal;} h5{color:#e3e3e3!important;} </style></head><body>"
                + mDataurl + "</body></html>";

        // The page has no base URL or history URL, so it is loaded purely from the HTML string.
        wvEbook.loadDataWithBaseURL(null, finalHtml, "text/html", "UTF-8", null);
        wvEbook.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // A transparent background lets the layout behind the page show through.
        wvEbook.setBackgroundColor(Color.TRANSPARENT);
        notifyDataSetChanged();


        // The listener only logs when the scroll view reaches its bottom.
        scroll_view.setOnBottomReachedListener(new InteractiveScrollView.OnBottomReachedListener() {
            @Override
            public void onBottomReached() {
                AppUtil.LogMsg("MyPagerAdapter", "onBottomReached ");


            }
        });

    }


}
