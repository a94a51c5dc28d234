// Stand-in for the Umeng social SDK's SocializeException: the error an authorization reports.
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
