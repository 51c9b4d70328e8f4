package cz.nn.common.basic.data;

import java.util.List;
import java.util.Optional;

/**
 * Checks that a query gave the number of results the caller expects.
 */
public final class NeedOneUtil {

	private NeedOneUtil() {
	}

	/**
	 * Returns the only element; none or several throw IllegalStateException.
	 */
	public static <T> T getJustOne(List<T> list, Class<T> type) {
		// A null list counts as zero results, so null, empty and several all throw, e.g. "Expected
		// just one Foo but found 2".
		if (list == null || list.size() != 1) {
			throw new IllegalStateException("Expected just one " + type.getSimpleName() + " but found " + (list == null ? 0 : list.size()));
		}
		return list.get(0);
	}

	/**
	 * Returns empty for none and the element for one; several throw IllegalStateException.
	 */
	public static <T> Optional<T> getOneOpt(List<T> list, Class<T> type) {
		// Null is treated like an empty list; two or more elements still throw through getJustOne.
		if (list == null || list.isEmpty()) {
			return Optional.empty();
		}
		return Optional.of(getJustOne(list, type));
	}
}
