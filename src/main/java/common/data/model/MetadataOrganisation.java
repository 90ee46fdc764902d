/*
 * Holds one organisation's roles, identifier, mention id, URIs, name and location as a bean that
 * Jackson maps to and from JSON, writing properties in a fixed order and skipping null ones.
 * Values can be set through the full constructor, the setters, or the chainable with* methods,
 * which change this same instance and return it. equals and hashCode compare all six fields by
 * value through the commons-lang builders, so two separately built instances with equal content
 * count as the same element in a HashSet.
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
 * NON_NULL drops any null field from output, so roles and URIs, which start null, are omitted
 * entirely until set rather than written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
		"roles",
		"identifier",
		"mentionID",
		"URIs",
		"name",
		"location",
})
public class MetadataOrganisation {

	// As a HashSet, duplicate role strings collapse to one and their order is not kept.
	@JsonProperty("roles")
	private HashSet<String> roles = null;
	@JsonProperty("identifier")
	private String identifier;
	@JsonProperty("mentionID")
	private String mentionID;
	// toString labels this field "uRIs", though the JSON property is "URIs".
	@JsonProperty("URIs")
	private HashSet<URI> URIs = null;
	@JsonProperty("name")
	private String name;
	@JsonProperty("location")
	private Location location;

	/**
	 * No args constructor for use in serialization
	 *
	 */
	public MetadataOrganisation() {
	}

	/**
	 *
	 * @param roles
	 * @param identifier
	 * @param mentionID
	 * @param URIs
	 * @param name
	 * @param location
	 */
	public MetadataOrganisation(HashSet<String> roles, String identifier, String mentionID, HashSet<URI> URIs, String name, Location location) {
		super();
		// The caller's sets are stored by reference, so changing them afterwards also changes this
		// object and its hash code.
		this.roles = roles;
		this.identifier = identifier;
		this.mentionID = mentionID;
		this.URIs = URIs;
		this.name = name;
		this.location = location;
	}

	@JsonProperty("roles")
	public HashSet<String> getRoles() {
		return roles;
	}

	@JsonProperty("roles")
	public void setRoles(HashSet<String> roles) {
		this.roles = roles;
	}

	// Sets the field and returns this, so calls can be chained, for example new
	// MetadataOrganisation().withName(n).withRoles(r).
	public MetadataOrganisation withRoles(HashSet<String> roles) {
		this.roles = roles;
		return this;
	}

	@JsonProperty("identifier")
	public String getIdentifier() {
		return identifier;
	}

	@JsonProperty("identifier")
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public MetadataOrganisation withIdentifier(String identifier) {
		this.identifier = identifier;
		return this;
	}

	@JsonProperty("mentionID")
	public String getMentionID() {
		return mentionID;
	}

	@JsonProperty("mentionID")
	public void setMentionID(String mentionID) {
		this.mentionID = mentionID;
	}

	public MetadataOrganisation withMentionID(String mentionID) {
		this.mentionID = mentionID;
		return this;
	}

	@JsonProperty("URIs")
	public HashSet<URI> getURIs() {
		return URIs;
	}

	@JsonProperty("URIs")
	public void setURIs(HashSet<URI> URIs) {
		this.URIs = URIs;
	}

	public MetadataOrganisation withURIs(HashSet<URI> URIs) {
		this.URIs = URIs;
		return this;
	}

	@JsonProperty("name")
	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	public MetadataOrganisation withName(String name) {
		this.name = name;
		return this;
	}

	@JsonProperty("location")
	public Location getLocation() {
		return location;
	}

	@JsonProperty("location")
	public void setLocation(Location location) {
		this.location = location;
	}

	public MetadataOrganisation withLocation(Location location) {
		this.location = location;
		return this;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("roles", roles).append("identifier", identifier).append("mentionID", mentionID).append("uRIs", URIs).append("name", name).append("location", location).toString();
	}

	@Override
	public int hashCode() {
		// Covers the same six fields equals compares, so equal objects get equal hashes; a new
		// field must be added to both.
		return new HashCodeBuilder().append(URIs).append(location).append(name).append(roles).append(mentionID).append(identifier).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false.
		if ((other instanceof MetadataOrganisation) == false) {
			return false;
		}
		MetadataOrganisation rhs = ((MetadataOrganisation) other);
		// Null fields match only null, and sets compare element-wise regardless of order.
		return new EqualsBuilder().append(URIs, rhs.URIs).append(location, rhs.location).append(name, rhs.name).append(roles, rhs.roles).append(mentionID, rhs.mentionID).append(identifier, rhs.identifier).isEquals();
	}

}
