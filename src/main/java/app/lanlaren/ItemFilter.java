/*
 * Implementers receive the index of a tapped item and answer with a boolean.
 */
package app.lanlaren;

/**
 * Told the position of a tapped FlowView.
 */
public interface ItemFilter {
	boolean accepts(int position);
}
