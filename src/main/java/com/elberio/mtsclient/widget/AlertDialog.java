/*
 * Modal dialog asking whether to exit. The constructor applies the dialog style, onCreate inflates
 * the layout and wires both buttons to this object, and onClick either exits the whole application
 * or closes the dialog.
 */
package com.elberio.mtsclient.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elberio.ck3.R;
import com.elberio.mtsclient.interfaces.IDialogListener;
import com.elberio.offtestclient.ui.MainActivity;

public class AlertDialog extends Dialog implements View.OnClickListener {
	IDialogListener listener;
	TextView tvtitle, tvmessage;
	Button btnqd, btnqx;
	View view = null;
	boolean focus = true;

	String message;
	MainActivity context;
	static final String tag = "Dialog";

	public AlertDialog(MainActivity context) {
		super(context, R.style.Dialog_style);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert);
		setView();
	}

	/**
	 * Must run after setContentView, since findViewById finds nothing before the layout is set.
	 */
	private void setView() {
		tvmessage = (TextView) findViewById(R.id.alert_message);
		tvtitle = (TextView) findViewById(R.id.alert_title);
		btnqd = (Button) findViewById(R.id.alert_qd);
		btnqx = (Button) findViewById(R.id.alert_qx);
		btnqd.setOnClickListener(this);
		btnqx.setOnClickListener(this);
	}

	public void setDialogListener(IDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// btnqd exits through the activity's application object; any other click, here only btnqx,
		// just dismisses the dialog.
		if (v == btnqd) {
			context.getmApplication().exit();
		} else {
			dismiss();
		}
	}
}
