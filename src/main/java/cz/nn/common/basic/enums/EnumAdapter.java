package cz.nn.common.basic.enums;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Resolves enums by simple name at runtime through reflection, so callers need no compile-time
 * dependency on the generated enum packages.
 */
public class EnumAdapter {

	/**
	 * Searched in this order; the first package holding a class with the given simple name wins,
	 * even if a later one also has it.
	 */
	private static final String[] PACKAGE_PREFIXES = new String[] { "cz.nn.netspeaker.common.gen.enums.", "cz.nn.netstar.common.gen.enums.", "cz.nn.common.enums." };

	/**
	 * Find a code of enumItem from enum named enumClass
	 * 
	 * @param enumClass simplified class name cz.nn.enums.Network -> Network
	 * @param enumItem  item of enumClass
	 * @return code of enumItem
	 */
	public static int code(String enumClass, String enumItem) {

		for (String packagePrefix : PACKAGE_PREFIXES) {

			String canonName = packagePrefix + enumClass;

			// verify if class exists..
			Class<?> clazz = null;
			// A missing class only means it lives in another package, so the search moves on
			// instead of failing.
			try {
				clazz = Class.forName(canonName);
			} catch (ClassNotFoundException e) {
				continue;
			}

			// A class that exists but is not an enum stops the search at once rather than trying
			// later packages.
			if (!clazz.isEnum()) {
				throw new IllegalStateException(canonName + " is not an enum");
			}

			// get enum item field..
			Field field = null;
			try {
				// Enum constants are static fields named after the item, so the item name must
				// match the constant name exactly, case included.
				field = clazz.getDeclaredField(enumItem);
			} catch (NoSuchFieldException e) {
				throw new IllegalStateException("Found enum " + clazz + " but it hasn't item " + enumItem);
			} catch (SecurityException e) {
				throw new IllegalStateException(e);
			}

			// get field code of enum item..
			Object value = null;
			try {
				field.setAccessible(true);
				// Static field, so the instance argument is null; the result is the enum constant
				// itself.
				Object constant = field.get(null);
				Class<?> itemClass = constant.getClass();
				// Every searched enum must declare an int field literally named code;
				// getDeclaredField does not look in superclasses.
				Field codeField = itemClass.getDeclaredField("code");
				codeField.setAccessible(true);
				value = codeField.get(constant);
			} catch (NoSuchFieldException e) {
				throw new IllegalStateException("Found enum " + clazz + " but it hasn't field code");
			} catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
				throw new IllegalStateException("Found enum " + clazz + " but unable to get value from field code", e);
			}

			// Unboxing assumes code is an int; any other type throws ClassCastException here.
			return (Integer) value;
		}

		throw new IllegalStateException("Unable to find enum " + enumClass + " among packages " + Arrays.stream(PACKAGE_PREFIXES).collect(Collectors.toList()));
	}

	/**
	 * Return enum item name
	 * 
	 * @param enumClass simplified class name cz.nn.enums.Network -> Network
	 * @param code      code to search among enum items
	 * @return found enum item name
	 */
	public static String name(String enumClass, int code) {

		// Returns the first constant whose code matches, so duplicate codes resolve to the
		// earliest declared one.
		for (String packagePrefix : PACKAGE_PREFIXES) {
			String canonName = packagePrefix + enumClass;

			// verify if class exists..
			Class<?> clazz = null;
			try {
				clazz = Class.forName(canonName);
			} catch (ClassNotFoundException e) {
				continue;
			}

			if (!clazz.isEnum()) {
				throw new IllegalStateException(canonName + " is not an enum");
			}

			// iterate enum items..
			Object[] enumConstants = clazz.getEnumConstants();
			// If no constant matches, the loop falls through to later packages and finally throws
			// the not-found error, same as a missing class.
			for (Object constant : enumConstants) {
				try {
					Class<?> itemClass = constant.getClass();
					Field codeField = itemClass.getDeclaredField("code");
					codeField.setAccessible(true);
					Object value = codeField.get(constant);
					// Compares unboxed int values, so negative codes such as -1 match normally.
					if (((Integer) value) == code) {
						return constant.toString();
					}
				} catch (NoSuchFieldException e) {
					throw new IllegalStateException("Found enum " + clazz + " but it hasn't field code");
				} catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
					throw new IllegalStateException("Found enum " + clazz + " but unable to get value from field code", e);
				}
			}
		}

		throw new IllegalStateException("Unable to find enum " + enumClass + " among packages " + Arrays.stream(PACKAGE_PREFIXES).collect(Collectors.toList()));
	}

	/**
	 * List all enumClass items
	 * 
	 * @param enumClass simplified class name cz.nn.enums.Network -> Network
	 * @return list of enum item names
	 */
	public static List<String> listNames(String enumClass) {
		// Only the first matching package contributes, so the list never mixes items from two
		// packages.
		List<String> resultList = new ArrayList<>();

		for (String packagePrefix : PACKAGE_PREFIXES) {
			String canonName = packagePrefix + enumClass;

			// verify if class exists..
			Class<?> clazz = null;
			try {
				clazz = Class.forName(canonName);
			} catch (ClassNotFoundException e) {
				continue;
			}

			if (!clazz.isEnum()) {
				throw new IllegalStateException(canonName + " is not an enum");
			}

			// iterate enum items..
			Object[] enumConstants = clazz.getEnumConstants();
			for (Object object : enumConstants) {
				// toString is used as the name; it equals the constant name unless the enum
				// overrides it.
				resultList.add(object.toString());
			}

			return resultList;
		}

		throw new IllegalStateException("Unable to find enum " + enumClass + " among packages " + Arrays.stream(PACKAGE_PREFIXES).collect(Collectors.toList()));
	}

	/**
	 * Plain mutable pair of an item name and its code.
	 */
	public static class NameCode {
		public String name;
		public int code;

		@Override
		public String toString() {
			return "NameCode [name=" + name + ", code=" + code + "]";
		}
	}

	/**
	 * List all enumClass items with codes
	 * 
	 * @param enumClass simplified class name cz.nn.enums.Network -> Network
	 * @return list of enum item names with their codes
	 */
	public static List<NameCode> listNamesCodes(String enumClass) {
		List<NameCode> resultList = new ArrayList<>();

		for (String packagePrefix : PACKAGE_PREFIXES) {
			String canonName = packagePrefix + enumClass;

			// verify if class exists..
			Class<?> clazz = null;
			try {
				clazz = Class.forName(canonName);
			} catch (ClassNotFoundException e) {
				continue;
			}

			if (!clazz.isEnum()) {
				throw new IllegalStateException(canonName + " is not an enum");
			}

			// iterate enum items..
			Object[] enumConstants = clazz.getEnumConstants();
			// Items come in declaration order, as getEnumConstants returns them.
			for (Object constant : enumConstants) {
				NameCode nameCode = new NameCode();
				Class<?> itemClass = constant.getClass();
				try {
					nameCode.name = constant.toString();
				} catch (IllegalArgumentException e) {
					throw new IllegalStateException("Found enum " + clazz + " but unable to get value from field name", e);
				}

				try {
					Field codeField = itemClass.getDeclaredField("code");
					codeField.setAccessible(true);
					nameCode.code = (Integer) codeField.get(constant);
				} catch (NoSuchFieldException e) {
					throw new IllegalStateException("Found enum " + clazz + " but it hasn't field code");
				} catch (IllegalArgumentException | IllegalAccessException e) {
					throw new IllegalStateException("Found enum " + clazz + " but unable to get value from field code", e);
				}

				resultList.add(nameCode);
			}

			return resultList;
		}

		// Same not-found error as the other lookups; reached only when no package has the class.
		throw new IllegalStateException("Unable to find enum " + enumClass + " among packages " + Arrays.stream(PACKAGE_PREFIXES).toList());
	}
}
