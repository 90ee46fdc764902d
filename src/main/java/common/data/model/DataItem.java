/*
 * Models one content item as a mutable bean that Jackson maps to and from JSON. It holds
 * identifying data, links, text, related parts, people, organisations, places, dates,
 * classification sets and free-form per-kind metadata. Most properties have a field, a getter and
 * a setter sharing one JSON name, and most also have a with-method that sets the same field and
 * returns the instance for chaining. Null properties are left out of the output, which is written
 * in the fixed order listed on the class. Three nested enums hold the allowed codes for document
 * type, source and search domain; each is written as its code and read back only from an exact
 * code through a map filled at class load. equals, hashCode and toString all work over one shared
 * subset of the fields.
 */
package main.java.common.data.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Include.NON_NULL drops only null properties from the output. A collection field left at its
 * initial null is therefore omitted entirely, while one set to an empty set still appears as an
 * empty JSON array. The property order below governs writing only; input may list properties in
 * any order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "identifier",
    "sourceURLs",
    "documentURLs",
    "title",
    "abstract",
    "fulltext",
    "thumbnailURL",
    "isPartOf",
    "hasParts",
    "metadata_persons",
    "metadata_organisations",
    "metadata_location",
    "metadata_venue",
    "startDate",
    "endDate",
    "source",
    "license",
    "openAccess",
    "docType",
    "language",
    "concepts",
    "sectors",
    "subjects",
    "keywords",
    "references",
    "entities",
    "external_statistics",
    "searchDomain",
    "lawSpecific_metadata",
    "duplicateSpecific_metadata",
    "temporal_metadata",
    "videoSpecific_metadata",
    "fundingSpecific_metadata"
})

public class DataItem {

    @JsonProperty("identifier")
    private String identifier;
    // Sets are held by reference: the setter, the with-method and the constructor store the
    // caller's HashSet itself, so later changes the caller makes to that set show through this
    // item.
    @JsonProperty("sourceURLs")
    private HashSet<URI> sourceURLs = null;
    @JsonProperty("documentURLs")
    private HashSet<URI> documentURLs = null;
    @JsonProperty("title")
    private String title;
    // Named with a leading underscore because abstract is a reserved word in Java; the JSON key
    // and the accessor names still use abstract.
    @JsonProperty("abstract")
    private String _abstract;
    @JsonProperty("fulltext")
    private String fulltext;
    @JsonProperty("thumbnailURL")
    private URI thumbnailURL;
    @JsonProperty("isPartOf")
    private HashSet<IsPartOf> isPartOf = null;
    @JsonProperty("hasParts")
    private HashSet<HasPart> hasParts = null;
    @JsonProperty("metadata_persons")
    private HashSet<MetadataPerson> metadataPersons = null;
    @JsonProperty("metadata_organisations")
    private HashSet<MetadataOrganisation> metadataOrganisations = null;
    @JsonProperty("metadata_location")
    private HashSet<MetadataLocation> metadataLocation = null;
    @JsonProperty("metadata_venue")
    private MetadataVenue metadataVenue;
    // Both dates are plain strings. Nothing in this class parses or checks their format, or checks
    // that startDate comes before endDate.
    @JsonProperty("startDate")
    private String startDate;
    @JsonProperty("endDate")
    private String endDate;
    // Held as the Source enum, so JSON input can only carry one of the listed source codes; any
    // other string makes Source.fromValue throw during reading.
    @JsonProperty("source")
    private Source source;
    @JsonProperty("license")
    private String license;
    // A boxed Integer, so an absent value stays null and is omitted from JSON, whereas an int
    // would default to 0 and always be written. No range of values is enforced here.
    @JsonProperty("openAccess")
    private Integer openAccess;
    // Held as the enum, so JSON input must carry one of DocType's exact codes; any other string
    // makes DocType.fromValue throw during reading.
    @JsonProperty("docType")
    private DataItem.DocType docType;
    @JsonProperty("language")
    private String language;
    @JsonProperty("concepts")
    private HashSet<Concept> concepts = null;
    @JsonProperty("sectors")
    private HashSet<Sector> sectors = null;
    // Read and written like the other sets, but it is not a constructor parameter and is outside
    // equals, hashCode and toString.
    @JsonProperty("subjects")
    private HashSet<Subject> subjects = null;	
    // Plain strings, so the HashSet drops exact duplicates only; "Economy" and "economy" are kept
    // as two keywords.
    @JsonProperty("keywords")
    private HashSet<String> keywords = null;
    @JsonProperty("references")
    private HashSet<Reference> references = null;
    @JsonProperty("entities")
    private HashSet<Entity> entities = null;
    @JsonProperty("external_statistics")
    private HashSet<ExternalStatistic> externalStatistics = null;
    // Unlike the sets above, this field has no explicit initializer, though its default is null
    // either way. It is not taken by the full constructor and has no getter in this class, so
    // Jackson writes it from the field's own annotation when it is non-null.
    @JsonProperty("searchDomain")
    private HashSet<DataItem.SearchDomain> searchDomain;
    // The law, duplicate, temporal, video and funding metadata fields are typed Object. Jackson
    // therefore fills them with whatever untyped JSON maps to, such as a Map for a JSON object or
    // a List for an array, and writes back whatever is stored. They have getters and setters but
    // no with-methods, are not set by the full constructor, and are ignored by equals, hashCode
    // and toString.
    @JsonProperty("lawSpecific_metadata")
    private Object lawSpecificMetadata;
    @JsonProperty("duplicateSpecific_metadata")
    private Object duplicateSpecificMetadata;
    @JsonProperty("temporal_metadata")
    private Object temporalMetadata;
    @JsonProperty("videoSpecific_metadata")
    private Object videoSpecificMetadata;
    @JsonProperty("fundingSpecific_metadata")
    private Object fundingSpecificMetadata;
    
    // Lets Jackson create an empty item and then fill it through the annotated setters, so every
    // property starts null until it is set.
    public DataItem() {};
    
    // Sets most properties in one call and keeps each argument as passed, without copying any set.
    // subjects, searchDomain and the five Object-typed metadata fields are not parameters and stay
    // null, so they must be set afterwards through their setters or with-methods. Parameter order
    // differs from the JSON property order; for example, sectors is followed directly by keywords.
    public DataItem(String identifier, HashSet<URI> sourceURLs, HashSet<URI> documentURLs, String title, String _abstract, 
    		String fulltext, URI thumbnailURL, HashSet<IsPartOf> isPartOf, HashSet<HasPart> hasParts, HashSet<MetadataPerson> metadataPersons, 
    		HashSet<MetadataOrganisation> metadataOrganisations, HashSet<MetadataLocation> metadataLocation, MetadataVenue metadataVenue, 
    		String startDate, String endDate, Source source, String license, Integer openAccess, DataItem.DocType docType, String language, 
    		HashSet<Concept> concepts, HashSet<Sector> sectors, HashSet<String> keywords, HashSet<Reference> references,
    		HashSet<Entity> entities, HashSet<ExternalStatistic> externalStatistics)
    	{
    		this.identifier = identifier;
    		this.sourceURLs = sourceURLs;
    		this.documentURLs = documentURLs;
    		this.title = title;   
    		this._abstract = _abstract;
    		this.fulltext = fulltext;
    		this.thumbnailURL = thumbnailURL;
    		this.isPartOf = isPartOf;
    		this.hasParts = hasParts;
    		this.metadataPersons = metadataPersons;
    		this.metadataOrganisations = metadataOrganisations;
    		this.metadataLocation = metadataLocation;
    		this.metadataVenue = metadataVenue;
            this.startDate = startDate;
            this.endDate = endDate;
    		this.source = source;
    		this.license = license;
    		this.openAccess = openAccess;
    		this.docType = docType;
    		this.language = language;
    		this.concepts = concepts;
    		this.sectors = sectors;
    		this.keywords = keywords;
    		this.references = references;
    		this.entities = entities;
    		this.externalStatistics = externalStatistics;
    }
    
    @JsonProperty("identifier")
    public String getIdentifier() {
        return identifier;
    }

    @JsonProperty("identifier")
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    // Fluent setter: it assigns to this same instance and returns it, so new
    // DataItem().withIdentifier(id).withTitle(t) builds one item rather than a copy. The other
    // with-methods below work the same way.
    public DataItem withIdentifier(String identifier) {
        this.identifier = identifier;
        return this;
    }
    
    @JsonProperty("sourceURLs")
    public HashSet<URI> getSourceURLs() {
        return sourceURLs;
    }

    @JsonProperty("sourceURLs")
    public void setSourceURLs(HashSet<URI> sourceURLs) {
        this.sourceURLs = sourceURLs;
    }

    public DataItem withSourceURLs(HashSet<URI> sourceURLs) {
        this.sourceURLs = sourceURLs;
        return this;
    }
    
    @JsonProperty("documentURLs")
    public HashSet<URI> getDocumentURLs() {
        return documentURLs;
    }

    @JsonProperty("documentURLs")
    public void setDocumentURLs(HashSet<URI> documentURLs) {
        this.documentURLs = documentURLs;
    }

    public DataItem withDocumentURLs(HashSet<URI> documentURLs) {
        this.documentURLs = documentURLs;
        return this;
    } 

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    public DataItem withTitle(String title) {
        this.title = title;
        return this;
    }
    
    // Exposes the _abstract field under the JSON key abstract, paired with setAbstract, so the
    // underscored field name never appears in JSON.
    @JsonProperty("abstract")
    public String getAbstract() {
        return _abstract;
    }

    @JsonProperty("abstract")
    public void setAbstract(String _abstract) {
        this._abstract = _abstract;
    }

    public DataItem withAbstract(String _abstract) {
        this._abstract = _abstract;
        return this;
    }
    
    @JsonProperty("fulltext")
    public String getFulltext() {
        return fulltext;
    }

    @JsonProperty("fulltext")
    public void setFulltext(String fulltext) {
        this.fulltext = fulltext;
    }

    public DataItem withFulltext(String fulltext) {
        this.fulltext = fulltext;
        return this;
    }
    
    @JsonProperty("thumbnailURL")
    public URI getThumbnailURL() {
        return thumbnailURL;
    }

    @JsonProperty("thumbnailURL")
    public void setThumbnailURL(URI thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public DataItem withThumbnailURL(URI thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
        return this;
    }
    
    
    
    @JsonProperty("isPartOf")
    public HashSet<IsPartOf> getIsPartOf() {
        return isPartOf;
    }

    @JsonProperty("isPartOf")
    public void setIsPartOf(HashSet<IsPartOf> isPartOf) {
        this.isPartOf = isPartOf;
    }

    public DataItem withIsPartOf(HashSet<IsPartOf> isPartOf) {
        this.isPartOf = isPartOf;
        return this;
    } 
    
    @JsonProperty("hasParts")
    public HashSet<HasPart> getHasParts() {
        return hasParts;
    }

    @JsonProperty("hasParts")
    public void setHasParts(HashSet<HasPart> hasParts) {
        this.hasParts = hasParts;
    }

    public DataItem withHasParts(HashSet<HasPart> hasParts) {
        this.hasParts = hasParts;
        return this;
    } 

    @JsonProperty("metadata_persons")
    public HashSet<MetadataPerson> getMetadataPersons() {
        return metadataPersons;
    }

    @JsonProperty("metadata_persons")
    public void setMetadataPersons(HashSet<MetadataPerson> metadataPersons) {
        this.metadataPersons = metadataPersons;
    }

    public DataItem withMetadataPersons(HashSet<MetadataPerson> metadataPersons) {
        this.metadataPersons = metadataPersons;
        return this;
    }
    
    @JsonProperty("metadata_organisations")
    public HashSet<MetadataOrganisation> getMetadataOrganisations() {
        return metadataOrganisations;
    }

    @JsonProperty("metadata_organisations")
    public void setMetadataOrganisations(HashSet<MetadataOrganisation> metadataOrganisations) {
        this.metadataOrganisations = metadataOrganisations;
    }

    public DataItem withMetadataOrganisations(HashSet<MetadataOrganisation> metadataOrganisations) {
        this.metadataOrganisations = metadataOrganisations;
        return this;
    }

    @JsonProperty("metadata_location")
    public HashSet<MetadataLocation> getMetadataLocation() {
        return metadataLocation;
    }

    @JsonProperty("metadata_location")
    public void setMetadataLocation(HashSet<MetadataLocation> metadataLocation) {
        this.metadataLocation = metadataLocation;
    }

    public DataItem withMetadataLocation(HashSet<MetadataLocation> metadataLocation) {
        this.metadataLocation = metadataLocation;
        return this;
    }    
    
    @JsonProperty("metadata_venue")
    public MetadataVenue getMetadataVenue() {
        return metadataVenue;
    }

    @JsonProperty("metadata_venue")
    public void setMetadataVenue(MetadataVenue metadataVenue) {
        this.metadataVenue = metadataVenue;
    }

    public DataItem withMetadataVenue(MetadataVenue metadataVenue) {
        this.metadataVenue = metadataVenue;
        return this;
    }
    
    @JsonProperty("startDate")
    public String getStartDate() {
        return startDate;
    }

    @JsonProperty("startDate")
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public DataItem withStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }
    
    @JsonProperty("endDate")
    public String getEndDate() {
        return endDate;
    }

    @JsonProperty("endDate")
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public DataItem withEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }
    
    @JsonProperty("source")
    public Source getSource() {
        return source;
    }

    @JsonProperty("source")
    public void setSource(Source source) {
        this.source = source;
    }

    public DataItem withSource(Source source) {
        this.source = source;
        return this;
    }

    @JsonProperty("license")
    public String getLicense() {
        return license;
    }

    @JsonProperty("license")
    public void setLicense(String license) {
        this.license = license;
    }

    public DataItem withLicense(String license) {
        this.license = license;
        return this;
    }
    
    @JsonProperty("openAccess")
    public Integer getOpenAccess() {
        return openAccess;
    }

    @JsonProperty("openAccess")
    public void setOpenAccess(Integer openAccess) {
        this.openAccess = openAccess;
    }

    public DataItem withOpenAccess(Integer openAccess) {
        this.openAccess = openAccess;
        return this;
    }    
    
    @JsonProperty("docType")
    public DataItem.DocType getDocType() {
        return docType;
    }

    @JsonProperty("docType")
    public void setDocType(DataItem.DocType docType) {
        this.docType = docType;
    }

    public DataItem withDocType(DataItem.DocType docType) {
        this.docType = docType;
        return this;
    }    
    
    
    @JsonProperty("language")
    public String getLanguage() {
        return language;
    }

    @JsonProperty("language")
    public void setLanguage(String language) {
        this.language = language;
    }

    public DataItem withLanguage(String language) {
        this.language = language;
        return this;
    }  
    
    @JsonProperty("concepts")
    public HashSet<Concept> getConcepts() {
        return concepts;
    }

    @JsonProperty("concepts")
    public void setConcepts(HashSet<Concept> concepts) {
        this.concepts = concepts;
    }

    public DataItem withConcepts(HashSet<Concept> concepts) {
        this.concepts = concepts;
        return this;
    }    
    
    @JsonProperty("sectors")
    public HashSet<Sector> getSectors() {
        return sectors;
    }

    @JsonProperty("sectors")
    public void setSectors(HashSet<Sector> sectors) {
        this.sectors = sectors;
    }

    public DataItem withSectors(HashSet<Sector> sectors) {
        this.sectors = sectors;
        return this;
    }  
    
    
    @JsonProperty("subjects")
    public HashSet<Subject> getSubjects() {
        return subjects;
    }

    @JsonProperty("subjects")
    public void setSubjects(HashSet<Subject> subjects) {
        this.subjects = subjects;
    }

    public DataItem withSubjects(HashSet<Subject> subjects) {
        this.subjects = subjects;
        return this;
    }  
    
    @JsonProperty("keywords")
    public HashSet<String> getKeywords() {
        return keywords;
    }

    @JsonProperty("keywords")
    public void setKeywords(HashSet<String> keywords) {
        this.keywords = keywords;
    }
    
    public DataItem withKeywords(HashSet<String> keywords) {
        this.keywords = keywords;
        return this;
    } 

    @JsonProperty("references")
    public HashSet<Reference> getReferences() {
        return references;
    }

    @JsonProperty("references")
    public void setReferences(HashSet<Reference> references) {
        this.references = references;
    }
    
    public DataItem withReferences(HashSet<Reference> references) {
        this.references = references;
        return this;
    } 
    
    @JsonProperty("entities")
    public HashSet<Entity> getEntities() {
        return entities;
    }

    @JsonProperty("entities")
    public void setEntities(HashSet<Entity> entities) {
        this.entities = entities;
    }
    
    public DataItem withEntities(HashSet<Entity> entities) {
        this.entities = entities;
        return this;
    } 
    
    @JsonProperty("external_statistics")
    public HashSet<ExternalStatistic> getExternalStatistics() {
        return externalStatistics;
    }

    @JsonProperty("external_statistics")
    public void setExternalStatistics(HashSet<ExternalStatistic> externalStatistics) {
        this.externalStatistics = externalStatistics;
    }
    
    public DataItem withExternalStatistics(HashSet<ExternalStatistic> externalStatistics) {
        this.externalStatistics= externalStatistics;
        return this;
    } 
    
    // searchDomain can be written here and through withSearchDomain, but this class offers no
    // accessor to read it back.
    @JsonProperty("searchDomain")
    public void setSearchDomain(HashSet<DataItem.SearchDomain> searchDomain) {
        this.searchDomain = searchDomain;
    }
    
    public DataItem withSearchDomain(HashSet<DataItem.SearchDomain> searchDomain) {
        this.searchDomain = searchDomain;
        return this;
    } 
    
    // Returns the stored value as is. Callers must check its runtime type, since reading JSON may
    // leave a Map, List, String, number or Boolean here.
    @JsonProperty("lawSpecific_metadata")
    public Object getLawSpecificMetadata() {
        return lawSpecificMetadata;
    }    
    
    @JsonProperty("lawSpecific_metadata")
    public void setLawSpecificMetadata(Object lawSpecificMetadata) {
        this.lawSpecificMetadata = lawSpecificMetadata;
    }    

    
    @JsonProperty("duplicateSpecific_metadata")
    public Object getDuplicateSpecificMetadata() {
        return duplicateSpecificMetadata;
    }

    @JsonProperty("duplicateSpecific_metadata")
    public void setDuplicateSpecificMetadata(Object duplicateSpecificMetadata) {
        this.duplicateSpecificMetadata = duplicateSpecificMetadata;
    }

    @JsonProperty("temporal_metadata")
    public Object getTemporalMetadata() {
        return temporalMetadata;
    }

    @JsonProperty("temporal_metadata")
    public void setTemporalMetadata(Object temporalMetadata) {
        this.temporalMetadata = temporalMetadata;
    }
    
    @JsonProperty("videoSpecific_metadata")
    public Object getVideoSpecificMetadata() {
        return videoSpecificMetadata;
    }
    
    @JsonProperty("videoSpecific_metadata")
    public void setVideoSpecificMetadata(Object videoSpecificMetadata) {
        this.videoSpecificMetadata = videoSpecificMetadata;
    }
    
    @JsonProperty("fundingSpecific_metadata")
    public Object getFundingSpecificMetadata() {
        return fundingSpecificMetadata;
    }
    
    @JsonProperty("fundingSpecific_metadata")
    public void setFundingSpecificMetadata(Object fundingSpecificMetadata) {
        this.fundingSpecificMetadata = fundingSpecificMetadata;
    }  

    // Lists the same fields that equals uses, under their Java names (so _abstract rather than
    // abstract), and leaves out subjects, searchDomain and the Object-typed metadata. Sets and
    // nested objects are rendered through their own toString, so the text for a fully filled item
    // can be long.
    @Override
    public String toString() {
        return new ToStringBuilder(this).append("identifier", identifier).append("sourceURLs", sourceURLs).append("documentURLs", documentURLs).append("title", title).append("_abstract", _abstract).append("fulltext", fulltext).append("thumbnailURL", thumbnailURL).append("isPartOf", isPartOf).append("hasParts", hasParts).append("metadataPersons", metadataPersons).append("metadataOrganisations", metadataOrganisations).append("metadataLocation", metadataLocation).append("metadataVenue", metadataVenue).append("startDate", startDate).append("endDate", endDate).append("source", source).append("license", license).append("openAccess", openAccess).append("docType", docType).append("language", language).append("concepts", concepts).append("sectors", sectors).append("keywords", keywords).append("references", references).append("entities", entities).append("externalStatistics", externalStatistics).toString();
    }

    // Combines the same fields, in the same order, that equals compares, so equal items get equal
    // hashes. Because the hash depends on mutable fields, changing any of them after the item is
    // stored in a HashSet or used as a HashMap key leaves it filed under its old hash.
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(startDate).append(docType).append(endDate).append(metadataLocation).append(openAccess).append(documentURLs).append(externalStatistics).append(references).append(metadataVenue).append(title).append(metadataOrganisations).append(license).append(thumbnailURL).append(fulltext).append(keywords).append(sourceURLs).append(hasParts).append(sectors).append(entities).append(concepts).append(source).append(_abstract).append(language).append(metadataPersons).append(isPartOf).append(identifier).toHashCode();
    }

    // Compares the hash fields one by one, so items that differ only in subjects, searchDomain or
    // the Object-typed metadata are equal. Set fields compare by HashSet.equals, so element order
    // does not matter but each element's own equals does. A null set on one side and an empty set
    // on the other are unequal.
    @Override
    public boolean equals(Object other) {
        // The same reference is equal without comparing any fields.
        if (other == this) {
            return true;
        }
        // This also rejects null, since instanceof is false for null; an instance of a subclass
        // passes this test.
        if ((other instanceof DataItem) == false) {
            return false;
        }
        DataItem rhs = ((DataItem) other);
        // EqualsBuilder stops comparing after the first field that differs, so the order here
        // affects only speed, not the result.
        return new EqualsBuilder().append(startDate, rhs.startDate).append(docType, rhs.docType).append(endDate, rhs.endDate).append(metadataLocation, rhs.metadataLocation).append(openAccess, rhs.openAccess).append(documentURLs, rhs.documentURLs).append(externalStatistics, rhs.externalStatistics).append(references, rhs.references).append(metadataVenue, rhs.metadataVenue).append(title, rhs.title).append(metadataOrganisations, rhs.metadataOrganisations).append(license, rhs.license).append(thumbnailURL, rhs.thumbnailURL).append(fulltext, rhs.fulltext).append(keywords, rhs.keywords).append(sourceURLs, rhs.sourceURLs).append(hasParts, rhs.hasParts).append(sectors, rhs.sectors).append(entities, rhs.entities).append(concepts, rhs.concepts).append(source, rhs.source).append(_abstract, rhs._abstract).append(language, rhs.language).append(metadataPersons, rhs.metadataPersons).append(isPartOf, rhs.isPartOf).append(identifier, rhs.identifier).isEquals();
    }    
    
    
    // Each constant carries the path-like code used in JSON and returned by toString, from
    // specific kinds such as document/PDF/book to broad ones such as document. fromValue looks up
    // the exact code, so declaration order has no effect on which constant a code maps to, as long
    // as all codes stay distinct.
    public enum DocType {

        DOCUMENT_FULLTEXT_SUMMARY("document/full-text/summary"),
        DOCUMENT_FULLTEXT_TUTORIAL("document/full-text/tutorial"),
        DOCUMENT_FULLTEXT_PRESS_CONFERENCE("document/full-text/press_conference"),
        DOCUMENT_FULLTEXT_BOOK("document/full-text/book"),
        DOCUMENT_FULLTEXT_ARTICLE("document/full-text/article"),
        DOCUMENT_FULLTEXT_JOURNAL_ARTICLE("document/full-text/journal_article"),
        DOCUMENT_FULLTEXT_BOOK_ARTICLE("document/full-text/book_article"),
        DOCUMENT_FULLTEXT_WORKING_PAPER("document/full-text/working_paper"),
        DOCUMENT_FULLTEXT_SHORT_SURVEY("document/full-text/short_survey"),
        DOCUMENT_FULLTEXT_REPORT("document/full-text/report"),
        DOCUMENT_FULLTEXT_THESIS("document/full-text/thesis"),
        DOCUMENT_FULLTEXT_ESSAY("document/full-text/essay"),
        DOCUMENT_FULLTEXT_COLLECTION("document/full-text/collection"),
        DOCUMENT_FULLTEXT_TEXTBOOK("document/full-text/textbook"),
        DOCUMENT_FULLTEXT_CONGRESS_REPORT("document/full-text/congress_report"),
        DOCUMENT_FULLTEXT_COMMENTARY("document/full-text/commentary"),
        DOCUMENT_FULLTEXT_SURVEY("document/full-text/survey"),
        DOCUMENT_FULLTEXT_REVIEW_ARTICLE("document/full-text/review_article"),
        DOCUMENT_FULLTEXT_CASE_STUDY("document/full-text/case_study"),
        DOCUMENT_FULLTEXT_MULTIVOLUME_PUBLICATION("document/full-text/multi-volume_publication"),
        DOCUMENT_FULLTEXT_GOVERMENT_DOCUMENT("document/full-text/goverment_document"),
        DOCUMENT_FULLTEXT_LAWREGULATION("document/full-text/law-regulation"),
        DOCUMENT_FULLTEXT_NEWS_ARTICLE("document/full-text/news_article"),
        
        DOCUMENT_RDF_SUMMARY("document/RDF/summary"),
        DOCUMENT_RDF_TUTORIAL("document/RDF/tutorial"),
        DOCUMENT_RDF_PRESS_CONFERENCE("document/RDF/press_conference"),
        DOCUMENT_RDF_BOOK("document/RDF/book"),
        DOCUMENT_RDF_ARTICLE("document/RDF/article"),
        DOCUMENT_RDF_JOURNAL_ARTICLE("document/RDF/journal_article"),
        DOCUMENT_RDF_BOOK_ARTICLE("document/RDF/book_article"),
        DOCUMENT_RDF_WORKING_PAPER("document/RDF/working_paper"),
        DOCUMENT_RDF_SHORT_SURVEY("document/RDF/short_survey"),
        DOCUMENT_RDF_REPORT("document/RDF/report"),
        DOCUMENT_RDF_THESIS("document/RDF/thesis"),
        DOCUMENT_RDF_ESSAY("document/RDF/essay"),
        DOCUMENT_RDF_COLLECTION("document/RDF/collection"),
        DOCUMENT_RDF_TEXTBOOK("document/RDF/textbook"),
        DOCUMENT_RDF_CONGRESS_REPORT("document/RDF/congress_report"),
        DOCUMENT_RDF_COMMENTARY("document/RDF/commentary"),
        DOCUMENT_RDF_SURVEY("document/RDF/survey"),
        DOCUMENT_RDF_REVIEW_ARTICLE("document/RDF/review_article"),
        DOCUMENT_RDF_CASE_STUDY("document/RDF/case_study"),
        DOCUMENT_RDF_MULTIVOLUME_PUBLICATION("document/RDF/multi-volume_publication"),
        DOCUMENT_RDF_GOVERMENT_DOCUMENT("document/RDF/goverment_document"),
        DOCUMENT_RDF_LAWREGULATION("document/RDF/law-regulation"),
        DOCUMENT_RDF_NEWS_ARTICLE("document/RDF/news_article"),
        
        DOCUMENT_PDF_SUMMARY("document/PDF/summary"),
        DOCUMENT_PDF_TUTORIAL("document/PDF/tutorial"),
        DOCUMENT_PDF_PRESS_CONFERENCE("document/PDF/press_conference"),
        DOCUMENT_PDF_BOOK("document/PDF/book"),
        DOCUMENT_PDF_ARTICLE("document/PDF/article"),
        DOCUMENT_PDF_JOURNAL_ARTICLE("document/PDF/journal_article"),
        DOCUMENT_PDF_BOOK_ARTICLE("document/PDF/book_article"),
        DOCUMENT_PDF_WORKING_PAPER("document/PDF/working_paper"),
        DOCUMENT_PDF_SHORT_SURVEY("document/PDF/short_survey"),
        DOCUMENT_PDF_REPORT("document/PDF/report"),
        DOCUMENT_PDF_THESIS("document/PDF/thesis"),
        DOCUMENT_PDF_ESSAY("document/PDF/essay"),
        DOCUMENT_PDF_COLLECTION("document/PDF/collection"),
        DOCUMENT_PDF_TEXTBOOK("document/PDF/textbook"),
        DOCUMENT_PDF_CONGRESS_REPORT("document/PDF/congress_report"),
        DOCUMENT_PDF_COMMENTARY("document/PDF/commentary"),
        DOCUMENT_PDF_SURVEY("document/PDF/survey"),
        DOCUMENT_PDF_REVIEW_ARTICLE("document/PDF/review_article"),
        DOCUMENT_PDF_CASE_STUDY("document/PDF/case_study"),
        DOCUMENT_PDF_MULTIVOLUME_PUBLICATION("document/PDF/multi-volume_publication"),
        DOCUMENT_PDF_GOVERMENT_DOCUMENT("document/PDF/goverment_document"),
        DOCUMENT_PDF_LAWREGULATION("document/PDF/law-regulation"),
        DOCUMENT_PDF_NEWS_ARTICLE("document/PDF/news_article"),
        
        /**
         * Broader categories follow the specific ones. The code does not link a broad constant to
         * the finer constants that share its prefix, because matching compares the whole string
         * only.
         */
        DOCUMENT_FULLTEXT("document/full-text"),
        DOCUMENT_RDF("document/RDF"),
        DOCUMENT_PDF("document/PDF"),
        DOCUMENT("document"),
        WEBSITE_ORGANISATION("website/organisation"),
        WEBSITE_MEDIANEWS("website/media-news"),
        WEBSITE_SOCIALMEDIAPOST_TWITTER("website/social-media-post/twitter"),
        WEBSITE_SOCIALMEDIAPOST_GOOGLEPLUS("website/social-media-post/google+"),
        WEBSITE_SLIDES("website/slides"),
        WEBSITE_FUNDING_TRAVELGRANT("website/funding/travel-grant"),
        WEBSITE_FUNDING_SCHOLARSHIP("website/funding/scholarship"),
        WEBSITE_FUNDING_PROJECTGRANT("website/funding/project-grant"),
        WEBSITE_LEARNING_MOOCS("website/learning/moocs"),
        WEBSITE_LEARNING_WEBINAR("website/learning/webinar"),
        WEBSITE_SOCIALMEDIAPOST("website/social-media-post"),
        WEBSITE_FUNDING("website/funding"),
        WEBSITE_LEARNING("website/learning"),
        WEBSITE("website"),
        VIDEO_LECTURE("video/lecture"),
        VIDEO_DEBATE("video/debate"),
        VIDEO_DEMONSTRATION("video/demonstration"),
        VIDEO_DISCUSSION_OR_DEBATE("video/discussion_or_debate"),
        VIDEO_INTERVIEW("video/interview"),
        VIDEO_INTRODUCTION("video/introduction"),
        VIDEO_COURSE("video/course"),
        VIDEO_OPENING("video/opening"),
        VIDEO_INVITATION("video/invitation"),
        VIDEO_ANNOUNCEMENT("video/announcement"),
        VIDEO_KEYNOTE("video/keynote"),
        VIDEO_SELF_INTRODUCTION("video/self_introduction"),
        VIDEO_BEST_PAPER("video/best_paper"),
        VIDEO_PRESS_CONFERENCE("video/press_conference"),
        VIDEO_VIDEO_CONFERENCE_OR_ADVERTISEMENT("video/video_conference_or_advertisment"),
        VIDEO_ADVERTISEMENT("video/advertisement"),
        VIDEO_INVITED_TALK("video/invited_talk"),
        VIDEO_PANEL("video/panel"),
        VIDEO_POSTER("video/poster"),
        VIDEO_PROMOTIONAL_VIDEO("video/promotional_video"),
        VIDEO_THESIS_PROPOSAL("video/thesis_proposal"),
        VIDEO_THESIS_DEFENSE("video/thesis_defense"),
        VIDEO_EXTERNAL_LECTURE("video/external_lecture"),
        VIDEO_EVENT("video/event"),
        VIDEO_EVENT_SECTION("video/event_section"),
        VIDEO_EVENT_TOC("video/event_toc"),
        VIDEO_EVENT_COURSE("video/event_course"),
        VIDEO_PROJECT("video/project"),
        VIDEO_PROJECT_GROUP("video/project_group"),
        VIDEO_SESSION("video/session"),
        VIDEO_REFERENCED_COURSE("video/referenced_course"),
        VIDEO_CURRICULUM("video/curriculum"),
        VIDEO_DEFAULT("video/default"),
        VIDEO_PLAYLIST("video/playlist"),
        VIDEO_TUTORIAL("video/tutorial"),
        VIDEO("video"),
        VIDEO_SUMMARY("video/summary"),
        PROJECT("project"); 
        
        /**
         * The code string returned by toString and value, and the key used for lookup.
         */
        private final String value;
        /**
         * Reverse index from code to constant. The enum constants are built before this static
         * field is assigned, so the constructor cannot add to it; the static block below fills it
         * once the map exists.
         */
        private final static Map<String, DataItem.DocType> CONSTANTS = new HashMap<String, DataItem.DocType>();

        static {
            // Runs once, during class initialization. If two constants shared a code, the one
            // declared later would overwrite the earlier entry, and fromValue would only ever
            // return the later one.
            for (DataItem.DocType c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private DocType(String value) {
            this.value = value;
        }

        /**
         * Returns the code rather than the constant name, so string concatenation and logging show
         * document/PDF/book, not DOCUMENT_PDF_BOOK.
         */
        @Override
        public String toString() {
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        @JsonCreator
        public static DataItem.DocType fromValue(String value) {
            DataItem.DocType constant = CONSTANTS.get(value);
            // An unknown code fails here with an IllegalArgumentException whose message is the
            // rejected input, rather than returning null. Null input fails the same way, because
            // HashMap.get finds no entry for a null key.
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }    
    
    // Allowed source codes, built on the same pattern as DocType. Several constant names differ
    // from their codes, and JSON must carry the code, not the name; for example, BTC_2014 is
    // written and read as BTC2014.
    public enum Source {
        
    	  SOCIAL_MEDIA_WEB("SocialMediaWeb"),
    	  ZBW_ECONOMICS("ZBWEconomics"),
    	  BTC_2014("BTC2014"),
    	  videolecturesDOTnet("videolectures.net"),
    	  GESIS_SSOAR("GESIS-SSOAR"),
    	  GESIS_SOLIS("GESIS-SOLIS"),
    	  GESIS_SOFIS("GESIS-SOFIS"),
    	  Laws_and_Regulations("Laws_and_Regulations"),
    	  CORE_OPEN_ACCESS("CORE");
    	  
          private final String value;
          /**
           * Filled by the static block below once all constants exist, for the same
           * initialization-order reason as in DocType.
           */
          private final static Map<String, Source> CONSTANTS = new HashMap<String, Source>();

          static {
              for (Source c: values()) {
                  CONSTANTS.put(c.value, c);
              }
          }
          
          private Source(String value) {
              this.value = value;
          }
          
          @Override
          public String toString() {
              return this.value;
          }

          @JsonValue
          public String value() {
              return this.value;
          }

          @JsonCreator
          public static Source fromValue(String value) {
              Source constant = CONSTANTS.get(value);
              // An unknown or null code throws an IllegalArgumentException carrying the input, so
              // reading JSON with an unlisted source fails rather than leaving source null.
              if (constant == null) {
                  throw new IllegalArgumentException(value);
              } else {
                  return constant;
              }
          }     	  

    }
        
    // Codes for the searchDomain set. An item may carry several domains at once because the field
    // is a HashSet, and repeats collapse because each enum constant is a single instance.
    public enum SearchDomain {

        RESEARCH("research"),
        LEARNING("learning"),
        FUNDING("funding");

        private final String value;
        /**
         * Code-to-constant index, filled once by the static block that follows.
         */
        private final static Map<String, DataItem.SearchDomain> CONSTANTS = new HashMap<String, DataItem.SearchDomain>();

        static {
            for (DataItem.SearchDomain c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private SearchDomain(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        @JsonCreator
        public static DataItem.SearchDomain fromValue(String value) {
            // Exact lookup: fromValue("learning") returns LEARNING, while fromValue("Learning") or
            // fromValue("LEARNING") finds nothing and throws just below.
            DataItem.SearchDomain constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }    
}
