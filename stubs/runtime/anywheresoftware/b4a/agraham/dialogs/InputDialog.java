// Stand-in for the Basic4Android Dialogs library (InputDialog, DateDialog): modal dialogs that
// return the button pressed (DialogResponse) once the user answered.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.DatePicker;
import android.widget.EditText;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class InputDialog {
	private String input = "";
	private int inputType = android.text.InputType.TYPE_CLASS_TEXT;

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public void setInputType(int type) {
		inputType = type;
	}

	static AlertDialog.Builder builder(String message, String title, BA ba, Bitmap icon) {
		AlertDialog.Builder b = new AlertDialog.Builder(ba.activity != null ? ba.activity : BA.applicationContext).setTitle(title);
		if (message.length() > 0)
			b.setMessage(message);
		if (icon != null)
			b.setIcon(new BitmapDrawable(BA.applicationContext.getResources(), icon));
		return b;
	}

	public int Show(String message, String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
		EditText e = new EditText(ba.activity);
		e.setInputType(inputType);
		e.setText(input);
		int r = Common.showDialog(builder(message, title, ba, icon).setView(e), positive, cancel, negative);
		input = e.getText().toString();
		return r;
	}

	/** A date picker; the month counts from 1. */
	public static class DateDialog {
		public boolean ShowCalendar;
		private int year = 2000, month = 1, day = 1;

		public int getYear() {
			return year;
		}

		public void setYear(int year) {
			this.year = year;
		}

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public int getDayOfMonth() {
			return day;
		}

		public void setDayOfMonth(int day) {
			this.day = day;
		}

		public int Show(String message, String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
			DatePicker p = new DatePicker(ba.activity);
			p.setCalendarViewShown(ShowCalendar);
			p.updateDate(year, month - 1, day);
			int r = Common.showDialog(builder(message, title, ba, icon).setView(p), positive, cancel, negative);
			year = p.getYear();
			month = p.getMonth() + 1;
			day = p.getDayOfMonth();
			return r;
		}
	}
}
