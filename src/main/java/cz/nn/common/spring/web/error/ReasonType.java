package cz.nn.common.spring.web.error;

/**
 * Reasons an error entry can give.
 */
public enum ReasonType {
	UNIQUE_CONSTRAINT,
	EMPTY_DATA,
	NULL_DATA,
	/**
	 * ValidatorHelper sends this reason, by its name, for every constraint violation.
	 */
	INVALID_DATA,
	FK_CONSTRAINT,
	INVALID_QUERY_PARAMETER
}
