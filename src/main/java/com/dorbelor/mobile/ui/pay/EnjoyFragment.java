/*
 * Shows one pay plan: it looks up the PayVerMdl whose code equals plan in the hosting
 * PayActivity's listPayVer, then fills the name, price and button and adds one key/value row per
 * detail entry. Clicking the button opens PaySubmitOrderActivity with the plan code read back from
 * the button's tag. The host must be PayActivity and must already hold the plans when the view is
 * created.
 */
package com.dorbelor.mobile.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbelor.mobile.R;
import com.dorbelor.mobile.log.CLog;
import com.dorbelor.mobile.model.PayVerMdl;
import com.dorbelor.mobile.ui.widget.HorizontalDividShallowLine;

import java.util.List;

public class EnjoyFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "EnjoyFragment";
	// Plan pages of other codes extend this one and set their own code.
	protected String plan = "enjoy";

	private PayVerMdl mdl = null;
	private TextView pay_cell_title_name;
	private TextView pay_cell_title_money;
	private LinearLayout pay_cell_layout;
	private Button pay_cell_btn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pay_fragment_cell, container, false);

		pay_cell_title_name = (TextView) view.findViewById(R.id.pay_cell_title_name);
		pay_cell_title_money = (TextView) view.findViewById(R.id.pay_cell_title_money);
		pay_cell_layout = (LinearLayout) view.findViewById(R.id.pay_cell_layout);
		pay_cell_btn = (Button) view.findViewById(R.id.pay_cell_btn);

		// Once a match is found, mdl stays set, so a recreated view reuses it without searching
		// again.
		if (mdl == null) {
			// If no entry matches plan, the views keep their layout text and the button gets no
			// listener.
			List<PayVerMdl> list = ((PayActivity) getActivity()).listPayVer;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getPayVerCode().equals(plan)) {
					mdl = list.get(i);
					break;
				}
			}
		}
		if (mdl != null) {
			pay_cell_title_name.setText(mdl.getPayVerDesc());
			pay_cell_title_money.setText(mdl.getPayVerPrice());
			pay_cell_btn.setText(mdl.getPayVerBtnName());
			// The tag carries the plan code to onClick.
			pay_cell_btn.setTag(mdl.getPayVerCode());

			for (int i = 0; i < mdl.getPayVerDetail().size(); i++) {
				View detail = LayoutInflater.from(getActivity()).inflate(R.layout.pay_cell_item, null);
				TextView key = (TextView) detail.findViewById(R.id.pay_cell_item_txt_key);
				TextView value = (TextView) detail.findViewById(R.id.pay_cell_item_txt_value);
				HorizontalDividShallowLine dividline = (HorizontalDividShallowLine) detail.findViewById(R.id.pay_cell_divid_line);
				// With 3 rows, only rows 0 and 1 have their divider set visible; the last row's
				// divider is never touched.
				if (i != mdl.getPayVerDetail().size() - 1) {
					dividline.setVisibility(View.VISIBLE);
				}
				// A weight of 1 on both key and value splits the row width evenly, while keeping
				// the width and height from the item layout.
				key.setLayoutParams(new LinearLayout.LayoutParams(key.getLayoutParams().width, key.getLayoutParams().height, 1.0f));
				value.setLayoutParams(new LinearLayout.LayoutParams(value.getLayoutParams().width, value.getLayoutParams().height, 1.0f));
				// 5 is the value of Gravity.RIGHT, so the value text aligns to the right edge.
				value.setGravity(5);
				// The "key" and "value" entries match the maps built by PayActivity.returnMap.
				key.setText(mdl.getPayVerDetail().get(i).get("key").toString());
				value.setText(mdl.getPayVerDetail().get(i).get("value").toString());
				pay_cell_layout.addView(detail);
			}
			pay_cell_btn.setOnClickListener(this);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.pay_cell_btn:
				Intent intent = new Intent(getActivity(), PaySubmitOrderActivity.class);
				// Any exception here, such as a missing tag, is logged and the click does nothing.
				intent.putExtra("plan", v.getTag().toString());
				startActivity(intent);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			CLog.e(TAG, "onClick------错误信息："+e.toString());
		}
	}
}
