/*
 * Pairs an int code with a boolean flag, defaulting to 0 and false.
 */
package Elradex;

public final class StatusFlags {
	int code;
	boolean flagged;
}
