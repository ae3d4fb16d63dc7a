/*
 * Spinner adapter over a fixed array of rule names that also sits between the spinner and another
 * selection listener: it records the chosen position, redraws so the drop-down highlights it, then
 * passes the event on. The listener given must also be an Activity, since both view methods cast
 * it to get a layout inflater.
 */
package dorvebex.games.turnBasedGames.checkers;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public final class RuleSpinnerAdapter extends BaseAdapter
                               implements AdapterView.OnItemSelectedListener, SpinnerAdapter {

	private final AdapterView.OnItemSelectedListener m_Activity;
	private final String[] m_vRules;
	private int m_nSelected;

	public RuleSpinnerAdapter(final String[] vRules, final AdapterView.OnItemSelectedListener oContext) {
		// Starts at 0, so the first entry is highlighted before any selection arrives.
		this.m_nSelected = 0;
		this.m_vRules = vRules;
		this.m_Activity = oContext;
	}

	@Override
	public final int getCount() {
		return this.m_vRules.length;
	}

	@Override
	public final View getDropDownView(int position, View view, final ViewGroup parent) {
		if(view == null) {
			view = ((Activity) this.m_Activity).getLayoutInflater().inflate(R.layout.spinner_rule_entry_dropdown, parent, false);
			// The row's own text colours, given back when a reused row is no longer the selected one.
			view.setTag(((TextView) view.findViewById(R.id.spinner_item)).getTextColors());
		}
		final TextView tv = (TextView) view.findViewById(R.id.spinner_item);
		tv.setText(this.m_vRules[position]);
		tv.setTextSize(22);

		// The selected row gets fixed text and background colours. Other rows get their saved
		// colours back and a transparent background, which a reused row needs because it may still
		// carry the highlight.
		if(position == this.m_nSelected) {
			tv.setTextColor(0xffff0000);
			view.setBackgroundColor(0xff006745);
		} else {
			tv.setTextColor((ColorStateList) view.getTag());
			view.setBackgroundColor(0);
		}
		return view;
	}

	@Override
	public final String getItem(final int position) {
		return this.m_vRules[position];
	}

	@Override
	public final long getItemId(final int position) {
		// The position serves as the id, so ids follow the array order.
		return position;
	}

	@Override
	public final View getView(int position, View view, final ViewGroup parent) {
		if(view == null) {
			view = ((Activity) this.m_Activity).getLayoutInflater().inflate(R.layout.spinner_rule_entry, parent, false);
		}
		((TextView) view.findViewById(R.id.spinner_item)).setText(this.m_vRules[position]);
		return view;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		this.m_nSelected = position;
		// Marks the rows changed so the drop-down redraws with the new highlight, then tells the
		// wrapped listener.
		this.notifyDataSetChanged();
		this.m_Activity.onItemSelected(parent, view, position, id);
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
		this.m_Activity.onNothingSelected(parent);
	}
}
