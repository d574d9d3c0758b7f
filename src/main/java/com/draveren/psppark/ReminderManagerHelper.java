/*
 * Schedules and cancels exact alarms that start ReminderService ten minutes before a parked lot's
 * end time, reading lots from ParkingDatabase. scheduleReminders and cancelReminder both query
 * findLots, then turn each card into a PendingIntent through buildPendingIntent. Scheduling hands
 * it to scheduleAlarm, while cancelling passes an equal one to AlarmManager.cancel. As a
 * BroadcastReceiver it reruns scheduling for record id 0 on every broadcast it receives, and the
 * static fields are scratch state that every schedule or cancel call rewrites.
 */
package com.draveren.psppark;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.draveren.psppark.services.ReminderService;

import app.database.ParkingDatabase;
import app.model.ContactCard;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReminderManagerHelper extends BroadcastReceiver {

    /**
     * Each call replaces these values, so they describe only the latest call.
     */
    public static ParkingDatabase dbHelper;
    public static String currentTime;
    public static String reminderWindowStart;

    public static void scheduleReminders(Context context, long lotRecordId, String lotType, String cardRfid) {

        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
        // In this fixed-width, largest-field-first format, text order matches time order. Stored
        // end times in contactCard.parkEnd must use it.
        SimpleDateFormat dfTime = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

        Calendar calendar = Calendar.getInstance();
        currentTime = dfTime.format(calendar.getTime());

        // Window start is now minus ten minutes: now 14:30:00 gives 14:20:00 on the same day.
        calendar.add(Calendar.MINUTE, -10);
        reminderWindowStart = dfTime.format(calendar.getTime());

        dbHelper = new ParkingDatabase(context);
        try {
            dbHelper.openDatabase();
        } catch (IOException ioe) {
            // A database that cannot be opened aborts with an Error instead of returning, so no
            // alarm is touched.
            throw new Error("Unable to open readwrite db");
        }

        List<ContactCard> contacts = dbHelper.findLots(reminderWindowStart, lotRecordId);
        // The database is closed before the loop; only the returned cards are used afterwards.
        dbHelper.close();

        if (contacts != null) {

            for (ContactCard contactCard : contacts) {
                if (contactCard.reminder) {
                    Date dateParkEnd = null;
                    Date dateNow = null;

                    try {
                        dateParkEnd = dfTime.parse(contactCard.parkEnd);
                        // Parsing the formatted now back drops milliseconds, so both sides compare
                        // at whole seconds.
                        dateNow = dfTime.parse(currentTime);
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }

                    if (dateParkEnd.compareTo(dateNow) > 0) {
                        Calendar calendarParkEnd = Calendar.getInstance();
                        calendarParkEnd.setTime(dateParkEnd);
                        calendarParkEnd.add(Calendar.MINUTE, -10);

                        // The alarm time is parkEnd minus ten minutes and is set only if it is
                        // still in the future. Example: now 10:00 with parkEnd 10:30 gives an
                        // alarm at 10:20; parkEnd 10:05 gives 09:55, already past, so no alarm is
                        // set.
                        if (calendarParkEnd.getTime().compareTo(dateNow) > 0) {
                            PendingIntent sender = buildPendingIntent(context, contactCard, lotType, cardRfid);

                            scheduleAlarm(context, calendarParkEnd, sender);
                        }
                    }
                }
            }
        }
    }

    public static PendingIntent buildPendingIntent(Context context, ContactCard contactCard, String lotType, String cardRfid) {
        Intent intent = new Intent(context, ReminderService.class);

        // These extras reach ReminderService when the alarm fires.
        intent.putExtra("ID", contactCard.id);
        intent.putExtra("MAJLIS", contactCard.majlis);
        intent.putExtra("DATEAPP", contactCard.lotDate);
        intent.putExtra("LOTID", contactCard.lotId);
        intent.putExtra("VEHNO", contactCard.vehicleNo);
        intent.putExtra("TAMMATTIME", contactCard.parkEnd);
        intent.putExtra("LOTTYPE", lotType);
        intent.putExtra("CARDRFID", cardRfid);
        intent.putExtra("ZONEID", contactCard.zoneId);

        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // The action and request code both come from id. Rebuilding for the same card
        // yields an equal PendingIntent, which FLAG_UPDATE_CURRENT refreshes and cancel matches.
        // The int cast keeps only the low 32 bits, but the full value in the action keeps intents
        // distinct.
        intent.setAction(String.valueOf(contactCard.id));

        return PendingIntent.getService(context, (int)contactCard.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The NewApi lint warning is suppressed because each newer AlarmManager call sits behind an
     * SDK check.
     */
    @SuppressLint("NewApi")
    public static void scheduleAlarm(Context context, Calendar calendar, PendingIntent sender) {
        int sdkInt = Build.VERSION.SDK_INT;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Before KitKat, set fires at the exact time; from KitKat set may be batched, so setExact
        // is used, and from M setExactAndAllowWhileIdle also fires while the device is idle in
        // Doze.
        if (sdkInt < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        } else {
            if (Build.VERSION_CODES.KITKAT <= sdkInt && sdkInt < Build.VERSION_CODES.M) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
            } else {
                // In this branch sdkInt is already at least M, so this check always passes.
                if (sdkInt >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
                }
            }
        }
    }

    public static void cancelReminder(Context context, long lotRecordId, String lotType, String cardRfid) {

        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dfTime = new SimpleDateFormat("yyyyMMdd HH:mm:ss");

        Calendar calendar = Calendar.getInstance();
        currentTime = dfTime.format(calendar.getTime());

        dbHelper = new ParkingDatabase(context);
        try{
            dbHelper.openDatabase();
        }catch(IOException ioe){
            throw new Error("Unable to open readwrite db");
        }

        // Queries with the current time, not the ten-minute-back window used when scheduling.
        List<ContactCard> contacts = dbHelper.findLots(currentTime, lotRecordId);
        dbHelper.close();

        if (contacts != null) {
            // the lot's reminder flag may already be cleared (an extended parking): its alarm goes all the same
            for (ContactCard contactCard : contacts) {
                // Extras play no part in PendingIntent matching; the service class, the action and
                // the request code built from the card id decide which alarm is cancelled, so
                // differing lotType or cardRfid values still match.
                PendingIntent sender = buildPendingIntent(context, contactCard, lotType, cardRfid);

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(sender);
            }
        }
    }

    // Reschedules the reminder alarms from the database contents
    @Override
    public void onReceive(Context context, Intent intent) {
        // Rescheduling here passes lotRecordId 0 and empty strings, so these alarms carry empty LOTTYPE
        // and CARDRFID extras.
        scheduleReminders(context, 0, "", "");
    }
}
