package main.java.advanced;

import java.util.HashSet;

import main.java.common.data.model.DataItem;
import main.java.common.data.model.MetadataOrganisation;
import main.java.common.data.model.MetadataPerson;

/**
 * Generates the fields that an item gets from the program when it is uploaded: its search
 * domains and the mention IDs of its persons and organisations.
 */
public class FieldGenerator {

	private final String documentID;

	public FieldGenerator(String documentID) {
		this.documentID = documentID;
	}

	public DataItem generateFields(DataItem dataItem) {
		dataItem.setSearchDomain(generateSearchDomain(dataItem.getDocType()));

		// Mentions without an ID get "<document ID>_<n>", n counting over persons, then
		// organisations.
		int n = 0;
		if (dataItem.getMetadataPersons() != null) {
			for (MetadataPerson metadataPerson : dataItem.getMetadataPersons()) {
				if (metadataPerson.getMentionID() == null)
					metadataPerson.setMentionID(documentID + "_" + n);
				n++;
			}
			// The hash covers mentionID, so the set is rebuilt after the change.
			dataItem.setMetadataPersons(new HashSet<>(dataItem.getMetadataPersons()));
		}
		if (dataItem.getMetadataOrganisations() != null) {
			for (MetadataOrganisation metadataOrganisation : dataItem.getMetadataOrganisations()) {
				if (metadataOrganisation.getMentionID() == null)
					metadataOrganisation.setMentionID(documentID + "_" + n);
				n++;
			}
			dataItem.setMetadataOrganisations(new HashSet<>(dataItem.getMetadataOrganisations()));
		}
		return dataItem;
	}

	public HashSet<DataItem.SearchDomain> generateSearchDomain(DataItem.DocType docType) {
		HashSet<DataItem.SearchDomain> searchDomain = new HashSet<>();
		String value = docType.value();
		if (docType == DataItem.DocType.PROJECT || value.startsWith("website/funding"))
			searchDomain.add(DataItem.SearchDomain.FUNDING);
		else if (value.startsWith("video") || value.startsWith("website/learning"))
			searchDomain.add(DataItem.SearchDomain.LEARNING);
		else
			searchDomain.add(DataItem.SearchDomain.RESEARCH);
		return searchDomain;
	}
}
