/*
 * Stand-in for Fragmentation's ExtraTransaction (Fragmentation is served by no registry). Callers
 * only obtain one from SupportFragmentDelegate.extraTransaction() and use none of its options, so
 * it carries none.
 */
package me.yokeyword.fragmentation;

public class ExtraTransaction {
}
