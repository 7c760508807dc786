// Stand-in for the Basic4Android Phone library: intents for the browser and the mail app.
package anywheresoftware.b4a.phone;

import android.content.Intent;
import android.net.Uri;

import anywheresoftware.b4a.objects.collections.List;

import java.util.ArrayList;

public class Phone {
	public static class PhoneIntents {
		public static Intent OpenBrowser(String url) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
	}

	/** A mail for the mail app: recipients, subject, body and files to attach. */
	public static class Email {
		public List To = newList(), CC = newList(), BCC = newList(), Attachments = newList();
		public String Subject = "", Body = "";

		private static List newList() {
			List l = new List();
			l.Initialize();
			return l;
		}

		private static String[] strings(List l) {
			String[] s = new String[l.getSize()];
			for (int i = 0; i < s.length; i++)
				s[i] = String.valueOf(l.Get(i));
			return s;
		}

		public Intent GetIntent() {
			Intent i = new Intent(Attachments.getSize() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(Intent.EXTRA_EMAIL, strings(To));
			i.putExtra(Intent.EXTRA_CC, strings(CC));
			i.putExtra(Intent.EXTRA_BCC, strings(BCC));
			i.putExtra(Intent.EXTRA_SUBJECT, Subject);
			i.putExtra(Intent.EXTRA_TEXT, Body);
			ArrayList<Uri> files = new ArrayList<Uri>();
			for (String f : strings(Attachments))
				files.add(Uri.fromFile(new java.io.File(f)));
			if (files.size() == 1)
				i.putExtra(Intent.EXTRA_STREAM, files.get(0));
			else if (files.size() > 1)
				i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
			return i;
		}
	}
}
