// Stand-in for the SIP core's registration states (the SIP core is not served; see README).
package org.linphone.core;

public enum RegistrationState { None, Progress, Ok, Cleared, Failed }
