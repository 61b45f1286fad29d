/*
 * Declares an empty public class, with no fields and no methods.
 */
package com.dorbelor.mobile.ui.pay;

public class PayTabFragmentAdapter 
{
}
