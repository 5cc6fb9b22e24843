// Stand-in for the SIP core's credentials (the SIP core is not served; see README).
package org.linphone.core;

public class AuthInfo {
}
