// Stand-in for the SIP core's proxy settings (the SIP core is not served; see README).
package org.linphone.core;

public class ProxyConfig {
}
