/*
 * Pairs a statistic name with a numeric value as Jackson-mapped fields. Equality and hashing cover
 * both fields, so two statistics with the same name but different values are distinct.
 */
package main.java.common.data.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Jackson model of an external statistic. NON_NULL leaves null fields out of the output.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
		"name",
		"value",
})
public class ExternalStatistic {

	@JsonProperty("name")
	private String name;
	// Boxed Double so that a missing value stays null and is dropped from the output instead of
	// becoming 0.0.
	@JsonProperty("value")
	private Double value;

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("name", name).append("value", value).toString();
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(name).append(value).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof ExternalStatistic) == false) {
			return false;
		}
		ExternalStatistic rhs = ((ExternalStatistic) other);
		// EqualsBuilder compares the two Doubles with Double.equals, so NaN equals NaN while 0.0
		// and -0.0 are not equal.
		return new EqualsBuilder().append(name, rhs.name).append(value, rhs.value).isEquals();
	}

}
