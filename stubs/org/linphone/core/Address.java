// Stand-in for the SIP core's address (the SIP core is not served; see README).
package org.linphone.core;

public class Address {
	private final String uri;
	public Address(String uri) { this.uri = uri; }
	public String asStringUriOnly() { return uri; }
}
