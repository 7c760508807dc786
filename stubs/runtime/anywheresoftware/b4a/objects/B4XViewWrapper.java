// Stand-in for the Basic4Android cross-platform view: any native view behind one set of members.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
	/**
	 * Empty in this stub, unlike B4A's XUI object, which offers colours, dialogs and platform
	 * checks.
	 */
	public static class XUI {
	}

	private View view() {
		return (View) getObject();
	}

	public String getText() {
		return ((TextView) getObject()).getText().toString();
	}

	public void setText(CharSequence text) {
		((TextView) getObject()).setText(text);
	}

	public boolean getChecked() {
		return ((CompoundButton) getObject()).isChecked();
	}

	public void setChecked(boolean checked) {
		((CompoundButton) getObject()).setChecked(checked);
	}

	public B4XViewWrapper GetView(int index) {
		B4XViewWrapper w = new B4XViewWrapper();
		w.setObject(((ViewGroup) getObject()).getChildAt(index));
		return w;
	}

	public B4XViewWrapper getParent() {
		B4XViewWrapper w = new B4XViewWrapper();
		w.setObject(view().getParent());
		return w;
	}

	public int getWidth() {
		int w = view().getLayoutParams() == null ? -1 : view().getLayoutParams().width;
		return w >= 0 ? w : view().getWidth();
	}

	public int getHeight() {
		int h = view().getLayoutParams() == null ? -1 : view().getLayoutParams().height;
		return h >= 0 ? h : view().getHeight();
	}

	public void setVisible(boolean visible) {
		view().setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
