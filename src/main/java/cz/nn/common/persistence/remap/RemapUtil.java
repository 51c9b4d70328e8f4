/*
 * Brings a destination collection in line with a source collection in place: destination items
 * matching no source item are removed, matched ones are updated by a remapper, and unmatched
 * source items get a fresh instance appended. Matching uses either an Equator or two id extractors
 * compared with equals. Removal runs first, so the second pass scans only the survivors. The
 * remapCollectionToNew overloads instead build new items for every source item, in order.
 */
package cz.nn.common.persistence.remap;

import cz.nn.common.basic.remap.Equator;

import jakarta.persistence.EntityNotFoundException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class RemapUtil {

	/**
	 * Both passes compare every pair, so cost is quadratic. A source item matching several
	 * destination items updates only the first, and an empty fromList clears toList.
	 */
	public static <T, R> void remapCollectionNotStrict(Collection<T> fromList, Collection<R> toList, Equator<T, R> equator, Supplier<R> newInstanceSupplier, BiConsumer<T, R> remapper) {
		// remove not present
		Iterator<R> iterator = toList.iterator();
		while (iterator.hasNext()) {
			R item = iterator.next();
			boolean exists = false;
			for (T refItem : fromList) {
				if (equator.isEqual(refItem, item)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				iterator.remove();
			}
		}

		// create/update present
		for (T refItem : fromList) {
			R item = null;
			for (R existingItem : toList) {
				if (equator.isEqual(refItem, existingItem)) {
					item = existingItem;
					break;
				}
			}
			if (item == null) {
				item = newInstanceSupplier.get();
				toList.add(item);
			}
			remapper.accept(refItem, item);
		}
	}

	/**
	 * A source item with a null id never matches. It keeps no destination item alive and always
	 * gets a new instance, even in strict mode. Example: source ids [1, null] and destination ids
	 * [1, 2] leave item 1 updated, item 2 removed, and one new item added.
	 */
	public static <T, R> void remapCollection(Collection<T> fromCollection, Collection<R> toCollection, Function<T, Object> sourceIdObject, Function<R, Object> destinationIdObject, Supplier<R> newInstanceSupplier, BiConsumer<T, R> remapper, boolean sourceIdMustExist) {
		// remove not present
		Iterator<R> iterator = toCollection.iterator();
		while (iterator.hasNext()) {
			R item = iterator.next();
			boolean exists = false;
			for (T refItem : fromCollection) {
				Object sourceId = sourceIdObject.apply(refItem);
				if (sourceId == null) continue;
				Object destinationId = destinationIdObject.apply(item);
				if (sourceId.equals(destinationId)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				iterator.remove();
			}
		}

		// create/update present
		for (T refItem : fromCollection) {
			R item = null;
			for (R existingItem : toCollection) {
				Object sourceId = sourceIdObject.apply(refItem);
				if (sourceId == null) continue;
				Object destinationId = destinationIdObject.apply(existingItem);
				if (sourceId.equals(destinationId)) {
					item = existingItem;
					break;
				}
			}
			if (item == null) {
				Object sourceId = sourceIdObject.apply(refItem);
				// The exception is thrown mid-pass, after removals and earlier updates have
				// already changed toCollection.
				if (sourceIdMustExist && sourceId != null) {
					throw new EntityNotFoundException("Not found destination entity for " + refItem.getClass() + " with id " + sourceId);
				}
				item = newInstanceSupplier.get();
				toCollection.add(item);
			}
			remapper.accept(refItem, item);
		}
	}

	/**
	 * Strict variant: every non-null source id must already be present in toCollection.
	 */
	public static <T, R> void remapCollectionToExisting(Collection<T> fromCollection, Collection<R> toCollection, Function<T, Object> sourceIdObject, Function<R, Object> destinationIdObject, Supplier<R> newInstanceSupplier, BiConsumer<T, R> remapper) {
		remapCollection(fromCollection, toCollection, sourceIdObject, destinationIdObject, newInstanceSupplier, remapper, true);
	}

	/**
	 * Lenient variant: unknown source ids get new instances instead of an exception.
	 */
	public static <T, R> void remapCollectionNotStrict(Collection<T> fromCollection, Collection<R> toCollection, Function<T, Object> sourceIdObject, Function<R, Object> destinationIdObject, Supplier<R> newInstanceSupplier, BiConsumer<T, R> remapper) {
		remapCollection(fromCollection, toCollection, sourceIdObject, destinationIdObject, newInstanceSupplier, remapper, false);
	}

	/**
	 * Returns a new ArrayList holding one supplier-built, remapper-filled item per source item, in
	 * source iteration order.
	 */
	public static <T, R> List<R> remapCollectionToNew(Collection<T> fromCollection, Supplier<R> newInstanceSupplier, BiConsumer<T, R> remapper) {
		ArrayList<R> resultList = new ArrayList<>();
		for (T item : fromCollection) {
			R remappedItem = newInstanceSupplier.get();
			remapper.accept(item, remappedItem);
			resultList.add(remappedItem);
		}
		return resultList;
	}

	/**
	 * Appends to the caller's list, so entries already in resultList are kept.
	 */
	public static <T, R> void remapCollectionToNew(Collection<T> fromCollection, List<R> resultList, Supplier<R> newInstanceSupplier, BiConsumer<T, R> remapper) {
		for (T item : fromCollection) {
			R remappedItem = newInstanceSupplier.get();
			remapper.accept(item, remappedItem);
			resultList.add(remappedItem);
		}
	}

	/**
	 * The remapper builds each result itself, so no supplier is needed.
	 */
	public static <T, R> List<R> remapCollectionToNew(Collection<T> fromCollection, Function<T, R> remapper) {
		ArrayList<R> resultList = new ArrayList<>();
		for (T item : fromCollection) {
			resultList.add(remapper.apply(item));
		}
		return resultList;
	}
}
