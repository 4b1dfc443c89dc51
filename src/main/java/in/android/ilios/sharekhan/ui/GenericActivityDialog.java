/*
 * Dialog that builds the shared generic_dialog layout in onCreate from values given to its
 * constructor: up to three buttons, a title and an optional body view, each hidden when its value
 * is -1 or absent. A tap on a shown button reaches onClick, which reports the caller's dialog id
 * and the button kind to the IGenericDialogListener and then closes the dialog. The two main
 * constructors differ in title source and theme: a string resource id with the platform's
 * translucent no-title theme, or a literal string with the app's DialogThemeNoTitle.
 */
package in.android.ilios.sharekhan.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog.IGenericDialogListener;
import in.android.ilios.sharekhan.ui.GenericFragmentDialog.IGenericDialogListener.ButtonType;

public class GenericActivityDialog extends Dialog implements android.view.View.OnClickListener {

	/**
	 * Button ints and m_titleTextId are string resource ids, with -1 meaning absent; m_dialogId is
	 * only echoed back to the listener.
	 */
	IGenericDialogListener m_listener = null;
	String m_titleText = null;
	int m_dialogId = -1;
	int m_titleTextId = -1;
	int m_buttonYes = -1;
	int m_buttonNo = -1;
	int m_buttonNeutral = -1;
	View m_dialogBody;

	
	protected GenericActivityDialog(Context context, int theme) {
		super(context, theme);
	}

	public GenericActivityDialog(Context a_Context, IGenericDialogListener aListener, int aDialogId, int aTitleTextId,
			int aButtonYes, int aButtonNo, int aButtonNeutral, View aDialogBody) {
		super (a_Context, android.R.style.Theme_Translucent_NoTitleBar);

		m_titleTextId = aTitleTextId;
		m_listener = aListener;
		m_dialogId = aDialogId;
		m_buttonYes = aButtonYes;
		m_buttonNo = aButtonNo;
		m_buttonNeutral = aButtonNeutral;
		m_dialogBody = aDialogBody;
	}
	
	public GenericActivityDialog(Context a_Context, IGenericDialogListener aListener, int aDialogId, String aTitleText,
			int aButtonYes, int aButtonNo, int aButtonNeutral, View aDialogBody) {
		super (a_Context, R.style.DialogThemeNoTitle);

		m_titleText = aTitleText;
		m_listener = aListener;
		m_dialogId = aDialogId;
		m_buttonYes = aButtonYes;
		m_buttonNo = aButtonNo;
		m_buttonNeutral = aButtonNeutral;
		m_dialogBody = aDialogBody;
	}
	
	
	 @SuppressLint("InflateParams") @Override
	    protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before the
		// setContentView at the end of the method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		View view = getLayoutInflater().inflate(R.layout.generic_dialog, null);

		Button btn = (Button) view.findViewById(R.id.button_yes);

		if(null != btn) {
			if (-1 == m_buttonYes) {
				btn.setVisibility(View.GONE);
			} else {
				btn.setText(m_buttonYes);
				btn.setOnClickListener(this);
			}
		}
		btn = (Button) view.findViewById(R.id.button_no);
		if(null != btn) {
			if (-1 == m_buttonNo) {
				btn.setVisibility(View.GONE);
				// The divider is looked up without a null check, so the layout must define it
				// whenever it defines the button beside it.
				View v = view.findViewById(R.id.button_no_divider);
				v.setVisibility(View.GONE);
			} else {
				btn.setText(m_buttonNo);
				btn.setOnClickListener(this);
			}
		}
		btn = (Button) view.findViewById(R.id.button_neutral);
		if(null != btn) {
			if (-1 == m_buttonNeutral) {
				btn.setVisibility(View.GONE);
				View v = view.findViewById(R.id.button_neutral_divider);
				v.setVisibility(View.GONE);
			} else {
				btn.setText(m_buttonNeutral);
				btn.setOnClickListener(this);
			}
		}
		
		TextView tv = (TextView) view.findViewById(R.id.dialog_title_text);

		if(null != tv) {
			// A resource id wins over the string: id -1 with null or empty text hides the title,
			// any other id is shown even if text is also set, and otherwise the text is used.
			if (-1 == m_titleTextId && ((m_titleText == null) || (m_titleText.length() <= 0)))	{
				// hide the title view
				tv.setVisibility(View.GONE);
			} else if( -1 != m_titleTextId ) {
				tv.setText(m_titleTextId);	
			} else {
				tv.setText(m_titleText);			
			}
		}	
		RelativeLayout rv = (RelativeLayout) view.findViewById(R.id.dialog_body);
		if (null == m_dialogBody) {
			rv.setVisibility(View.GONE);
		} else {
			// The body view must not already have a parent, since addView throws in that case.
			rv.addView(m_dialogBody);
		}
		setContentView(view);		
	}
	
	

	public GenericActivityDialog(Context context, IGenericDialogListener listener, int dialogId, String dialogBodyText,
			int buttonYes, int buttonNo, TextView text) {
		super(context);
	}

	protected GenericActivityDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void onClick(View v) {
		// Any clicked view that is neither the yes nor the no button counts as neutral.
		ButtonType type = ButtonType.EButtonNeutral;

		if(v.getId() == R.id.button_yes ) {
			type = ButtonType.EButtonYes;
		}
		else if(v.getId() == R.id.button_no ) {
			type = ButtonType.EButtonNo;
		}
				
		// Without a listener the tap does nothing and the dialog stays open.
		if(m_listener != null) {
			m_listener.onButtonClick(m_dialogId, type);
			dismiss();
		}		
	}

}
