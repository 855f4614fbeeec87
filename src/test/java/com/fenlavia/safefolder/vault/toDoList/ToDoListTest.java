/*
 * Robolectric tests that drive the to-do list from the home screen through its dialogs to the
 * reminder screen, then check three things: what the ORMLite DAO stored, which alarms the shadow
 * AlarmManager holds, and what the shadow NotificationManager posted. newItem, pickTime and
 * pickTomorrow click through the dialogs one at a time, each reading the dialog just opened from
 * ShadowDialog.getLatestDialog(). The static list field is shared state: newItem or a test sets
 * it, and stored() uses it as the context for the database helper, so a list screen must be opened
 * before stored() is called. The tests pick the time before the date and confirm the screen only
 * after both.
 */
package com.fenlavia.safefolder.vault.toDoList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.RingtoneManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenlavia.safefolder.vault.Flow;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.ToDoList;
import com.fenlavia.safefolder.vault.secureNotes.SecureNotesTest;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ToDoListTest {

    /**
     * The to-do list screen of the current test. Every test reassigns it before use, and stored()
     * needs it as a Context.
     */
    private static ToDoListActivity list;

    /** Home → to-do list → "+" → title → the item's reminder screen. */
    private static ReminderActivity newItem(String title) {
        // The item is created from a freshly opened list screen, so the new item is row 0 of that
        // list.
        list = Flow.open(Flow.home(), R.id.home_todo, ToDoListActivity.class);
        list.findViewById(R.id.todolist_fab).performClick();
        // The fab click shows the title dialog, which is therefore the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_txt_title)).setText(title);
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        return SecureNotesTest.editAndReturn(list, ReminderActivity.class);
    }

    private static List<ToDoList> stored() throws Exception {
        // queryForAll() returns the rows before the helper is released on the next line, so
        // callers can read the list after the release.
        List<ToDoList> all = OpenHelperManager.getHelper(list, DatabaseHelper.class).getTodoModelDao().queryForAll();
        // Balances the getHelper() call above, so repeated calls within one test don't leave the
        // helper held.
        OpenHelperManager.releaseHelper();
        return all;
    }

    private static void pickTime(ReminderActivity reminder, int hour) {
        reminder.findViewById(R.id.set_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Minute is fixed at 0, so pickTime(reminder, 10) means 10:00.
        time.updateTime(hour, 0);
        // Calling onClick with BUTTON_POSITIVE acts like pressing OK, which hands the chosen time
        // to the screen's listener.
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
    }

    /** Picks tomorrow in the date dialog and returns it. */
    private static Calendar pickTomorrow(ReminderActivity reminder) {
        Calendar tomorrow = Calendar.getInstance();
        // add() rolls the month and year as needed, for example 31 Dec becomes 1 Jan of the next
        // year. The returned calendar keeps the current time of day, so callers compare only the
        // date fields.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        reminder.findViewById(R.id.set_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        return tomorrow;
    }

    @Test
    public void addItemEmptyTitleErrorAndDelete() throws Exception {
        list = Flow.open(Flow.home(), R.id.home_todo, ToDoListActivity.class);
        list.findViewById(R.id.todolist_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing OK with an empty title must put an error on the field and store nothing.
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        assertEquals(list.getString(R.string.err_msg_reminder_title), ((EditText) dialog.findViewById(R.id.edit_txt_title)).getError().toString());
        assertEquals(0, stored().size());

        ((EditText) dialog.findViewById(R.id.edit_txt_title)).setText("Pay rent");
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        // A non-empty title is saved as soon as the dialog is confirmed, before the reminder
        // screen is used.
        assertEquals("Pay rent", stored().get(0).getTitle());
        ReminderActivity reminder = SecureNotesTest.editAndReturn(list, ReminderActivity.class);
        // The action bar shows the title upper-cased: "Pay rent" becomes "PAY RENT".
        assertEquals("PAY RENT", reminder.getSupportActionBar().getTitle().toString());

        // Deleting the only row after confirming leaves the table empty and shows the empty-state
        // view.
        SecureNotesTest.confirmDelete(SecureNotesTest.row(list, R.id.list_recycler_view, 0));
        assertEquals(0, stored().size());
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.todoList_empty).getVisibility());
    }

    @Test
    public void reminderSchedulesAlarmAndAlarmPostsNotification() throws Exception {
        ReminderActivity reminder = newItem("Dentist");
        ((EditText) reminder.findViewById(R.id.set_msg_reminder)).setText("Bring the card");
        ((CheckBox) reminder.findViewById(R.id.check_reminder)).setChecked(true);
        // The time is set before the date; together they put the alarm at 10:00 tomorrow.
        pickTime(reminder, 10);
        Calendar tomorrow = pickTomorrow(reminder);

        shadowOf(reminder).clickMenuItem(R.id.done_reminder);
        // Choosing done with the reminder box ticked saves the message and schedules an alarm.
        assertEquals(Activity.RESULT_OK, shadowOf(reminder).getResultCode());
        assertEquals("Bring the card", stored().get(0).getRemindertext());
        AlarmManager alarms = (AlarmManager) reminder.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Comparing day-of-year also works across a year end: if tomorrow is 1 Jan, both calendars
        // give day 1.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));

        // The alarm fires (the host has a default alarm sound): AlarmReceiver posts the reminder.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(reminder, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Sending the alarm's PendingIntent delivers it, and idling the main looper runs the
        // receiver. The media info registered above lets the shadow MediaPlayer prepare the
        // default alarm sound: 1000 ms long, with no preparation delay.
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) reminder.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        // The one notification carries the reminder message as its text and the item title as its
        // title. It is posted on the channel named in resources, and that channel is registered
        // with the manager.
        assertEquals(1, posted.size());
        assertEquals("Bring the card", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(reminder.getString(R.string.default_notification_channel_id), posted.get(0).getChannelId());
        assertNotNull(nm.getNotificationChannel(posted.get(0).getChannelId()));
        assertEquals("Dentist", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void reopenedItemKeepsItsStoredTimeForTheAlarm() throws Exception {
        // The item is first saved with the reminder box unticked.
        ReminderActivity reminder = newItem("Dentist");
        ((EditText) reminder.findViewById(R.id.set_msg_reminder)).setText("Bring the card");
        ((CheckBox) reminder.findViewById(R.id.check_reminder)).setChecked(false);
        pickTime(reminder, 10);
        Calendar tomorrow = pickTomorrow(reminder);
        SecureNotesTest.done(list, reminder, R.id.done_reminder);

        // Clicking the saved row reopens it. Ticking the box only now must schedule the alarm from
        // the stored date and time, 10:00 tomorrow.
        SecureNotesTest.row(list, R.id.list_recycler_view, 0).performClick();
        ReminderActivity reopened = SecureNotesTest.editAndReturn(list, ReminderActivity.class);
        ((CheckBox) reopened.findViewById(R.id.check_reminder)).setChecked(true);
        shadowOf(reopened).clickMenuItem(R.id.done_reminder);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) reopened.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void pickingADateCancelsTheWeeklyAlarms() throws Exception {
        ReminderActivity reminder = newItem("Gym");
        pickTime(reminder, 7);
        // With a time set, ticking Monday and Friday yields one scheduled alarm per day, so two.
        reminder.findViewById(R.id.set_week_repeat).performClick();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) days.findViewById(R.id.chkMonday)).setChecked(true);
        ((CheckBox) days.findViewById(R.id.chkFriday)).setChecked(true);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlarmManager alarms = (AlarmManager) reminder.getSystemService(Context.ALARM_SERVICE);
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        reminder.findViewById(R.id.set_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Confirming the date dialog, even with its initial date unchanged, must remove all weekly
        // alarms.
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void eachTickedRepeatDayIsStoredWithItsOwnWeeklyAlarm() throws Exception {
        ReminderActivity reminder = newItem("Gym");
        pickTime(reminder, 7);
        reminder.findViewById(R.id.set_week_repeat).performClick();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // All seven days are ticked, then Thursday is unticked, leaving six.
        int[] boxes = {R.id.chkSunday, R.id.chkMonday, R.id.chkTuesday, R.id.chkWednesday, R.id.chkThursday, R.id.chkFriday, R.id.chkSaturday};
        for (int box : boxes) {
            ((CheckBox) days.findViewById(box)).setChecked(true);
        }
        ((CheckBox) days.findViewById(R.id.chkThursday)).setChecked(false);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String repeat = stored().get(0).getRepeatTodo();
        // The stored repeat value names the ticked days. Passing it as the assertion message shows
        // it when the check fails.
        assertTrue(repeat, repeat.contains("Monday") && repeat.contains("Sunday") && !repeat.contains("Thursday"));

        // six weekly alarms, one on each ticked day at 7:00 within the coming week (past days next week)
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) reminder.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        Set<Integer> weekdays = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            // Each trigger lies after now and at most 7 days (604,800,000 ms) ahead. For example,
            // if it is already past 7:00 on a Monday, the Monday alarm goes to next Monday at
            // 7:00.
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 7 * 86400000L);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
            weekdays.add(at.get(Calendar.DAY_OF_WEEK));
        }
        // Six alarms on six distinct weekdays proves one alarm per ticked day, with no duplicates
        // and none on Thursday.
        assertEquals(6, alarms.size());
        assertEquals(6, weekdays.size());
        assertFalse(weekdays.contains(Calendar.THURSDAY));
    }

    @Test
    public void repeatDaysNeedATimeFirst() throws Exception {
        // No time is picked before the repeat days are confirmed.
        ReminderActivity reminder = newItem("Gym");
        reminder.findViewById(R.id.set_week_repeat).performClick();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) days.findViewById(R.id.chkMonday)).setChecked(true);
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // android.R.id.message is the AlertDialog's message view. It must ask for a time first,
        // and no repeat value may be stored.
        assertEquals(reminder.getString(R.string.please_set_time_first), ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertEquals(null, stored().get(0).getRepeatTodo());
    }
}
