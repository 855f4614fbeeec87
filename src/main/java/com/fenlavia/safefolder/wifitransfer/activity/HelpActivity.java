/*
 * Help screen that builds an expandable FAQ list at runtime from two string arrays and closes its
 * task when the user leaves. onCreate finds the container, colours the action bar and status bar,
 * then calls createDynamicQueAns. That method adds one block per entry: a question row, a hidden
 * answer and a divider. onUserLeaveHint always calls finishAffinity. onPause calls it only when
 * screenOnOff reports the screen is off, so the screen is not left open behind a home press or a
 * screen lock.
 */
package com.fenlavia.safefolder.wifitransfer.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.fenlavia.safefolder.wifitransfer.R;
import com.fenlavia.safefolder.wifitransfer.base.BaseActivity;

public class HelpActivity extends BaseActivity {
    /**
     * Vertical container that receives one question/answer block per FAQ entry; it must be found
     * before createDynamicQueAns runs.
     */
    private LinearLayout liner_que_ans;

    @Override
    public void initView() {
        setContentView(R.layout.activity_help2);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The layout set in initView must contain a Toolbar with id toolbar; it becomes the
        // support action bar, which lets the up arrow below be shown.
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.help_faq));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initFragment() {
        super.initFragment();
    }

    /**
     * The up arrow arrives as android.R.id.home and closes this screen; other items fall through
     * to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        liner_que_ans=(LinearLayout)findViewById(R.id.liner_que_ans);
        // getSupportActionBar must already return the toolbar set in initActionBar, or this call
        // throws on null.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(getResources(), R.color.color_transfer, null)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect when the window draws the system bar
            // backgrounds, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(),R.color.color_transfer,null));
        }
        createDynamicQueAns();
    }

    public void createDynamicQueAns(){
        String[] questions;
        String[] answers;
        // Questions and answers are paired by index: answers needs at least as many entries as
        // questions or answers[i] throws, and any extra answers are ignored.
        questions= getResources().getStringArray(R.array.faq_que);
        answers= getResources().getStringArray(R.array.faq_ans);
        for(int i=0; i<questions.length; i++){
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayout=new LinearLayout(this);
            linearLayout.setLayoutParams(layoutParams);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            final TextView queText=new TextView(this);
            queText.setText(questions[i]);
            queText.setTextColor(getResources().getColor(R.color.dark_grey1));
            queText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            // setPadding takes raw pixels, so this is 16 px rather than 16 dp.
            queText.setPadding(16,16,16,16);

            final TextView ansText=new TextView(this);
            ansText.setText(answers[i]);
            ansText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            ansText.setPadding(16, 16, 16, 16);

            queText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.horizontal,0);

            // Toggles only this entry. A visible answer is hidden, the question returns to normal
            // type and the expand icon; a hidden one is shown with a bold italic question and the
            // collapse icon. Opening one entry leaves the others as they are.
            queText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(ansText.getVisibility() == View.VISIBLE){
                        ansText.setVisibility(View.GONE);
                        queText.setTypeface(null,Typeface.NORMAL);
                        queText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.horizontal,0);

                    }else{
                        ansText.setVisibility(View.VISIBLE);
                        queText.setTypeface(queText.getTypeface(), Typeface.BOLD_ITALIC);
                        queText.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.collapse_ic,0);

                    }
                }
            });

            View view=new View(this);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 2));
            view.setBackgroundColor(getResources().getColor(R.color.light_grey_1));
            view.setPadding(0, 2, 0, 2);
            // Answers start hidden, so the first tap on a question opens it.
            ansText.setVisibility(View.GONE);
            linearLayout.addView(queText);
            linearLayout.addView(ansText);
            linearLayout.addView(view);
            liner_que_ans.addView(linearLayout);
        }

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // A user-initiated leave, such as pressing home, finishes this activity and those below it
        // in the task that share its affinity.
        finishAffinity();
    }

    @Override
    protected void onPause() {

        // The activity finishes only when the pause comes with the screen off; ordinary pauses
        // keep it alive.
        if (screenOnOff(this)){
            finishAffinity();
        }

        super.onPause();
    }

    /**
     * Returns true when the device is not interactive, i.e. the screen is off. It uses
     * isInteractive on Lollipop and later and isScreenOn before that; both report false while the
     * screen is off.
     */
    public static boolean screenOnOff(Context context) {
        boolean screenOff = false;
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            screenOff = !powerManager.isInteractive();
        }else{
            screenOff = !powerManager.isScreenOn();
        }
        return screenOff;
    }
}
