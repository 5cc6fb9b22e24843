/*
 * Backend screen for the #manage page, closed by REV_MANAGE.
 */
package com.obmeNex.fragments;

public class ManageFragment extends MainFrag {
	@Override
	protected String page() { return "#manage"; }
	@Override
	protected String backCommand() { return "REV_MANAGE"; }
}
