// Stand-in for the real-name (anti-addiction) sign-in service's SDK, which no registry serves:
// the player that the service answers for.
package com.m3839.sdk.single;

public class UnionFcmUser {
}
