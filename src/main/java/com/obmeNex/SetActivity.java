package com.obmeNex;

/** The settings form opened from the state dot; returns CODE SET when saved. */
public class SetActivity extends RegistrationActivity {
	@Override
	protected String savedCode() { return "SET"; }
}
