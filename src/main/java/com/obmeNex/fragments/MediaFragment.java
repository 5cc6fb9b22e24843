/*
 * Backend screen for the #meet page, closed by REV_MEDIA.
 */
package com.obmeNex.fragments;

public class MediaFragment extends MainFrag {
	@Override
	protected String page() { return "#meet"; }
	@Override
	protected String backCommand() { return "REV_MEDIA"; }
}
