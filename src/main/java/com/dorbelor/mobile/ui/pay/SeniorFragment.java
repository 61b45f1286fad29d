package com.dorbelor.mobile.ui.pay;

/**
 * Tab page for the plan whose code is "premium": the same page as EnjoyFragment, for its own plan.
 */
public class SeniorFragment extends EnjoyFragment {

	public SeniorFragment() {
		plan = "premium";
	}
}
