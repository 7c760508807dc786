// Stand-in for the Basic4Android ListView: single-line items with a value each.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ListViewWrapper extends ViewWrapper<ListView> {
	private final ArrayList<Object> items = new ArrayList<Object>();
	private final SingleLineLayout single = new SingleLineLayout();
	private BaseAdapter adapter;

	/** The look of single-line items: a label whose text colour and size items copy. */
	public static class SingleLineLayout {
		/**
		 * Only Label is offered in this stub; B4A's SingleLineLayout also has ItemHeight and
		 * Background, so here each item's height follows its text.
		 */
		public LabelWrapper Label;
	}

	@Override
	protected ListView create(final Context context) {
		ListView l = new ListView(context);
		single.Label = new LabelWrapper();
		single.Label.setObject(new TextView(context));
		adapter = new BaseAdapter() {
			public int getCount() {
				return items.size();
			}

			public Object getItem(int i) {
				return items.get(i);
			}

			public long getItemId(int i) {
				return i;
			}

			public View getView(int i, View convert, ViewGroup parent) {
				TextView t = new TextView(context);
				TextView model = single.Label.getObject();
				t.setTextColor(model.getCurrentTextColor());
				t.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, model.getTextSize());
				t.setText(String.valueOf(items.get(i)));
				return t;
			}
		};
		l.setAdapter(adapter);
		return l;
	}

	@Override
	protected void innerInitialize(final BA ba, final String event) {
		getObject().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ba.raiseEvent(getObject(), event + "_itemclick", position, items.get(position));
			}
		});
	}

	public SingleLineLayout getSingleLineLayout() {
		return single;
	}

	public void AddSingleLine(CharSequence text) {
		items.add(text.toString());
		adapter.notifyDataSetChanged();
	}

	public void Clear() {
		items.clear();
		adapter.notifyDataSetChanged();
	}

	public Object GetItem(int index) {
		return items.get(index);
	}

	public int getSize() {
		return items.size();
	}
}
