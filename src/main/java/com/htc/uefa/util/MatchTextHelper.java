/*
 * Text helpers for match screens: highlighting a term inside upper-cased text, turning minute
 * strings such as "45+2" or "10 Ex" into display text, and building parenthesised lists.
 * formatTime and bindTimeViewsWithOptions parse minutes the same way. They strip a trailing "Ex"
 * together with the character before it and add 90, split added time at '+', cut at the first
 * space, and accept only a base minute from 0 to 90 via isValidMinute.
 */
package com.htc.uefa.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.Collection;
import java.util.Locale;

public class MatchTextHelper {

	public static CharSequence highlightText(String fullText, String textToHighlight, int color) {
		return highlightTextWithCase(fullText, textToHighlight, color, true);
	}
	
	/**
	 * Only fullText is upper-cased with Locale.US before the search; textToHighlight is searched
	 * exactly as given. So "MAD" in "Real Madrid" is found at index 5 and spans 5 to 8, while
	 * "mad" is not found. Returns null for empty text.
	 */
	public static CharSequence highlightTextWithCase(String fullText, String textToHighlight, int color, boolean toUpperCase) {
		CharSequence result = null;
		if (TextUtils.isEmpty(fullText)) return result;
		
		String matchingText = fullText.toUpperCase(Locale.US);
		if (TextUtils.isEmpty(textToHighlight)) {
			return toUpperCase ? matchingText : fullText;
			
		}
		
		int index = matchingText.indexOf(textToHighlight);
		Log.i("Spanned", fullText + " :: " + textToHighlight + " index: " + index);
		if (index < 0) {
			return toUpperCase ? matchingText : fullText;
			
		}
		
		Spannable spanText = new SpannableString(toUpperCase ? matchingText : fullText);
		spanText.setSpan(new BackgroundColorSpan(color), index, index + textToHighlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		result = spanText;
		
		// These channel values are only logged; they do not affect the result.
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		int alpha = Color.alpha(color);
		Log.i("Spanned", "red: " + red + "; green: " + green + "; blue: " + blue + "; alpha: " + alpha);
		
		return result;
	}
	
	public static String formatTime(String timeString) {
		if (timeString == null || timeString.equals("")) return "";
		Log.i("fillTimeString",timeString);
		
		String time = "";
		String addedTime = null;
		boolean isEx = false;
		// For "10 Ex" this keeps "10", which becomes 100 below.
		if (timeString.contains("Ex")) {
			isEx = true;
			timeString = timeString.substring(0, timeString.indexOf("Ex") - 1);
		}
		int idx = timeString.indexOf('+');
		if ( idx < 0 ) {
			idx = timeString.indexOf(' ');
			if ( idx < 0 ) {
				time = timeString;
			} else {
				timeString = timeString.substring(0, idx);
				time = timeString;
			}
		} else {
			time = timeString.substring(0, idx);
			addedTime = timeString.substring(idx + 1);
		}
		
		// Examples: "45+2" gives "45'+2", "67 min" gives "67'", and "95" gives "" because it is
		// over 90. Unlike bindTimeViewsWithOptions, the added part is not validated here.
		time = (time != null && isValidMinute(time, 90)) ? 
				((isEx ? String.valueOf(Integer.parseInt(time) + 90) : time) + 
						"'" + (addedTime != null ? "+" + addedTime : "")) :
				"";
		
		return time;
	}
	
	public static void bindTimeViews(String minuteString, TextView textTime, TextView textTimeAdded) {
		// Defaults: a missing added minute is hidden as INVISIBLE, and no quote is put after it.
		bindTimeViewsWithOptions(minuteString, textTime, textTimeAdded, false, false);
	}
	
	public static void bindTimeViewsWithOptions(String minuteString, TextView textTime, TextView textTimeAdded, boolean rightAligned, boolean addedTimeQuoteSuffix) {
		if (minuteString == null || textTime == null || textTimeAdded == null) return;
		
		String minute = minuteString;
		String addedMinute = null;
		boolean isEx = false;
		if (minute.contains("Ex")) {
			isEx = true;
			minuteString = minuteString.substring(0, minuteString.indexOf("Ex") - 1);
			minute = minuteString;
		}
		
		int idx = minute.indexOf('+');
		// GONE lets right-aligned text take up the freed space, while INVISIBLE keeps the column
		// width.
		int invisibleState = rightAligned ? View.GONE : View.INVISIBLE;
		
		if (idx < 0) {
			idx = minute.indexOf(' ');
			if (idx < 0) {
				minute = minuteString;
			} else {
				minute = minute.substring(0, idx);
			}
		} else {
			minute = minuteString.substring(0, idx);
			addedMinute = minuteString.substring(idx + 1);
		}
		
		if (minute != null && isValidMinute(minute, 90)) {  // match time only before extra time
			if (isEx) {
				minute = String.valueOf(Integer.parseInt(minute) + 90);
			}
			
			textTime.setText(minute + '\'');
			textTime.setVisibility(View.VISIBLE);
			
			// The added minute must be a non-negative integer, with no upper bound.
			if (addedMinute != null && isValidMinute(addedMinute, Integer.MAX_VALUE)) // match time
			{
				textTimeAdded.setText("+" + addedMinute + (addedTimeQuoteSuffix ? '\'' : ""));
				textTimeAdded.setVisibility(View.VISIBLE);
				
			}
			else
			{
				textTimeAdded.setVisibility(invisibleState);
				
			}
			
		} else {
			// On invalid input both views stay visible but empty, so the row layout does not
			// shift.
			textTime.setText("");
			textTime.setVisibility(View.VISIBLE);
			textTimeAdded.setText("");
			textTimeAdded.setVisibility(View.VISIBLE);
			Log.w(MatchTextHelper.class.getSimpleName(), "Invalid time string:" + minuteString);
		}
	} 
	
	/**
	 * For [1, 2] this gives "( 1, 2 )" without quotes or "( '1', '2' )" with them, and an empty
	 * collection gives "()". Items are appended through their string form and are not escaped.
	 */
	public static String formatCollection(Collection<?> collection, boolean withQuote) {
		String result = "()";
		if (collection.isEmpty()) return result;
		
		StringBuilder ids = new StringBuilder();
		ids.append("( ");
		int i = 0;
		int total = collection.size();
		for (Object item : collection) {
			if (withQuote) {
				ids.append("'").append(item).append("'");
			} else {
				ids.append(item);
			}
			if (i < total - 1) {
				ids.append(", ");
			}
			i++;
		}
		ids.append(" )");
		
		result = ids.toString();
		return result;
	}
	
	/**
	 * Both bounds are inclusive, and any text that is not an integer yields false instead of
	 * throwing.
	 */
	private static boolean isValidMinute(String minute, int untilMinute) {
		boolean result = false;
		try {
			int number = Integer.valueOf(minute);
			if (number >= 0 && number <= untilMinute) {
				result = true;
			}
		} catch (NumberFormatException e) {
			result = false;
			Log.w(MatchTextHelper.class.getSimpleName(), "exception from parsing time string:" + minute);
		}
		return result;
	}
}
