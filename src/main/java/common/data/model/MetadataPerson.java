/*
 * Holds one person's identifier, mention id, URIs, normalised and raw name, roles, email and
 * affiliations as a bean that Jackson maps to and from JSON, writing properties in a fixed order
 * and skipping null ones. Fields are set through the full constructor, the setters, or with*
 * methods that change this same instance and return it for chaining. equals and hashCode compare
 * all eight fields by value, so persons with equal content collapse to one entry in a HashSet.
 * Helper.pretty reads roles to pick authors and shows name, falling back to rawName when name is
 * null.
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
 * Null fields are omitted from JSON, so the three sets, null by default, stay absent until
 * assigned.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
		"identifier",
		"mentionID",
		"URIs",
		"name",
		"rawName",
		"roles",
		"email",
		"affiliations"
})
public class MetadataPerson {

	@JsonProperty("identifier")
	private String identifier;
	@JsonProperty("mentionID")
	private String mentionID;
	@JsonProperty("URIs")
	private HashSet<URI> URIs = null;
	@JsonProperty("name")
	private String name;
	// Stored separately from name; Helper.pretty shows it only when name is null.
	@JsonProperty("rawName")
	private String rawName;
	// Helper.pretty tests this set for the exact, case-sensitive string "author".
	@JsonProperty("roles")
	private HashSet<String> roles = null;
	@JsonProperty("email")
	private String email;
	// Set membership and equality here depend on Affiliation's own equals and hashCode.
	@JsonProperty("affiliations")
	private HashSet<Affiliation> affiliations = null;

	/**
	 * No args constructor for use in serialization
	 *
	 */
	public MetadataPerson() {
	}

	/**
	 *
	 * @param identifier
	 * @param mentionID
	 * @param URIs
	 * @param name
	 * @param rawName
	 * @param roles
	 * @param email
	 * @param affiliations
	 */
	public MetadataPerson(String identifier, String mentionID, HashSet<URI> URIs, String name, String rawName, HashSet<String> roles, String email, HashSet<Affiliation> affiliations) {
		super();
		// Sets are kept by reference, not copied, so later changes by the caller show through this
		// object.
		this.identifier = identifier;
		this.mentionID = mentionID;
		this.URIs = URIs;
		this.name = name;
		this.rawName = rawName;
		this.roles = roles;
		this.email = email;
		this.affiliations = affiliations;
	}

	@JsonProperty("identifier")
	public String getIdentifier() {
		return identifier;
	}

	@JsonProperty("identifier")
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	// Each with* method changes this object and returns it, for example new
	// MetadataPerson().withName(n).withRoles(r).
	public MetadataPerson withIdentifier(String identifier) {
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

	public MetadataPerson withMentionID(String mentionID) {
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

	public MetadataPerson withURIs(HashSet<URI> URIs) {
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

	public MetadataPerson withName(String name) {
		this.name = name;
		return this;
	}

	@JsonProperty("rawName")
	public String getRawName() {
		return rawName;
	}

	@JsonProperty("rawName")
	public void setRawName(String rawName) {
		this.rawName = rawName;
	}

	public MetadataPerson withRawName(String rawName) {
		this.rawName = rawName;
		return this;
	}

	@JsonProperty("roles")
	public HashSet<String> getRoles() {
		return roles;
	}

	@JsonProperty("roles")
	public void setRoles(HashSet<String> roles) {
		this.roles = roles;
	}

	public MetadataPerson withRoles(HashSet<String> roles) {
		this.roles = roles;
		return this;
	}

	@JsonProperty("email")
	public String getEmail() {
		return email;
	}

	@JsonProperty("email")
	public void setEmail(String email) {
		this.email = email;
	}

	public MetadataPerson withEmail(String email) {
		this.email = email;
		return this;
	}

	@JsonProperty("affiliations")
	public HashSet<Affiliation> getAffiliations() {
		return affiliations;
	}

	@JsonProperty("affiliations")
	public void setAffiliations(HashSet<Affiliation> affiliations) {
		this.affiliations = affiliations;
	}

	public MetadataPerson withAffiliations(HashSet<Affiliation> affiliations) {
		this.affiliations = affiliations;
		return this;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("identifier", identifier).append("mentionID", mentionID).append("uRIs", URIs).append("name", name).append("rawName", rawName).append("roles", roles).append("email", email).append("affiliations", affiliations).toString();
	}

	@Override
	public int hashCode() {
		// Uses the same eight fields as equals so that equal persons hash alike; keep the two
		// lists in step when adding a field.
		return new HashCodeBuilder().append(affiliations).append(rawName).append(URIs).append(email).append(roles).append(name).append(mentionID).append(identifier).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false.
		if ((other instanceof MetadataPerson) == false) {
			return false;
		}
		MetadataPerson rhs = ((MetadataPerson) other);
		// Null matches only null; sets compare by content, ignoring order.
		return new EqualsBuilder().append(affiliations, rhs.affiliations).append(rawName, rhs.rawName).append(URIs, rhs.URIs).append(email, rhs.email).append(roles, rhs.roles).append(name, rhs.name).append(mentionID, rhs.mentionID).append(identifier, rhs.identifier).isEquals();
	}

}
