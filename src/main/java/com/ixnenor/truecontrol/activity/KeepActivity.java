/*
 * Starts KjService and finishes straight away, so launching this activity only starts that service
 * and leaves no screen open.
 */
package com.ixnenor.truecontrol.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixnenor.truecontrol.view.KjService;

public class KeepActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, KjService.class));
		this.finish();
	}
}
