/*
 * Builds a one-line summary of a data item as its author names, then title and start date.
 */
package main.java.utils;

import main.java.common.data.model.DataItem;
import main.java.common.data.model.MetadataPerson;

public class Helper {

	public static String pretty(DataItem dataItem) {
		String authors = "";
		for (MetadataPerson metadataPerson : dataItem.getMetadataPersons()) {
			if (metadataPerson.getRoles().contains("author")) {
				if (metadataPerson.getName() != null)
					authors += metadataPerson.getName() + ", ";
				else
					authors += metadataPerson.getRawName() + ", ";
			}
		}

		// Cuts the trailing ", "; with no authors the length is 0 and Math.max keeps the cut at 0.
		authors = authors.substring(0, Math.max(0, authors.length() - 2));
		return authors + ": " + dataItem.getTitle() + ", " + dataItem.getStartDate();
	}

}
