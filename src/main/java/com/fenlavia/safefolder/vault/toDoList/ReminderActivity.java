package com.fenlavia.safefolder.vault.toDoList;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.ToDoList;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.receiver.AlarmReceiver;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class ReminderActivity extends BaseActivity {
    private static final String TAG = ReminderActivity.class.getSimpleName();
    /**
     * These labels both show the current choice and open its picker or dialog when tapped.
     */
    TextView setDate;
    TextView setTime;
    TextView setRepeat;
    private CheckBox chkReminder;
    private EditText setReminderText;
    private ToDoList todoList;
    /**
     * Calendar-style values for the reminder moment. month is zero-based and hour comes from
     * HOUR_OF_DAY (0-23). They stay 0 until loaded from the item or set by a picker.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    /**
     * Becomes true only after a time is picked in this session's TimePickerDialog. The repeat
     * dialog refuses to schedule without it, and save uses it to decide on the snackbar.
     */
    private boolean timerflag = false;
    private AlarmManager alarmManager;
    private DatabaseHelper dbHelper;
    /**
     * Reassigned on every opening of the repeat dialog, so they always point at the boxes of the
     * newest dialog view.
     */
    CheckBox chkSunday;
    CheckBox chkMonday;
    CheckBox chkTuesday;
    CheckBox chkWednesday;
    CheckBox chkThursday;
    CheckBox chkFriday;
    CheckBox chksaturday;
    /**
     * PendingIntents for Monday (operation) through Saturday (operation5), and Sunday
     * (operation6). Each uses request code -(id * 10 + day). For item id 3 and Monday
     * (Calendar.MONDAY is 2), that is -(30 + 2) = -32.
     */
    private PendingIntent operation;
    private PendingIntent operation1;
    private PendingIntent operation2;
    private PendingIntent operation3;
    private PendingIntent operation4;
    private PendingIntent operation5;
    private PendingIntent operation6;
    CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        // Gives the action bar the gradient background used by this screen.
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        // Status bar colouring needs API 21, which is where setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= 21) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
            }
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().getSerializableExtra("todoListId") != null) {
            todoList = (ToDoList) getIntent().getSerializableExtra("todoListId");
            getSupportActionBar().setTitle(todoList.getTitle().toUpperCase());
        }

        chkReminder = findViewById(R.id.check_reminder);

        setReminderText = findViewById(R.id.set_msg_reminder);
        // The alarm service is looked up once and reused for every set and cancel in this
        // activity.
        alarmManager = (AlarmManager) getBaseContext().getSystemService(Context.ALARM_SERVICE);
        setTimeMethod();

        setDateMethod();

        setRepeatDays();

        setReminderTextMethod();

        // The checkbox state comes from a shared preference, not from the item, so it is the same
        // for every to-do item.
        chkReminder.setChecked(PrefUtils.getPrefReminderTrue(ReminderActivity.this));
        chkReminder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed limits the write to changes made by touch, so changes made in code do
                // not rewrite the preference.
                if (buttonView.isPressed()) {
                    PrefUtils.setPrefReminderTrue(ReminderActivity.this, isChecked);
                }
            }
        });

        // This layout is the anchor for the Snackbar shown on save.
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        createAnalyticsEvent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reminder_menu, menu);
        // Posting the tutorial defers it past the current message, so the inflated done item can
        // have a view by the time findViewById targets it.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShowcaseConfig config = new ShowcaseConfig();
                config.setDelay(500); // half second between each showcase view

                // The sequence id lets the showcase library remember that this tutorial was shown,
                // so it is not repeated once completed.
                MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(ReminderActivity.this, "sequence_09");

                sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
                    @Override
                    public void onShow(MaterialShowcaseView itemView, int position) {
                    }
                });

                sequence.setConfig(config);

                // The three steps run in order: reminder checkbox, message field, then the done
                // icon.
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(ReminderActivity.this)
                        .setTarget(chkReminder)
                        .setContentText("You can turn on reminder when time is set.")
                        .setMaskColour(ResourcesCompat.getColor(getResources(), R.color.color_light_black, null))
                        .setDismissOnTouch()
                        .build());
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(ReminderActivity.this)
                        .setTarget(setReminderText)
                        .setContentText("You can write your reminder message.")
                        .setMaskColour(ResourcesCompat.getColor(getResources(), R.color.color_light_black, null))
                        .setDismissOnTouch()
                        .withRectangleShape()
                        .build());

                View menuItem = findViewById(R.id.done_reminder);
                sequence.addSequenceItem(new MaterialShowcaseView.Builder(ReminderActivity.this)
                        .setTarget(menuItem)
                        .setContentText("Click \"\u2714\" icon to save your reminder. ")
                        .setMaskColour(ResourcesCompat.getColor(getResources(), R.color.color_light_black, null))
                        .setDismissOnTouch()
                        .build());

                sequence.start();
            }
        });

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Save path: validate, persist the message, optionally set a one-off alarm, then close
            // if the item has a date or repeat days.
            case R.id.done_reminder:
                // With an empty message nothing is saved; isEmptyValidation has already flagged
                // the field.
                if (isEmptyValidation()) {
                    createNewReminderText();
                    if (chkReminder.isChecked()) {
                        // The target moment is today's calendar with the stored time, then the
                        // stored date. If no date was ever set, year, month and day are 0, so the
                        // moment lies far in the past and no alarm is set.
                        Calendar calNow = Calendar.getInstance();
                        Calendar calSet = (Calendar) calNow.clone();

                        calSet.set(Calendar.HOUR_OF_DAY, hour);
                        calSet.set(Calendar.MINUTE, minute);
                        calSet.set(Calendar.SECOND, (int) second);

                        // Setting the date after the time leaves the hour, minute and second
                        // fields untouched.
                        calSet.set(year, month, day);

                        long calendar = calSet.getTimeInMillis();

                        // Only future moments are scheduled. A past moment gives no toast and no
                        // alarm.
                        if (calendar > System.currentTimeMillis()) {
                            createNewReminderText();

                            Toast.makeText(ReminderActivity.this, R.string.alarm_set, Toast.LENGTH_LONG).show();

                            Intent i1 = new Intent(ReminderActivity.this, AlarmReceiver.class);
                            i1.putExtra("todoListId", todoList);
                            // The request code is the item id. FLAG_UPDATE_CURRENT refreshes the
                            // extras of an existing PendingIntent, and AlarmManager.set with an
                            // equal PendingIntent replaces that item's earlier one-off alarm.
                            PendingIntent pi = PendingIntent.getBroadcast(
                                    ReminderActivity.this, todoList.getId(), i1, PendingIntent.FLAG_UPDATE_CURRENT
                            );

                            // RTC_WAKEUP measures wall-clock time and wakes the device when the
                            // alarm fires.
                            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar, pi);
                        }
                    }

                    // The snackbar is skipped only when a time was picked this session and the
                    // item has a date or a repeat string.
                    if ((timerflag && todoList.getDateTodo() != null) || (timerflag && todoList.getRepeatTodo() != null)) {

                    }  else{
                        Snackbar.make(coordinatorLayout, "Set reminder date or time or day", Snackbar.LENGTH_LONG).show();
                    }
                    // The activity returns RESULT_OK with "reminder_action" set to true and closes
                    // only when the item has a date or repeat days. Otherwise the screen stays
                    // open.
                    if ((todoList.getDateTodo() != null || todoList.getRepeatTodo() != null )&& (setReminderText.getText() != null || todoList.getRemindertext() != null)) {
                        Intent resultIntent = new Intent();
                        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        resultIntent.putExtra("reminder_action", true);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }
                }
                // Selections are passed on to the superclass so it can handle the up button and
                // other items.
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the stored time or a placeholder, loads the time fields from the stored millis, and
     * wires the time picker.
     */
    private void setTimeMethod() {
        setTime = findViewById(R.id.set_time);

        // With no stored time the label shows the placeholder and the time fields keep their
        // defaults.
        if (todoList != null && todoList.getTimeTodo() == null) {
            setTime.setText(R.string.set_time);

        } else {
            // The stored millis are turned into local hour, minute and second, so a later save
            // reuses the stored time without reopening the picker.
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(todoList.getTimeTodo());
            hour = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
            second = now.get(Calendar.SECOND);
            Date date = new Date(todoList.getTimeTodo());
            // hh is 12-hour, and a appends the AM/PM marker, giving text such as "02:05:00 PM".
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
            String setTimeText = sdf.format(date);
            setTime.setText("" + setTimeText);
        }

        setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens at the current time. The fields are overwritten with "now" even
                // if the dialog is then cancelled.
                Calendar mcurrentTime = Calendar.getInstance();
                hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                minute = mcurrentTime.get(Calendar.MINUTE);
                second = mcurrentTime.get(Calendar.SECOND);
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(ReminderActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        timerflag = true;
                        // The picked time is placed on today's date. second keeps the value read
                        // when the dialog opened, because the picker returns only hour and minute.
                        Calendar now = Calendar.getInstance();
                        hour = selectedHour;
                        minute = selectedMinute;
                        now.set(Calendar.HOUR_OF_DAY, hour);
                        now.set(Calendar.MINUTE, minute);
                        now.set(Calendar.SECOND, (int) second);
                        Date date = new Date(now.getTimeInMillis());
                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
                        String setTimeText = sdf.format(date);
                        // The new time is changed only on the in-memory item here. It reaches the
                        // database when createNewReminderText updates the row.
                        todoList.setTimeTodo(now.getTimeInMillis());

                        setTime.setText(setTimeText);
                    }
                }, hour, minute, false);
                mTimePicker.show();

            }
        });
    }

    /**
     * Shows the stored one-off date or a placeholder and wires the date picker.
     */
    private void setDateMethod() {
        setDate = findViewById(R.id.set_date);
        setRepeat = findViewById(R.id.set_week_repeat);

        // A positive dateTodo means a one-off date. addday and removeday store -1 to mark repeat
        // mode, which lands in the placeholder branch.
        if (todoList.getDateTodo() != null && todoList.getDateTodo() > 0) {
            Calendar cal = Calendar.getInstance();
            Date date = new Date(todoList.getDateTodo());
            cal.setTime(date);
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
            // MM prints the month as 1 to 12, while the month field above stays zero-based.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String dateString = sdf.format(date);
            setDate.setText(dateString);
            // With a one-off date the in-memory repeat value is reset to the "no" string, so the
            // repeat label and the date do not both appear set.
            todoList.setRepeatTodo(getString(R.string.no));

        } else {
            setDate.setText(R.string.set_date);
        }
        setDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on today. year, month and day are overwritten before the user
                // picks.
                Calendar mcurrentDate = Calendar.getInstance();
                year = mcurrentDate.get(Calendar.YEAR);
                month = mcurrentDate.get(Calendar.MONTH);
                day = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker;
                mDatePicker = new DatePickerDialog(ReminderActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datepicker, int selectedyear,
                                          int selectedmonth, int selectedday) {
                        Calendar c = Calendar.getInstance();
                        year = selectedyear;
                        month = selectedmonth;
                        day = selectedday;
                        // c keeps the current time of day, so the stored date millis include it.
                        // The alarm on save uses only the year, month and day fields.
                        c.set(year, month, day);
                        Date date = new Date(c.getTimeInMillis());
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        String dateString = sdf.format(date);
                        // The date is set before clearRepeatDays, which cancels all weekly alarms
                        // and writes the "no" repeat value.
                        todoList.setDateTodo(c.getTimeInMillis());
                        clearRepeatDays();
                        // Picking a date clears the weekly repeat days and resets the repeat label to "no".
                        if (setDate.isClickable()) {
                            setRepeat.setEnabled(true);
                            setRepeat.setText(R.string.no);
                        }
                        setDate = findViewById(R.id.set_date);
                        setDate.setText(dateString);
                    }
                }, year, month, day);
                mDatePicker.show();
            }
        });
    }


    /**
     * Cancels every weekly alarm of this item and stores the "no" repeat value. The loop runs from
     * SUNDAY (1) to SATURDAY (7), giving the same request codes as the repeat dialog; for id 4
     * these are -41 to -47.
     */
    private void clearRepeatDays() {
        Intent intent = new Intent(ReminderActivity.this, AlarmReceiver.class);
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            // PendingIntent matching ignores extras, so this bare intent for AlarmReceiver with
            // the same request code matches the alarms set with the selected_day extra.
            alarmManager.cancel(PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + d), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        todoList.setRepeatTodo(getString(R.string.no));
        try {
            // Only the repeatTodo column is updated. A database failure is printed and the
            // in-memory value stays changed.
            final UpdateBuilder<ToDoList, Integer> updateBuilder = getHelper().getTodoModelDao().updateBuilder();
            updateBuilder.where().eq("id", todoList.getId());
            updateBuilder.updateColumnValue("repeatTodo", todoList.getRepeatTodo());
            updateBuilder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the stored repeat days or the "no" text, and opens the weekday dialog on tap.
     */
    private void setRepeatDays() {
        setDate = findViewById(R.id.set_date);
        setRepeat = findViewById(R.id.set_week_repeat);
        if (todoList.getRepeatTodo() == null) {
            setRepeat.setText(R.string.no);
        } else {
            setRepeat.setText(todoList.getRepeatTodo());
        }

        setRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = ReminderActivity.this;
                LayoutInflater inflater = LayoutInflater.from(context);
                // A fresh dialog view is inflated on each tap, so every box starts unchecked and
                // is ticked from the stored string.
                final View subView = inflater.inflate(R.layout.repeat_dialog, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReminderActivity.this);
                alertDialogBuilder.setView(subView);

                chkSunday = subView.findViewById(R.id.chkSunday);
                chkMonday = subView.findViewById(R.id.chkMonday);
                chkTuesday = subView.findViewById(R.id.chkTuesday);
                chkWednesday = subView.findViewById(R.id.chkWednesday);
                chkThursday = subView.findViewById(R.id.chkThursday);
                chkFriday = subView.findViewById(R.id.chkFriday);
                chksaturday = subView.findViewById(R.id.chkSaturday);

                if (todoList.getRepeatTodo() != null) {
                    // Matching is exact and case-sensitive against these English day names. A
                    // trailing comma in the stored text yields no extra entry, because split drops
                    // trailing empty strings.
                    String values[] = todoList.getRepeatTodo().split(",");
                    for (String s : values) {
                        if (s.equals("Sunday")) {
                            chkSunday.setChecked(true);
                        }
                        if (s.equals("Monday")) {
                            chkMonday.setChecked(true);
                        }
                        if (s.equals("Tuesday")) {
                            chkTuesday.setChecked(true);
                        }
                        if (s.equals("Wednesday")) {
                            chkWednesday.setChecked(true);
                        }
                        if (s.equals("Thursday")) {
                            chkThursday.setChecked(true);
                        }
                        if (s.equals("Friday")) {
                            chkFriday.setChecked(true);
                        }
                        if (s.equals("Saturday")) {
                            chksaturday.setChecked(true);
                        }
                    }
                }

                alertDialogBuilder
                        .setPositiveButton(R.string.done_message,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Each box's own state decides: addday adds a checked
                                        // day, removeday drops an unchecked one.
                                        if (timerflag) {

                                            createNewReminderText();
                                            // One intent and one bundle serve all seven days. Each
                                            // day sets selected_day just before its getBroadcast
                                            // call, and FLAG_UPDATE_CURRENT puts those extras into
                                            // that day's PendingIntent.
                                            final Intent intent = new Intent(ReminderActivity.this, AlarmReceiver.class);
                                            intent.putExtra("todoListId", todoList);
                                            final Bundle bundle = new Bundle();

                                            if (chkMonday.isChecked()) {
                                                bundle.putInt("selected_day", Calendar.MONDAY);
                                                intent.putExtras(bundle);

                                                // Each day has its own request code, so each gets
                                                // its own PendingIntent; negative, so none meets
                                                // the one-off alarm's code (the item id).
                                                operation = PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + Calendar.MONDAY), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                                addday(Calendar.MONDAY, chkMonday.getText().toString(), chkMonday.isChecked(), todoList, operation);

                                            } else {
                                                bundle.putInt("selected_day", Calendar.MONDAY);
                                                intent.putExtras(bundle);

                                                operation = PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + Calendar.MONDAY), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                removeday(Calendar.MONDAY, chkMonday.getText().toString(), chkMonday.isChecked(), todoList, operation);
                                            }

                                            if (chkTuesday.isChecked()) {
                                                bundle.putInt("selected_day", Calendar.TUESDAY);
                                                intent.putExtras(bundle);

                                                operation1 = PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + Calendar.TUESDAY), intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                                addday(Calendar.TUESDAY, chkTuesday.getText().toString(), chkTuesday.isChecked(), todoList, operation1);
                                            } else {
                                                bundle.putInt("selected_day", Calendar.TUESDAY);
                                                intent.putExtras(bundle);

                                                operation1 = PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + Calendar.TUESDAY), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                removeday(Calendar.TUESDAY, chkTuesday.getText().toString(), chkTuesday.isChecked(), todoList, operation1);
                                            }

                                            if (chkWednesday.isChecked()) {
                                                bundle.putInt("selected_day", Calendar.WEDNESDAY);
                                                intent.putExtras(bundle);

                                                operation2 = PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + Calendar.WEDNESDAY), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                addday(Calendar.WEDNESDAY, chkWednesday.getText().toString(), chkWednesday.isChecked(), todoList, operation2);
                                            } else {
                                                bundle.putInt("selected_day", Calendar.WEDNESDAY);
                                                intent.putExtras(bundle);

                                                operation2 = PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + Calendar.WEDNESDAY), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                removeday(Calendar.WEDNESDAY, chkWednesday.getText().toString(), chkWednesday.isChecked(), todoList, operation2);
                                            }

                                            if (chkThursday.isChecked()) {
                                                bundle.putInt("selected_day", Calendar.THURSDAY);
                                                intent.putExtras(bundle);

                                                operation3 = PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + Calendar.THURSDAY), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                addday(Calendar.THURSDAY, chkThursday.getText().toString(), chkThursday.isChecked(), todoList, operation3);
                                            } else {
                                                bundle.putInt("selected_day", Calendar.THURSDAY);
                                                intent.putExtras(bundle);

                                                operation3 = PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + Calendar.THURSDAY), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                removeday(Calendar.THURSDAY, chkThursday.getText().toString(), chkThursday.isChecked(), todoList, operation3);
                                            }
                                            if (chkFriday.isChecked()) {
                                                bundle.putInt("selected_day", Calendar.FRIDAY);
                                                intent.putExtras(bundle);

                                                operation4 = PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + Calendar.FRIDAY), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                addday(Calendar.FRIDAY, chkFriday.getText().toString(), chkFriday.isChecked(), todoList, operation4);
                                            } else {
                                                bundle.putInt("selected_day", Calendar.FRIDAY);
                                                intent.putExtras(bundle);

                                                operation4 = PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + Calendar.FRIDAY), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                removeday(Calendar.FRIDAY, chkFriday.getText().toString(), chkFriday.isChecked(), todoList, operation4);
                                            }
                                            if (chksaturday.isChecked()) {
                                                bundle.putInt("selected_day", Calendar.SATURDAY);
                                                intent.putExtras(bundle);

                                                operation5 = PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + Calendar.SATURDAY), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                addday(Calendar.SATURDAY, chksaturday.getText().toString(), chksaturday.isChecked(), todoList, operation5);
                                            } else {
                                                bundle.putInt("selected_day", Calendar.SATURDAY);
                                                intent.putExtras(bundle);

                                                operation5 = PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + Calendar.SATURDAY), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                removeday(Calendar.SATURDAY, chksaturday.getText().toString(), chksaturday.isChecked(), todoList, operation5);
                                            }
                                            if (chkSunday.isChecked()) {
                                                bundle.putInt("selected_day", Calendar.SUNDAY);
                                                intent.putExtras(bundle);
                                                operation6 = PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + Calendar.SUNDAY), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                addday(Calendar.SUNDAY, chkSunday.getText().toString(), chkSunday.isChecked(), todoList, operation6);
                                            } else {
                                                bundle.putInt("selected_day", Calendar.SUNDAY);
                                                intent.putExtras(bundle);

                                                operation6 = PendingIntent.getBroadcast(ReminderActivity.this, -(todoList.getId() * 10 + Calendar.SUNDAY), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                removeday(Calendar.SUNDAY, chkSunday.getText().toString(), chkSunday.isChecked(), todoList, operation6);
                                            }
                                            // After the repeat days are saved, the date label
                                            // returns to its placeholder, matching the -1 date
                                            // that addday and removeday store.
                                            if (setRepeat.isClickable()) {
                                                setDate.setEnabled(true);
                                                setDate.setText(R.string.set_date);
                                            }
                                        } else {

                                            new AlertDialog.Builder(ReminderActivity.this)
                                                    .setTitle(R.string.delete_title)
                                                    .setMessage(R.string.please_set_time_first)

                                                    // The dialog is automatically dismissed when a dialog button is clicked.
                                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                        }
                                                    })
                                                    .show();
                                        }

                                    }
                                })
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        // Cancel closes the dialog and leaves the stored days and
                                        // alarms unchanged.
                                        dialog.dismiss();

                                    }

                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }

        });

    }

    /**
     * This rebuilds the day list from the stored string and adds msg only when status is true and
     * msg is not already listed. It then saves the list, updates the label, and sets a weekly
     * alarm from that day's next occurrence.
     */
    private void addday(int calendarDay, String msg, Boolean status, ToDoList s, PendingIntent operation) {
        // A null or empty repeat string gives an empty list.
        ArrayList<String> al = new ArrayList<>();
        if (!TextUtils.isEmpty(s.getRepeatTodo())) {
            al = new ArrayList<>(Arrays.asList(s.getRepeatTodo().split(",")));
        }
        // The contains check keeps a day already stored from being added twice.
        if (status && !al.contains(msg)) {
            al.add(msg);

        }


        // The list is joined with trimmed entries and a trailing comma, which is then cut off. For
        // stored "No" and msg "Monday": "No,Monday," becomes "No,Monday", then "Monday". An empty
        // list gives str null and the "no" label.
        StringBuilder sb = new StringBuilder();
        for (String stringWrite : al) {
            sb.append(stringWrite.trim()).append(",");
        }

        String str = null;
        if (sb.toString().endsWith(",")) {
            str = sb.toString().substring(0, sb.toString().length() - 1);
        }

        // Drop the leading "No" placeholder once a real day is selected
        if (str != null && str.startsWith("No,")) {
            str = str.substring(3);

        }
        if (str != null) {
            setRepeat.setText(str);
        } else {
            setRepeat.setText(R.string.no);
        }
        try {
            final UpdateBuilder<ToDoList, Integer> updateBuilder = getHelper().getTodoModelDao().updateBuilder();
            updateBuilder.where().eq("id", s.getId());
            // The database gets the joined text with its trailing comma and any leading
            // placeholder, while the in-memory item gets str at the next steps. Both forms split
            // to the same days.
            updateBuilder.updateColumnValue("repeatTodo", sb.toString());
            updateBuilder.update();
            s.setRepeatTodo(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 switches the item to repeat mode, which setDateMethod shows as no date.
        todoList.setDateTodo(-1L);
        todoList.setRepeatTodo(str);
        if (todoList.getRepeatTodo() == null) {
            setRepeat.setText(R.string.no);
        }

        // Setting DAY_OF_WEEK stays inside the current calendar week, whose first day depends on
        // the locale. On a Wednesday in a Sunday-first locale, MONDAY gives the past Monday, so
        // a day already past takes the same day next week.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, calendarDay);

        // The time fields hold the last picked time. addday runs only after a pick, because the
        // dialog requires timerflag.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, 0);

        if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
            cal.add(Calendar.DAY_OF_MONTH, 7);
        }
        Toast.makeText(ReminderActivity.this, R.string.alarm_set, Toast.LENGTH_LONG).show();
        // The interval is 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, one week, which fits in an
        // int. setRepeating with an equal PendingIntent replaces that day's earlier alarm.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), 1000 * 60 * 60 * 24 * 7, operation);

    }

    /**
     * This mirrors addday for unchecked days. It rewrites the stored day list and the label, and
     * cancels that day's alarm.
     */
    private void removeday(int calendarDay, String msg, Boolean status, ToDoList s, PendingIntent operation) {
        ArrayList<String> al = new ArrayList<>();
        if (!TextUtils.isEmpty(s.getRepeatTodo())) {
            al = new ArrayList<>(Arrays.asList(s.getRepeatTodo().split(",")));
        }
        // remove drops the first equal entry. Unlike addday, no "No," prefix is stripped here.
        if (!status && al.contains(msg)) {
            al.remove(msg);

        }

        // The same join as addday. For stored "Monday,Friday" with Friday unchecked, this gives
        // "Monday," in the database and "Monday" in memory.
        StringBuilder sb = new StringBuilder();
        for (String stringWrite : al) {
            sb.append(stringWrite.trim()).append(",");
        }

        String str = null;
        if (sb.toString().endsWith(",")) {
            str = sb.toString().substring(0, sb.toString().length() - 1);
        }

        if (str != null) {
            setRepeat.setText(str);
        } else {
            setRepeat.setText(R.string.no);
        }
        try {
            final UpdateBuilder<ToDoList, Integer> updateBuilder = getHelper().getTodoModelDao().updateBuilder();
            updateBuilder.where().eq("id", s.getId());
            updateBuilder.updateColumnValue("repeatTodo", sb.toString());
            updateBuilder.update();
            s.setRepeatTodo(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        todoList.setDateTodo(-1L);
        todoList.setRepeatTodo(str);
        if (todoList.getRepeatTodo() == null) {
            setRepeat.setText(R.string.no);
        }
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, calendarDay);

        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);
        cal.set(Calendar.MILLISECOND, 0);
        // The cancel matches the alarm addday set for this day, since the component and request
        // code are the same.
        alarmManager.cancel(operation);

    }

    private void setReminderTextMethod() {
        // Shows the stored message with the caret placed after its last character.
        setReminderText.setText(todoList.getRemindertext());
        setReminderText.setSelection(setReminderText.getText().length());
    }

    /**
     * Copies the field into the item and updates the whole row, which also saves any time or date
     * changes made on the object. Failures are only printed, and the method returns true in every
     * case.
     */
    private boolean createNewReminderText() {
        String str = setReminderText.getText().toString();
        todoList.setRemindertext(str);
        Dao<ToDoList, Integer> todoDaoDao = getHelper().getTodoModelDao();
        try {
            todoDaoDao.update(todoList);
        } catch (SQLException | java.sql.SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean isEmptyValidation() {

        // Only a completely empty field fails. Text made only of spaces passes.
        if (setReminderText.getText().toString().isEmpty()) {
            setReminderText.setError(getString(R.string.err_msg_reminder));
            setReminderText.requestFocus();
            setReminderText.addTextChangedListener(reminderWatcher);
            return false;
        }

        return true;
    }

    /**
     * Keeps the error shown by setting it again before each edit, and drops focus from the field
     * after each change.
     */
    private final TextWatcher reminderWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            setReminderText.setError(getString(R.string.err_msg_reminder));
            setReminderText.requestFocus();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {


            setReminderText.clearFocus();

        }
    };

    /**
     * The helper is created on first use and kept until onDestroy. OpenHelperManager counts
     * getHelper and releaseHelper calls, so each get here is paired with one release.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is released only if it was fetched, keeping the count balanced.
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving the screen with the home button finishes this activity and every activity below
        // it in the task.
        finishAffinity();
    }
    @Override
    protected void onPause() {

        // When Utility.screenOnOff returns true, the whole task is finished as this screen pauses.
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    /**
     * Records a "Screen" event named after this screen with view set to "true". The model is
     * handed to AnalyticsTrackerManager's constructor.
     */
    public void createAnalyticsEvent() {
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("ReminderActivity");
        Map<String, String> eventProperties = new HashMap<String, String>();
        eventProperties.put("view", "true");
        trackerModel.setEvent_properties(eventProperties);
        new AnalyticsTrackerManager(this, trackerModel);
    }
}
