/*
 * Models a JSON error body: AxisErrorResponse wraps one ErrorData, which holds the top-level
 * message, message key, parameters, code and request id, plus a list of ConcreteErrorData entries
 * that each locate one problem. The message constructors read the request id from the SLF4J MDC
 * under "requestUuid", so the id is found only on a thread whose MDC holds that key. Callers then
 * grow the entry list through the add...Error methods, which return the same ErrorData for
 * chaining. Swagger @Schema annotations describe the published shape, and Jackson's NON_NULL rule
 * drops unset fields.
 */
package cz.nn.common.spring.web.error;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.v3.oas.annotations.media.ArraySchema;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;

import lombok.NoArgsConstructor;

import org.slf4j.MDC;
import org.springframework.http.HttpStatus;

@NoArgsConstructor
@Schema(name = "ErrorResponse")
public class	AxisErrorResponse {

	/**
	 * Null after the no-argument constructor until setError is called; toString needs it to be
	 * set.
	 */
	private ErrorData error;
	
	public AxisErrorResponse(String message, Integer code) {
		super();
		
		// MDC.get returns null when no requestUuid is present, and NON_NULL then leaves the id out
		// of the JSON.
		String requestUuid = MDC.get("requestUuid");
		this.error = new ErrorData(message, code);
		this.error.setId(requestUuid);
	}

	public AxisErrorResponse(String message, HttpStatus code) {
		this(message, code.value());
	}
	
	/**
	 * Also records the message key and its parameters; messageParams is stored as the given list,
	 * not a copy.
	 */
	public AxisErrorResponse(String message, String messageKey, List<String> messageParams, Integer code) {
		super();
		
		String requestUuid = MDC.get("requestUuid");
		this.error = new ErrorData(message, code);
		this.error.setId(requestUuid);
		this.error.setMessageKey(messageKey);
		this.error.setMessageParams(messageParams);
	}
	
	public ErrorData getError() {
		return error;
	}

	public void setError(ErrorData error) {
		this.error = error;
	}
	
	@Override
	public String toString() {
		// Delegates to ErrorData.toString, which prints message, code, errors and id but not
		// messageKey or messageParams.
		return this.error.toString();
	}

	@NoArgsConstructor
	public static class ErrorData {
		@Schema(description = "A human readable message providing details about the error.")
		@JsonInclude(JsonInclude.Include.NON_NULL)
		private String message;

		@Schema(description = "Key of a the error message. Defined by a properties file")
		@JsonInclude(JsonInclude.Include.NON_NULL)
		private String messageKey;

		@Schema(description = "Error-related parameters sent in request")
		@JsonInclude(JsonInclude.Include.NON_NULL)
		private List<String> messageParams;

		/**
		 * Has no NON_NULL rule, so code is written even when null, unlike the other fields.
		 */
		@Schema(description = "Error code for this error type. This property value represent the HTTP response code.")
		private Integer code;

		@ArraySchema(arraySchema = @Schema(description = "Container for detailed error information. If the request returns multiple errors, each element in the errors array represents a different error."))
		@JsonInclude(JsonInclude.Include.NON_NULL)
		private List<ConcreteErrorData> errors = new ArrayList<>();

		@Schema(description = "A unique identifier for the request")
		@JsonInclude(JsonInclude.Include.NON_NULL)
		private String id;

		public ErrorData(String message, Integer code) {
			super();
			this.message = message;
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getMessageKey() {
			return messageKey;
		}

		public void setMessageKey(String messageKey) {
			this.messageKey = messageKey;
		}

		public List<String> getMessageParams() {
			return messageParams;
		}

		public void setMessageParams(List<String> messageParams) {
			this.messageParams = messageParams;
		}

		public void setCode(Integer code) {
			this.code = code;
		}

		public List<ConcreteErrorData> getErrors() {
			return errors;
		}

		public void setErrors(List<ConcreteErrorData> errors) {
			this.errors = errors;
		}

		public Integer getCode() {
			return code;
		}
		
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		/**
		 * Each call appends a new entry, so repeating a field name yields duplicate entries
		 * instead of replacing one. Returns this so calls can be chained.
		 */
		public ErrorData addDataFieldError(String fieldName, String reason) {
			ConcreteErrorData concreteErrorData = new ConcreteErrorData();
			concreteErrorData.setLocationType(LocationType.DATA_FIELD);
			concreteErrorData.setLocation(fieldName);
			concreteErrorData.setReason(reason);
			this.errors.add(concreteErrorData);
			
			return this;
		}
		
		public ErrorData addDataFieldError(String fieldName, String reason, String message) {
			ConcreteErrorData concreteErrorData = new ConcreteErrorData();
			concreteErrorData.setLocationType(LocationType.DATA_FIELD);
			concreteErrorData.setLocation(fieldName);
			concreteErrorData.setReason(reason);
			concreteErrorData.setMessage(message);
			this.errors.add(concreteErrorData);
			
			return this;
		}
		
		/**
		 * Same as addDataFieldError except that the entry's locationType is PARAMETER.
		 */
		public ErrorData addParameterError(String fieldName, String reason) {
			ConcreteErrorData concreteErrorData = new ConcreteErrorData();
			concreteErrorData.setLocationType(LocationType.PARAMETER);
			concreteErrorData.setLocation(fieldName);
			concreteErrorData.setReason(reason);
			this.errors.add(concreteErrorData);
			
			return this;
		}
		
		public ErrorData addParameterError(String fieldName, String reason, String message) {
			ConcreteErrorData concreteErrorData = new ConcreteErrorData();
			concreteErrorData.setLocationType(LocationType.PARAMETER);
			concreteErrorData.setLocation(fieldName);
			concreteErrorData.setReason(reason);
			concreteErrorData.setMessage(message);
			this.errors.add(concreteErrorData);
			
			return this;
		}

		@Override
		public String toString() {
			return "ErrorData [message=" + message + ", code=" + code + ", errors=" + errors + ", id=" + id + "]";
		}
	}

	@Schema(name = "DetailedErrorData")
	public static class ConcreteErrorData {
		/**
		 * The report methods in AxisErrorException store a ReasonType constant name here, such as
		 * UNIQUE_CONSTRAINT.
		 */
		@Schema(description = "Unique identifier for this error.")
		@JsonInclude(JsonInclude.Include.NON_NULL)
		private String reason;

		@Schema(description = "A human readable text providing more details about the error.")
		@JsonInclude(JsonInclude.Include.NON_NULL)
		private String message;

		@Schema(description = "The location of the error (the interpretation of its value depends on locationType).")
		@JsonInclude(JsonInclude.Include.NON_NULL)
		private String location;

		/**
		 * Tells whether location names a data field or a parameter; the ErrorData add methods set
		 * it.
		 */
		@Schema(description = "Indicates how the location property should be interpreted.")
		@JsonInclude(JsonInclude.Include.NON_NULL)
		private LocationType locationType;

		public ConcreteErrorData() {
			super();
		}

		/**
		 * Sets only message; reason, location and locationType stay null and are omitted from the
		 * JSON.
		 */
		public ConcreteErrorData(String message) {
			super();
			this.message = message;
		}

		public String getReason() {
			return reason;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}

		public LocationType getLocationType() {
			return locationType;
		}

		public void setLocationType(LocationType locationType) {
			this.locationType = locationType;
		}

		@Override
		public String toString() {
			return "ConcreteErrorData [reason=" + reason + ", message=" + message + ", location=" + location
					+ ", locationType=" + locationType + "]";
		}
	}
}
