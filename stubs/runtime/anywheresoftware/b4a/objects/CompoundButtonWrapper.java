// Stand-in for the Basic4Android CheckBox and RadioButton: CheckedChange(checked) is raised under
// the event name; a RadioButton unchecks the other RadioButtons of its parent. The designer's
// checked state is set before the event is attached, so loading a layout raises no CheckedChange.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import anywheresoftware.b4a.BA;

public abstract class CompoundButtonWrapper<T extends CompoundButton> extends TextViewWrapper<T> {
	private CompoundButton.OnCheckedChangeListener listener;

	public boolean getChecked() {
		return getObject().isChecked();
	}

	public void setChecked(boolean checked) {
		getObject().setChecked(checked);
	}

	@Override
	protected void innerInitialize(final BA ba, final String event) {
		super.innerInitialize(ba, event);
		listener = new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton b, boolean checked) {
				if (checked && b instanceof RadioButton && b.getParent() instanceof ViewGroup) {
					ViewGroup g = (ViewGroup) b.getParent();
					for (int i = 0; i < g.getChildCount(); i++) {
						View o = g.getChildAt(i);
						if (o != b && o instanceof RadioButton)
							((RadioButton) o).setChecked(false);
					}
				}
				ba.raiseEvent(b, event + "_checkedchange", checked);
			}
		};
		getObject().setOnCheckedChangeListener(listener);
	}

	/** The designer's checked state: set without raising CheckedChange. */
	public void setDesignerChecked(boolean checked) {
		getObject().setOnCheckedChangeListener(null);
		getObject().setChecked(checked);
		getObject().setOnCheckedChangeListener(listener);
	}

	public static class CheckBoxWrapper extends CompoundButtonWrapper<CheckBox> {
		@Override
		protected CheckBox create(Context context) {
			return new CheckBox(context);
		}
	}

	public static class RadioButtonWrapper extends CompoundButtonWrapper<RadioButton> {
		@Override
		protected RadioButton create(Context context) {
			return new RadioButton(context);
		}
	}
}
