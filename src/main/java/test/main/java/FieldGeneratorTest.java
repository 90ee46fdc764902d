package test.main.java;

import main.java.common.data.model.DataItem;

import org.testng.annotations.Test;

class FieldGeneratorTest {

  @Test
  void generateSearchDomain() {
    for (DataItem.DocType docType : DataItem.DocType.values()) {}
  }
}
