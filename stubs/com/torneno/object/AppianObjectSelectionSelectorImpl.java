// Stand-in for the platform's object selection over stored content: one row per stored version of every
// content object (the current version has version number ContentConstants.VERSION_CURRENT, older ones their
// own number), kept when the select and the filter accept it, sorted by id then version, paged.
package com.torneno.object;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.config.LegacyServiceProvider;
import com.torneno.common.query.Filter;
import com.torneno.core.data.Dictionary;
import com.torneno.core.expr.portable.Type;
import com.torneno.core.expr.portable.Value;
import com.torneno.expr.server.fn.object.ObjectPropertyName;
import com.torneno.object.selector.Select;
import com.torneno.object.selector.SelectContext;
import com.torneno.rules.decisions.Decision;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.content.ContentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppianObjectSelectionSelectorImpl {
  private final Filter filter;
  private final Select select;

  public AppianObjectSelectionSelectorImpl(Filter filter, SelectContext selectContext, Select select) {
    this.filter = filter;
    this.select = select;
  }

  public AppianObjectSelectionResult getSelectionResult(PagingInfo pagingInfo, ObjectPropertyName... properties) {
    List<Map<String, Object>> rows = new ArrayList<>();
    for (Map<String, Object> row : allRows()) {
      if (select.matches(row.get(select.getProperty())) && filter.matches(row.get(filter.getField()))) {
        rows.add(row);
      }
    }
    int from = Math.min(Math.max(pagingInfo.getStartIndex(), 0), rows.size());
    int to = pagingInfo.getBatchSize() < 0 ? rows.size() : Math.min(rows.size(), from + pagingInfo.getBatchSize());
    Object[] page = new Object[to - from];
    for (int i = from; i < to; i++) {
      Map<String, Object> row = rows.get(i);
      String[] keys = new String[properties.length];
      Value[] values = new Value[properties.length];
      for (int p = 0; p < properties.length; p++) {
        keys[p] = properties[p].getParameterName();
        values[p] = toValue(row.get(keys[p]));
      }
      page[i - from] = new Dictionary(keys, values);
    }
    return new AppianObjectSelectionResult(new AppianObjectSelectionResult.ResultPage(page, rows.size()));
  }

  private static List<Map<String, Object>> allRows() {
    ContentService contentService = ApplicationContextHolder.getBean(LegacyServiceProvider.class).getContentService();
    List<Map<String, Object>> rows = new ArrayList<>();
    for (Content current : contentService.getCurrentVersions(Content.class)) {
      long latest = current.getVersionId() == null ? 0L : current.getVersionId();
      for (int v = 0; v < latest; v++) {
        try {
          rows.add(row(contentService.getVersion(current.getId(), v), v));
        } catch (Exception e) {
          // a version the store no longer has is not listed
        }
      }
      rows.add(row(current, ContentConstants.VERSION_CURRENT));
    }
    return rows;
  }

  private static Map<String, Object> row(Content c, Integer versionNumber) {
    Map<String, Object> row = new HashMap<>();
    row.put(ObjectPropertyName.ID.getParameterName(), c.getId());
    row.put(ObjectPropertyName.UUID.getParameterName(), c.getUuid());
    row.put(ObjectPropertyName.NAME.getParameterName(), c.getName());
    row.put(ObjectPropertyName.DESCRIPTION.getParameterName(), c.getDescription());
    row.put(ObjectPropertyName.PARENT.getParameterName(), c.getParent());
    row.put(ObjectPropertyName.VERSION_NUMBER.getParameterName(), versionNumber);
    row.put(ObjectPropertyName.TYPE.getParameterName(), c instanceof Decision ? Type.DECISION : Type.CONTENT);
    return row;
  }

  private static Value toValue(Object o) {
    if (o instanceof Type) {
      return Type.TYPE.valueOf((Type) o);
    }
    if (o instanceof Number) {
      return Type.INTEGER.valueOf(((Number) o).intValue());
    }
    return o == null ? Type.STRING.nullValue() : Type.STRING.valueOf((String) o);
  }
}
