/*
 * Lets the user pick a security question from the question_list array and type an answer, and
 * stores both through PrefUtils. On open it pre-selects the saved question by matching its text
 * against the array and pre-fills the saved answer. A true "button_color" extra relabels the
 * button and message for the update case. A submit with a non-empty answer saves the pair, marks
 * the first-password flag as set, returns RESULT_OK and closes. Leaving the app, or a pause while
 * Utility.screenOnOff reports true, ends the task stack through finishAffinity.
 */
package com.fenlavia.safefolder.vault.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.realpacific.clickshrinkeffect.ClickShrinkUtils;

public class SecurityQuestionActivity extends BaseActivity {

    private Spinner spinner_question_list;
    private EditText edit_question_answer;
    private Button btnSubmit;
    private TextView text_view_change_security_que;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);

        // Keeps the soft keyboard hidden on entry, so the answer field does not pop it up straight
        // away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        // Status bar colouring and the system-bar background flag need API 21 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        spinner_question_list = (Spinner) findViewById(R.id.spinner_question_list);

        edit_question_answer = (EditText) findViewById(R.id.edit_question_answer);

        btnSubmit = (Button) findViewById(R.id.btn_submit);

        text_view_change_security_que = (TextView) findViewById(R.id.text_view_change_security_que);

        Intent intent = getIntent();
        // Only the button label and the header text change for the update case; the save logic
        // below is the same either way.
        if (intent.getBooleanExtra("button_color", false)) {
            btnSubmit.setText(R.string.update);
            text_view_change_security_que.setText(R.string.update_security_msg);
        }

        if (!TextUtils.isEmpty(PrefUtils.getPrefSecurityQuestion(this))) {
            String selectedQuestion = PrefUtils.getPrefSecurityQuestion(this);
            String[] questions = getResources().getStringArray(R.array.question_list);
            // This is a linear search by exact string equality. For example, if the saved text
            // equals the third array entry, selectedIndex becomes 2 and the spinner shows that
            // entry.
            int selectedIndex = -1;
            for (int i = 0; i < questions.length; i++) {
                if (questions[i].equals(selectedQuestion)) {
                    selectedIndex = i;
                    break;
                }
            }
            spinner_question_list.setSelection(selectedIndex);
        }

        if (!TextUtils.isEmpty(PrefUtils.getPrefSecurityAnswer(this))) {
            edit_question_answer.setText(PrefUtils.getPrefSecurityAnswer(this));
        }

        ClickShrinkUtils.applyClickShrink(btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty answer makes the tap do nothing: no error is shown and nothing is
                // saved.
                if (!TextUtils.isEmpty(edit_question_answer.getText().toString())) {
                    // The question's display text is stored, not its index, so the matching loop
                    // above can find it on the next visit.
                    PrefUtils.setPrefSecurityQuestion(SecurityQuestionActivity.this, spinner_question_list.getSelectedItem().toString());
                    PrefUtils.setPrefSecurityAnswer(SecurityQuestionActivity.this, edit_question_answer.getText().toString());
                    if (!PrefUtils.getPrefIsFirstPasswordSet(SecurityQuestionActivity.this)) {
                        PrefUtils.setPrefIsFirstPasswordSet(SecurityQuestionActivity.this, true);
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Pressing Home or switching away closes this activity and every activity below it with
        // the same affinity.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // The stack is torn down only when Utility.screenOnOff(this) returns true; other pauses
        // leave it open.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow reports RESULT_OK just as a submit does, so the result code
            // alone does not say whether an answer was saved.
            case android.R.id.home: {
                setResult(RESULT_OK);
                finish();
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

}
