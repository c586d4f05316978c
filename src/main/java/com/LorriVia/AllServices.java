/*
 * Uses MemberScreen unchanged: default member layout, member's name, home button.
 */
package com.LorriVia;

public class AllServices extends MemberScreen {
}
