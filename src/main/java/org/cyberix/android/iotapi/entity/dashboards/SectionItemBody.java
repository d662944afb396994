/*
 * Holds a section id with its inner item ids; hasInnerItems returns false for a null or empty
 * list.
 */
package org.cyberix.android.iotapi.entity.dashboards;

import java.util.ArrayList;
import java.util.List;

public class SectionItemBody {

  final String id;
  final List<String> innerItemsId;

  public SectionItemBody(String id, ArrayList<String> innerItemsId) {
    this.id = id;
    this.innerItemsId = innerItemsId;
  }

  public final boolean hasInnerItems() {
    return innerItemsId != null && innerItemsId.size() > 0;
  }
}
