/*
 * Collects a feedback message and a sender address, posts them with device details to a fixed
 * feedback URL, and returns to UserSettingActivity. onCreate finds the views, fills the sender
 * field with the first Google account name when one exists, and sets touch listeners on the back
 * header and the send button. The send listener checks that a message was entered, then calls
 * sendFeedBackData. That method reads both text fields and passes a parameter map to
 * HttpConnectionUtil.asyncConnect. The listener then shows a toast and leaves through
 * returnUserSettingActivity.
 */
package com.prilaren.lazyslide;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaren.lazyslide.helper.HttpConnectionUtil;

import java.util.HashMap;
import java.util.Map;

import org.weltetec.lazyslide.R;

public class FAQActivity extends Activity {
	private EditText contentEdit;
	private EditText sender;
	private TextView submit;
	private ViewGroup back;

    private static final String FEEDBACK_URL = "http://feedback.example/feedbackserver/feedback.jsp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);

		back = (ViewGroup) findViewById(R.id.feedback_title);
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		sender = (EditText) findViewById(R.id.feedback_email);
		submit = (TextView) findViewById(R.id.feedback_send);

		// getGoogleEmail returns null when no account of that type exists, and the field then
		// keeps whatever the layout gives it.
		String account = getGoogleEmail();
		if (account != null) {
			sender.setText(account);
		}

		back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only the release does anything. Returning true consumes the whole gesture, so
				// performClick is called by hand to keep normal click behaviour.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					returnUserSettingActivity();
					view.performClick();
				}
				return true;
			}
		});

		/*
		 * feedback: 1.get the content of feedback, sender email.... 2.send to
		 * the server 3. show to user the result of sending
		 */
		submit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Press and release swap between the pressed and normal colours, which gives the
				// TextView button visible feedback.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					view.setBackgroundResource(R.color.submit_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					view.setBackgroundResource(R.color.submit_up);

					Editable content = contentEdit.getText();
					// An empty message only shows a hint and the screen stays open. Text made only
					// of spaces counts as filled, because the length is checked without trimming.
					if (content == null || content.toString().length() == 0) {
						toast("please fill in your feedback");
					} else {
						sendFeedBackData();
						// The thank-you toast appears as soon as the request is handed off and
						// does not wait for a server reply, since no callback is passed.
						toast("thank you!");
						returnUserSettingActivity();
					}

					view.performClick();
				}
				return true;
			}
		});

		
	}

	/**
	 * Starts a new UserSettingActivity and finishes this one, so both the back header and a
	 * successful send leave the feedback screen.
	 */
	private void returnUserSettingActivity() {
		Intent intent = new Intent(getApplicationContext(),
				UserSettingActivity.class);
		startActivity(intent);
		this.finish();
	}

	private void toast(String text) {
		Toast toast = Toast.makeText(this.getApplicationContext(), text,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private String getGoogleEmail() {
		Account[] accounts = AccountManager.get(this).getAccountsByType(
				"com.google");
		// Takes the first account in the returned order. A null or empty array gives null.
		return accounts != null && accounts.length > 0 ? accounts[0].name
				: null;
	}

	private void sendFeedBackData() {
		try {
			String content = contentEdit.getText().toString();
			String brand = Build.BRAND;
			String model = Build.MODEL;
			int sdkInt = Build.VERSION.SDK_INT;
			String versionRelease = Build.VERSION.RELEASE;
			String account = sender.getText().toString();

			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("appName", getApplicationContext().getPackageName());
			paramMap.put("content", content);
			paramMap.put("brand", brand);
			paramMap.put("model", model);
			paramMap.put("sdkInt", String.valueOf(sdkInt));
			paramMap.put("versionRelease", versionRelease);
			// The account key is added only when the sender field holds text, so no empty account
			// value is posted.
			if (account!=null&&account.length()>0) {
				paramMap.put("account", account);
			}
			
			HttpConnectionUtil.asyncConnect(FEEDBACK_URL, paramMap,
					HttpConnectionUtil.HttpMethod.POST, null);
		} catch (Exception e) {
			Log.e("FAQActivity", "sendFeedBackData error!");
		}
	}

}
