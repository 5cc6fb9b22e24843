package com.obmeNex.fragments;

public class SecureFragment extends MainFrag {
	@Override
	protected String page() { return "#secure"; }
	@Override
	protected String backCommand() { return "REV_SEC"; }
}
