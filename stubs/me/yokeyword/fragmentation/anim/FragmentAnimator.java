/*
 * Stand-in for Fragmentation's FragmentAnimator (Fragmentation is served by no registry). Callers
 * only pass it around through the delegate; the stand-in plays no custom fragment animations, so
 * it holds no settings.
 */
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
