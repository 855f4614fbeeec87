/*
 * Lets a user who forgot their lock get back in by answering the stored security question. A
 * non-blank answer that exactly equals the stored one opens the setup screen for whichever lock
 * type is switched on, then closes this screen. A wrong answer shows a dialog, and a blank one
 * shows a field error. A separate link opens the email recovery screen and sets isEmailClick
 * first, so that leaving for it does not trigger the finishAffinity call in onUserLeaveHint.
 * onPause also closes the whole task when Utility.screenOnOff reports true.
 */
package com.fenlavia.safefolder.vault.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

import java.util.HashMap;

public class ForgotPasswordActivity extends BaseActivity {
	private EditText editQuestionAnswer;
	/**
	 * Set only by the email-recovery link and never cleared afterwards, so once it is tapped,
	 * later Home presses on this instance no longer close the task.
	 */
	boolean isEmailClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
		}

		TextView textQuestion = (TextView) findViewById(R.id.text_question);
		editQuestionAnswer = (EditText) findViewById(R.id.edit_question_answer);
		Button buttonCheck = (Button) findViewById(R.id.button_check);

		// The null check keeps the layout's own question text when no question has been stored.
		if (PrefUtils.getPrefSecurityQuestion(ForgotPasswordActivity.this) != null) {
			textQuestion.setText(PrefUtils.getPrefSecurityQuestion(ForgotPasswordActivity.this));
		}
		ClickShrinkUtils.applyClickShrink(buttonCheck);
		buttonCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The blank check trims, but the equality check below does not, so with a stored
				// answer "blue", typing " blue" passes this test and then fails the match.
				if (editQuestionAnswer.getText().toString().trim().length() > 0) {
					if (editQuestionAnswer.getText().toString()
							.equals(PrefUtils.getPrefSecurityAnswer(ForgotPasswordActivity.this))) {
						Intent intent = null;
						// PIN is checked first, then password, then pattern, so if several
						// switches are on, PIN wins. If none is on, intent stays null and this
						// screen simply stays open.
						if (PrefUtils.getPrefSwitchPIN(ForgotPasswordActivity.this)) {
							intent = new Intent(ForgotPasswordActivity.this, PinPasswordActivity.class);
							intent.putExtra("ACTION", "ACTION_UPDATE_PASSWORD");
						} else if (PrefUtils.getPrefSwitchPassword(ForgotPasswordActivity.this)) {
							intent = new Intent(ForgotPasswordActivity.this, SetPasswordActivity.class);
						} else if (PrefUtils.getPrefSwitchPattern(ForgotPasswordActivity.this)) {
							intent = new Intent(ForgotPasswordActivity.this, PatternPasswordActivity.class);
							intent.putExtra("ACTION", "ACTION_UPDATE_PATTERN_PASSWORD");
						}
						if (intent != null) {
							// FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as the
							// user leaving, so onUserLeaveHint does not run here and
							// finishAffinity is not called on our own navigation.
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							startActivity(intent);
							// Finishing removes the question screen from the back stack once the
							// answer has been accepted.
							finish();
						}
					} else {
						// The typed text is left in place, so the user can correct it after
						// dismissing the dialog.
						AlertDialog dialog = new AlertDialog.Builder(ForgotPasswordActivity.this).create();
						dialog.setTitle(R.string.dialog_title);
						dialog.setMessage(getString(R.string.password_wrong_msg));
						dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						dialog.show();
					}
				} else {
					editQuestionAnswer.setError(getString(R.string.enter_valid_answer));
				}
			}
		});
		findViewById(R.id.txtRetriveEmail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isEmailClick = true;
				Intent emailIntent = new Intent(ForgotPasswordActivity.this, ForgotPasswordEmailActivity.class);
				// The same flag as above. The email screen is started without finishing this one,
				// so Back returns to the question.
				emailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(emailIntent);
			}
		});
		createAnalyticsEvent();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs when the user leaves through Home or Recents. finishAffinity closes this activity and
	 * those below it in the task that share its affinity.
	 */
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		if (!isEmailClick) {
			finishAffinity();
		}
	}
	@Override
	protected void onPause() {
		// The check runs before super.onPause, so the close decision is made while the activity is
		// still in its paused transition.
		if (Utility.screenOnOff(this)) {
			finishAffinity();
		}
		super.onPause();
	}

	/**
	 * Describes a "Screen" view event with a single "view" property. Building the
	 * AnalyticsTrackerManager is the only step, so any sending is left to its constructor.
	 */
	public void createAnalyticsEvent() {
		TrackerModel trackerModel = new TrackerModel();
		trackerModel.setEvent_category("Screen");
		trackerModel.setEvent_names("ForgotPasswordActivity");
		HashMap<String, String> properties = new HashMap<>();
		properties.put("view", "true");
		trackerModel.setEvent_properties(properties);

		AnalyticsTrackerManager trackerManager = new AnalyticsTrackerManager(this, trackerModel);
	}
}
