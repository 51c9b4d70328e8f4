package cz.nn.common.spring.web.error;

/**
 * How the location of an error entry is read.
 */
public enum LocationType {
	/**
	 * Data-field entries carry the property path of the violated constraint, e.g. certId.
	 */
	DATA_FIELD,
	PARAMETER
}
