/*
 * Single click callback that receives the View that was clicked.
 */
package com.elberio.mtsclient.interfaces;

import android.view.View;

public interface IDialogListener {

	public void onClick(View view);
}
