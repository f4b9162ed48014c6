/*
 * Adds an event with an alert to the device calendar through the calendar content provider. It
 * takes the first calendar id found, inserts the event, then inserts a reminder tied to the new
 * event's id. Any exception, such as one from a missing permission, ends in false.
 */
package com.belrefen.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

/**
 * 系统日历提醒
 */
public final class ScheduleUtil {

	/** 在第一个日历账户中加一个从 startMillis 开始、一小时长的事件，并在开始时提醒；没有日历或没有权限时返回 false */
	public static boolean addCalendarEvent(Context context, String title, String description, long startMillis) {
		try {
			long calendarId;
			Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
					new String[] { CalendarContract.Calendars._ID }, null, null, null);
			if (cursor == null) {
				return false;
			}
			try {
				if (!cursor.moveToFirst()) {
					return false;
				}
				calendarId = cursor.getLong(0);
			} finally {
				cursor.close();
			}
			ContentValues event = new ContentValues();
			event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
			event.put(CalendarContract.Events.TITLE, title);
			event.put(CalendarContract.Events.DESCRIPTION, description);
			event.put(CalendarContract.Events.DTSTART, startMillis);
			event.put(CalendarContract.Events.DTEND, startMillis + 60 * 60 * 1000L);
			event.put(CalendarContract.Events.HAS_ALARM, 1);
			event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
			Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
			if (uri == null) {
				return false;
			}
			ContentValues reminder = new ContentValues();
			// The new event's id is the last path segment of the returned URI; the reminder must
			// refer to it, so the reminder can be added only after the event insert succeeds.
			reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(uri.getLastPathSegment()));
			// Zero minutes fires the alert at the event's start time.
			reminder.put(CalendarContract.Reminders.MINUTES, 0);
			reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
