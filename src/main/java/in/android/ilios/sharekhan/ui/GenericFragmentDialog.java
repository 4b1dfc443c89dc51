/*
 * DialogFragment form of the same three-button dialog: the constructor stores the layout values
 * and the dialog style, onCreate drops the fragment when there is no listener, onCreateView fills
 * the generic_dialog layout, and onClick reports the dialog id and button kind to the listener
 * before dismissing. Here the title is always a string resource id, and an optional drawable id is
 * drawn beside it; INVALID_RESOURCE_ID marks any of these values as absent.
 */
package in.android.ilios.sharekhan.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;

public class GenericFragmentDialog extends DialogFragment implements android.view.View.OnClickListener {

	public static final int INVALID_RESOURCE_ID = -1;
	
	IGenericDialogListener _listener;
	int _titleText;
	int _dialogId;
	int _buttonYes;
	int _buttonNo;
	int _buttonNeutral;
	int _titleImage;
	View _dialogBody;

	/**
	 * Used by the framework when it re-creates the dialog (rotation, restored process); the caller's
	 * listener and body are not kept, so such a dialog closes itself.
	 */
	public GenericFragmentDialog() {
	}

	public GenericFragmentDialog(Context a_Context, IGenericDialogListener aListener, int aDialogId, int aTitleImage,
			int aTitleText, View aDialogBody, int aButtonYes, int aButtonNo, int aButtonNeutral)  {
		_titleText = aTitleText;
		_listener = aListener;
		_dialogId = aDialogId;
		_titleImage = aTitleImage;
		_dialogBody = aDialogBody;
		_buttonYes = aButtonYes;
		_buttonNo = aButtonNo;
		_buttonNeutral = aButtonNeutral;
		// The style has to be in place before the dialog is built, which happens later, when the
		// fragment is shown.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogThemeNoTitle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null == _listener) {
			// Turning off showsDialog stops a dialog window from being built, and
			// dismissAllowingStateLoss removes the fragment without failing if its state was
			// already saved.
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == _listener) {
			// No view is built for a fragment that is being removed.
			return null;
		}
		View view = inflater.inflate(R.layout.generic_dialog, container);
		
		Button btn = (Button) view.findViewById(R.id.button_yes);

		if(null != btn) {
			if (INVALID_RESOURCE_ID == _buttonYes) {
				btn.setVisibility(View.GONE);
			} else {
				btn.setText(_buttonYes);
				btn.setOnClickListener(this);
			}
		}
		btn = (Button) view.findViewById(R.id.button_no);
		if(null != btn) {
			if (INVALID_RESOURCE_ID == _buttonNo) {
				btn.setVisibility(View.GONE);
				View v = view.findViewById(R.id.button_no_divider);
				v.setVisibility(View.GONE);
			} else {
				btn.setText(_buttonNo);
				btn.setOnClickListener(this);
			}
		}
		btn = (Button) view.findViewById(R.id.button_neutral);
		if(null != btn) {
			if (INVALID_RESOURCE_ID == _buttonNeutral) {
				btn.setVisibility(View.GONE);
				View v = view.findViewById(R.id.button_neutral_divider);
				v.setVisibility(View.GONE);
			} else {
				btn.setText(_buttonNeutral);
				btn.setOnClickListener(this);
			}
		}


		TextView tv = (TextView) view.findViewById(R.id.dialog_title_text);

		if(null != tv) {
			// Only INVALID_RESOURCE_ID hides the title; any other value, 0 included, goes to
			// setText as a resource id.
			if (INVALID_RESOURCE_ID == _titleText) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setText(_titleText);
			}
			
			// The image sits left of the title at its own size, the zeros leave the other three
			// sides empty, and a hidden title hides the image with it.
			if(INVALID_RESOURCE_ID != _titleImage) {
				tv.setCompoundDrawablesWithIntrinsicBounds(_titleImage, 0, 0, 0);
			}
		}

		RelativeLayout rv = (RelativeLayout)view.findViewById(R.id.dialog_body);
		if(null != tv) {
			if(null == _dialogBody) {
				rv.setVisibility(View.GONE);
			} else {
				// The body view must not already have a parent, since addView throws in that case.
				rv.addView(_dialogBody);
			}
		}
		
		return view;
	}

	/**
	 * Also used by GenericActivityDialog, which imports this interface and its ButtonType;
	 * onButtonClick gets the caller's dialog id and which button was tapped.
	 */
	public interface IGenericDialogListener {

	    public enum ButtonType {
	        EButtonYes,
	        EButtonNo,
	        EButtonNeutral
	    };

	    public boolean onButtonClick(int dialogId, ButtonType buttonType);
		public boolean onTouchEvent(MotionEvent event);
	}

	@Override
	public void onClick(View v) {
		IGenericDialogListener.ButtonType type = IGenericDialogListener.ButtonType.EButtonNeutral;
		
		if(v.getId() == R.id.button_yes ) {
			type = IGenericDialogListener.ButtonType.EButtonYes;
		}
		else if(v.getId() == R.id.button_no ) {
			type = IGenericDialogListener.ButtonType.EButtonNo;
		}
		
		if(null != _listener) {
			_listener.onButtonClick(_dialogId, type);
			dismiss();
		}

	}

}
