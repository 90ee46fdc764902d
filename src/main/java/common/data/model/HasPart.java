/*
 * Holds a part's identifier, URI set and title for Jackson, written in that order. Equality and
 * the hash code both take all three fields, so parts with identical JSON are merged when placed in
 * a HashSet.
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
 * Jackson model of a part of the item. NON_NULL leaves null fields out of the output.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
		"identifier",
		"URIs",
		"title",
})
public class HasPart {

	@JsonProperty("identifier")
	private String identifier;
	// Null by default, so with NON_NULL a part read without URIs is written back without them.
	@JsonProperty("URIs")
	private HashSet<URI> URIs = null;
	@JsonProperty("title")
	private String title;

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("identifier", identifier).append("URIs", URIs).append("title", title).toString();
	}

	@Override
	public int hashCode() {
		// Hashes identifier, URIs and title, matching the fields equals compares; a field changed
		// after insertion into a set breaks lookups.
		return new HashCodeBuilder().append(identifier).append(URIs).append(title).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if ((other instanceof HasPart) == false) {
			// instanceof rejects null as well as other types, so only HasPart instances can
			// compare equal.
			return false;
		}
		HasPart rhs = ((HasPart) other);
		return new EqualsBuilder().append(identifier, rhs.identifier).append(URIs, rhs.URIs).append(title, rhs.title).isEquals();
	}

}
