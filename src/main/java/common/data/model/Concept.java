/*
 * Holds a concept's identifier, URI set and name as Jackson-mapped private fields in the listed
 * output order. Equality and the hash code are both built from all three fields with the
 * commons-lang3 builders, so equal JSON gives equal objects.
 */
package main.java.common.data.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.net.URI;
import java.util.HashSet;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Jackson model of a concept. NON_NULL leaves null fields out of the output.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
		"identifier",
		"URIs",
		"name",
})
public class Concept {

	@JsonProperty("identifier")
	private String identifier;
	// Null until set by the parser; with NON_NULL an absent URI list stays absent when written
	// back.
	@JsonProperty("URIs")
	private HashSet<URI> URIs = null;
	@JsonProperty("name")
	private String name;

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("identifier", identifier).append("URIs", URIs).append("name", name).toString();
	}

	@Override
	public int hashCode() {
		// Built from the same three fields as equals, which keeps hash-based collections
		// consistent as long as fields are not changed after insertion.
		return new HashCodeBuilder().append(identifier).append(URIs).append(name).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		// The instanceof test is false for null, so equals(null) returns false without its own
		// check.
		if ((other instanceof Concept) == false) {
			return false;
		}
		Concept rhs = ((Concept) other);
		return new EqualsBuilder().append(identifier, rhs.identifier).append(URIs, rhs.URIs).append(name, rhs.name).isEquals();
	}

}
