package com.dorbelor.mobile.ui.pay;

/**
 * Tab page for the plan whose code is "pro": the same page as EnjoyFragment, for its own plan.
 */
public class ProfessionalFragment extends EnjoyFragment {

	public ProfessionalFragment() {
		plan = "pro";
	}
}
