package cz.nn.common.basic.remap;

/**
 * Tells whether a source item and a target item stand for the same thing.
 */
public interface Equator<T, R> {
	/**
	 * Lets items of two different types be matched without a shared equals method.
	 */
	boolean isEqual(T source, R target);
}
