package com.dorbelor.mobile.ui.pay;

/**
 * Tab page for the plan whose code is "standard": the same page as EnjoyFragment, for its own plan.
 */
public class StandardFragment extends EnjoyFragment {

	public StandardFragment() {
		plan = "standard";
	}
}
