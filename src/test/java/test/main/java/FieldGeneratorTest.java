/*
 * Checks that generateSearchDomain maps every document type to exactly one search domain, which
 * the test derives from the type's string value by exact-match and prefix rules.
 */
package test.main.java;

import java.util.Collections;

import main.java.advanced.FieldGenerator;
import main.java.common.data.model.DataItem;
import main.java.common.data.model.DataItem.SearchDomain;

import org.testng.Assert;
import org.testng.annotations.Test;

class FieldGeneratorTest {

  @Test
  void generateSearchDomain() {
    for (DataItem.DocType docType : DataItem.DocType.values()) {
      String value = docType.value();
      // Funding is tested first, so a value matching both rule sets is expected as FUNDING, and
      // any unmatched value falls back to RESEARCH.
      SearchDomain expected = value.equals("project") || value.startsWith("website/funding") ? SearchDomain.FUNDING
          : value.startsWith("video") || value.startsWith("website/learning") ? SearchDomain.LEARNING : SearchDomain.RESEARCH;
      // The result must equal a one-element set, and the value is the failure message, so a
      // mismatch names its doc type.
      Assert.assertEquals(new FieldGenerator("id").generateSearchDomain(docType), Collections.singleton(expected), value);
    }
  }
}
